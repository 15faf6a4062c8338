/*
 * Checks getAPNType against three active-network states set on the shadowed ConnectivityManager:
 * no network at all, a mobile network that is present but disconnected, and a connected Wi-Fi
 * network.
 */
package com.renvedor.core.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * MyActivity warns of a missing network when getAPNType answers 0.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    @Test
    public void getAPNTypeIsZeroOnlyWhenNotConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network is the plain no-connection case.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtil.getAPNType(context));

        // A network that exists but is disconnected must also give 0, so the network's type alone
        // does not decide the answer.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(0, NetworkUtil.getAPNType(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network gives 1.
        assertEquals(1, NetworkUtil.getAPNType(context));
    }
}
