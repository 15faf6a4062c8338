package com.renvedor.mobile.utils;

import android.content.Context;
import android.content.Intent;

import com.renvedor.mobile.service.app.killSelfService;

/**
 * Restarts the app: killSelfService reopens it after a delay, then this process ends.
 * killSelfService runs in its own process (see the manifest), so it outlives this one.
 */
public class RestartAPPTool {

    public static void restartAPP(Context context) {
        Intent intent = new Intent(context, killSelfService.class);
        intent.putExtra("PackageName", context.getPackageName());
        intent.putExtra("Delayed", 2000L);
        context.startService(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
