// Stand-in for Alibaba Cloud Push's CloudPushService, a push service that cannot be had here.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
