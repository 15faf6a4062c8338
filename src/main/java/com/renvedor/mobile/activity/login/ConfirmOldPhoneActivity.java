/*
 * Asks for the account's old phone number, checks its format locally and sends it to
 * member/nxphone. When that call succeeds, it opens InterlocutionActivity for a result, passing
 * the number and type 1. A successful result from that screen ends this one through
 * backIntent(null), and so does the back key. findId fills the two view fields that the click
 * listener in action reads.
 */
package com.renvedor.mobile.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.utils.Key;

import java.util.HashMap;
import java.util.Map;

public class ConfirmOldPhoneActivity extends MyActivity {
    EditText phone_edit;
    Button confirm_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_old_phone);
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
        phone_edit = findViewById(R.id.phone_edit);
        confirm_button = findViewById(R.id.confirm_button);
    }

    @Override
    protected void action() {
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phone_edit.getText().toString();
                // Only a number that passes isMobile reaches the server. Anything else, including
                // an empty field, just shows a toast asking for a correct phone number.
                if (AccountValidatorUtil.isMobile(phone)) {
                    Verification(phone);
                } else {
                    setToast(ConfirmOldPhoneActivity.this, "请正确输入你的手机号");
                }
            }
        });
    }

    /**
     * Builds a GET with phone as its only parameter. Nothing but the MyService constructor is
     * called, so the callbacks below are where the outcome arrives. onSuccess ignores result and
     * statusCode, so any response delivered there moves on to the next screen. onFailure leaves
     * this screen unchanged.
     */
    void Verification(final String phone) {
        Map<String, String> RequestParams = new HashMap<>();
        RequestParams.put("phone", phone);

        new MyService(this, Request.Method.GET, Url.getServiceUrl() + "member/nxphone",
                RequestParams, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse headers) {
            }

            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onSuccess(String result, int statusCode) {
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                // IdentificationActivity opens the same target with type 0 and no phone.
                bundle.putInt("type", 1);
                setIntent(ConfirmOldPhoneActivity.this, InterlocutionActivity.class,bundle,Key.CALL_BACK);
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
            }
        };

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so an OK from any child request is passed straight on.
        if (RESULT_OK == resultCode) {
            backIntent(null);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to backIntent(null) and returns without calling super, so the
        // superclass back handling is not started from here. Other keys reach super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                backIntent(null);

                return false; //拦截
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
