/*
 * Classifies the current network by checking the active connection through ConnectivityManager.
 */
package com.renvedor.core.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * The kind of network in use: 0 none (offline), 1 Wi-Fi, 2 any other connection.
     */
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, and a network that exists but is not yet connected
        // all return 0 below.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
