// Stand-in for Alibaba Cloud Push's PushServiceFactory. There is no push service here, so
// registration always fails through the callback and the device has no push id.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context context, CommonCallback callback) {
            if (callback != null) {
                callback.onFailed("NO_PUSH_SERVICE", "no push service is available");
            }
        }

        @Override
        public String getDeviceId() {
            return null;
        }
    };

    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
