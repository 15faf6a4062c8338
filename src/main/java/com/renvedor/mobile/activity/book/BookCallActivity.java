/*
 * Collects a phone number and posts it as a callback booking. A tap on OK checks the number with
 * AccountValidatorUtil.isMobile, shows the progress bar and sends message 1 to mHandler, which
 * waits one second and then calls postData. postData sends the phone and platform to the
 * booking/callback endpoint, and its callbacks hide the progress bar and either close the screen
 * or keep it open with a toast. A TextWatcher shows the clear icon only while the field holds
 * text.
 */
package com.renvedor.mobile.activity.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约回电
 */

public class BookCallActivity extends MyActivity {

    private Button mOkBtn;
    private EditText mPhoneEdit;
    private ImageView mCleanText;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_call);
        setActionBarTitle(1, R.mipmap.back_black, "预约回电", null, 0, 0, R.color.white, true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void findId() {
        mOkBtn = (Button) findViewById(R.id.ok_button);
        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mCleanText = (ImageView) findViewById(R.id.phone_del_image);
        mProgressBar = (ProgressBar) findViewById(R.id.loadding_pb);
    }

    @Override
    protected void action() {
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An invalid number only shows a toast; no message is sent and the progress bar
                // stays hidden.
                if (AccountValidatorUtil.isMobile(mPhoneEdit.getText().toString())) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    Message message = new Message();
                    // 1 is the only case mHandler handles, so this value must match its switch.
                    message.what = 1;
                    mHandler.sendMessage(message);
                } else {
                    setToast(BookCallActivity.this, "请正确输入你的手机号");
                }
            }
        });
        mCleanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires onTextChanged with length 0, which hides this icon
                // again.
                mPhoneEdit.setText("");
            }
        });
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Example: typing one digit gives length 1 and shows the icon; deleting it gives 0
                // and hides it.
                if (charSequence.length() > 0) {
                    mCleanText.setVisibility(View.VISIBLE);
                } else {
                    mCleanText.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * This Handler is created with no Looper argument while the activity is constructed, so it
     * runs on the main thread and the view updates after postData happen there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The one-second delay keeps the progress bar on screen before the request;
                    // the number is read when postData runs, not when OK was tapped.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postData();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    private void postData() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", mPhoneEdit.getText().toString());
        map.put("platform", "1");
        // Only the callbacks below act on the outcome; the service object itself is not kept in a
        // field.
        new MyService(this, Request.Method.POST, Url.getServiceUrl() + "booking/callback", map, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }
            @Override
            public void onSuccess(String result, int code) {
                mProgressBar.setVisibility(View.GONE);
                setToast(BookCallActivity.this, "预约成功，稍后请留意接听客服电话。");
                // On success the toast is shown and the screen closes.
                finish();
            }
            @Override
            public void onFailure(Throwable t, String cacheData) {
                // On failure the screen stays open with the number still entered, so OK can be
                // tapped again.
                mProgressBar.setVisibility(View.GONE);
                setToast(BookCallActivity.this, "请求失败，请检查网络再尝试");
            }
            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }
}
