package com.renvedor.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.WebSettings;

/**
 * Started by AppApplication so the web core is loaded before the first web page opens. The X5
 * web engine is an outside SDK that this build does not have; the pages use the system WebView,
 * so this warms that one up instead, then stops.
 */
public class X5CorePreLoadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reading the default user agent loads the system WebView provider.
        WebSettings.getDefaultUserAgent(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
