/*
 * Lets the user type a complaint or suggestion and send it to the server's report endpoint. The
 * action-bar text is the send button, and it can only be clicked while the box holds text. A tap
 * shows a progress bar and posts the trimmed text. Success closes the screen, and failure keeps it
 * open with the text still in place.
 */
package com.renvedor.mobile.activity.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;

import java.util.HashMap;
import java.util.Map;

public class SuggestActivity extends MyActivity {

    private TextView mRightText;
    private EditText mEditText;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        setActionBarTitle(1, R.mipmap.back_black, "投诉建议", "发送", 0, 0, R.color.white, true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        mRightText = getActionBarHintTextView(this);
        mEditText = (EditText) findViewById(R.id.suggest_edit);
        mProgressBar = (ProgressBar) findViewById(R.id.loadding_pb);
    }

    @Override
    protected void action() {
        // Only onTextChanged is used; the length check runs on every edit, so clearing the box
        // turns sending off again.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the raw length, so text made only of spaces still turns sending
                // on.
                if (s.length() > 0) {
                    mRightText.setTextColor(ContextCompat.getColor(SuggestActivity.this, R.color.text_bla));
                    mRightText.setClickable(true);
                } else {
                    mRightText.setTextColor(ContextCompat.getColor(SuggestActivity.this, R.color.text_gray));
                    mRightText.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The progress bar is hidden again in both callbacks.
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                postSuggest();
            }
        });
        // Starts unclickable, because the watcher only runs after the first change and the box
        // starts empty.
        mRightText.setClickable(false);
    }

    /**
     * Sends one content field, trimmed of spaces at both ends, with POST.
     */
    private void postSuggest() {
        Map<String, String> map = new HashMap<>();
        map.put("content", mEditText.getText().toString().trim());
        new MyService(
                SuggestActivity.this,
                Request.Method.POST,
                Url.getServiceUrl() + Url.report,
                map,
                null,
                false,
                null
        ) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            // The activity is finished right after the toast, so the user sees the thanks message
            // only as it returns to the screen before.
            @Override
            public void onSuccess(String s, int statusCode) {
                mProgressBar.setVisibility(View.GONE);
                setToast(SuggestActivity.this, "发送成功，感谢您的宝贵意见，我们会不断完善！");
                finish();
            }

            // Stays on the screen, so the user can send again after the error toast.
            @Override
            public void onFailure(Throwable e, String cacheData) {
                mProgressBar.setVisibility(View.GONE);
                setToast(SuggestActivity.this, "发送失败，请稍后再尝试！");
            }
        };
    }
}
