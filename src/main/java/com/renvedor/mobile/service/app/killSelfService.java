/*
 * Waits for a delay given in the start intent, then starts the launch activity of a package named
 * in that intent and stops itself.
 */
package com.renvedor.mobile.service.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class killSelfService extends Service {

    private static long stopDelayed = 2000;
    private Handler handler = new Handler();
    private String PackageName;//包名

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing Delayed extra falls back to 2000 ms. The field is static, so each start
        // command overwrites the delay for every instance.
        stopDelayed = intent.getLongExtra("Delayed", 2000);
        PackageName=intent.getStringExtra("PackageName");
        // 延时服务自杀
        handler.postDelayed(new Runnable() {
            // 重新打开应用并停止服务
            public void run() {
                //延迟指定时间打开主页
                Intent launchIntent = killSelfService.this.getPackageManager().getLaunchIntentForPackage(PackageName);
                killSelfService.this.startActivity(launchIntent);

                killSelfService.this.stopSelf();
            }
        }, stopDelayed);
        // Restarted after its process dies, the service gets this intent again rather than null.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }
}
