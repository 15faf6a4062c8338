/*
 * Logs, under tag "test", the "data" string extra of broadcasts with exactly the action compared
 * below; any other broadcast is ignored.
 */
package com.renvedor.core.received;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceived extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.dzz.android20_sender.955".equals(intent.getAction())) {
            String str = intent.getStringExtra("data");

            Log.i("test", "01号接收了"+str);

        }
    }
}
