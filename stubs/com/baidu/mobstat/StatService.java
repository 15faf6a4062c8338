// Stand-in for Baidu Mobile Statistics' StatService, an analytics service that cannot be had here:
// nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void start(Context context) {
    }

    public static void setOn(Context context, int type) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    /** No analytics service, so no device id: null. */
    public static String getTestDeviceId(Context context) {
        return null;
    }
}
