/*
 * Shows the username from the extras and asks whether it belongs to the user. Yes opens
 * InterlocutionActivity for a result with type 0; no ends the screen with backIntent(null). An OK
 * result under Key.CALL_BACK is forwarded by passing its INTENT_KEY bundle extra to backIntent.
 */
package com.renvedor.mobile.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;
import com.renvedor.mobile.utils.Key;

public class IdentificationActivity extends MyActivity {
    TextView username_text;
    Button am_button, not_am_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification);
        setActionBarTitle(0, R.mipmap.back_black, null, null, 0,
                0, R.color.background, true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        username_text = findViewById(R.id.username_text);
        am_button = findViewById(R.id.am_button);
        not_am_button = findViewById(R.id.not_am_button);
    }

    @Override
    protected void action() {
        // Without a username extra, the text from the layout stays.
        if (getIn().getString("username") != null) {
            username_text.setText(getIn().getString("username"));
        }

        am_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                setIntent(IdentificationActivity.this, InterlocutionActivity.class, bundle, Key.CALL_BACK);
            }
        });
        not_am_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent(null);

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Key.CALL_BACK request with RESULT_OK is forwarded; any other result leaves the
        // screen open.
        if (Key.CALL_BACK == requestCode && RESULT_OK == resultCode) {
            backIntent(data.getBundleExtra("INTENT_KEY"));
        }
    }
}
