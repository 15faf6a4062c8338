package com.renvedor.mobile.service;

/**
 * Network-state hook that a screen calls when it is destroyed. Nothing in the app registers a
 * network-state watch, so there is nothing held here and nothing to release.
 */
public class NetworkState {

    public static void onDestroy() {
    }
}
