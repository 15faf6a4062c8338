/*
 * Activity that only shows the location_wave_view layout; its findId and action hooks do nothing.
 */
package com.renvedor.mobile.activity.store;

import android.os.Bundle;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;

public class TestAct extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_wave_view);

    }

    @Override
    protected void action() {

    }

    @Override
    protected void findId() {

    }
}
