/*
 * Application subclass whose onCreate runs once per process and fills static fields that the
 * static getters return. It stores the instance and its context, a Handler and the thread id of
 * the main thread, and the screen height and width. It also registers the WeChat API and the cloud
 * push channel, then restores the service and woKnow base addresses that the settings screens
 * saved in SpUtils. Every getter returns null or 0 if called before onCreate. addActivity and exit
 * keep a list of registered activities so the whole app can be finished at once.
 */
package com.renvedor.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.renvedor.core.start.AppApplication;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述  ：全应用程序  上下文Context
 */

public class MyApplication extends AppApplication {

    /**
     * Only addActivity adds to this list and only exit() reads it. Activities are finished in the
     * order they were added. Held weakly, so a finished activity is freed.
     */
    private List<WeakReference<Activity>> mList = new LinkedList<WeakReference<Activity>>();//记录每个activity
    private static MyApplication mApplication;
    private static Context mAppContext;//全局Context
    private static Handler mHandler;//主线程的handler对象
    private static long mMainThreadId;//主线程的ID
    private static IWXAPI api;
    private static int screen_height;
    private static int screen_width;

    public static int getScreenHeight() {
        return screen_height;
    }

    public static int getScreenWidth() {
        return screen_width;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mAppContext = getApplicationContext();
        // onCreate runs on the main thread, so this Handler posts to the main looper and
        // mMainThreadId is that thread's id.
        mHandler = new Handler();
        mMainThreadId = android.os.Process.myTid();
        // Height and width are read as separate keys from two calls to
        // RulerMapping.getScreenHeightWidth() and cached, so getScreenHeight and getScreenWidth do
        // not recompute them.
        screen_height = RulerMapping.getScreenHeightWidth().getInt("height");
        screen_width = RulerMapping.getScreenHeightWidth().getInt("width");
        // The same app id string is given to createWXAPI and registerApp. The true argument asks
        // the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initCloudChannel(this);
        // The settings screens write a verified address under this key after a successful check.
        // The empty default means nothing was saved, and Url then keeps its own default address.
        String Url_service = SpUtils.getString(this, "EnvironmentalScience.com", "");
        if (Url_service != null && Url_service.equals("") == false) {
            Url.setServiceUrl(Url_service);
        }
        // Same rule for the woKnow address, saved by the settings screens under "wokonw_service".
        String woknow_service = SpUtils.getString(this, "wokonw_service", "");
        if (woknow_service != null && woknow_service.equals("") == false) {
            Url.setWoKnow(woknow_service);
        }
    }

    public static IWXAPI getWeChatApi() {
        return api;
    }

    /**
     * init must come before getCloudPushService and register. Both callbacks only log, so a failed
     * registration does not stop startup.
     */
    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                pushService.getDeviceId();
                Log.d("阿里云推送", "成功初始化");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("阿里云推送", "成功初始化" + ":" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static MyApplication getApplication() {
        return mApplication;
    }


    /**
     * 添加每个activity
     */
    public void addActivity(Activity activity) {
        mList.add(new WeakReference<Activity>(activity));
    }

    /**
     * 关闭当前应用程序
     */
    public void exit() {
        // References whose activity has already been collected are skipped. The list is not
        // cleared, so its entries stay after exit.
        try {
            for (WeakReference<Activity> reference : mList) {
                Activity activity = reference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static long getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * Uses the application context, so a short toast can be shown from any holder of this
     * instance, even with no activity in front.
     */
    public void setToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

}
