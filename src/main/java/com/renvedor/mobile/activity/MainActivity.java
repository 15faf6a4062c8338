package com.renvedor.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.utils.MyDialog;
import com.renvedor.mobile.utils.RestartAPPTool;
import com.renvedor.mobile.utils.SpUtils;

/**
 * 描述  ：设置页面
 */

public class MainActivity extends MyActivity {

    Button example_button;
    EditText example_edit;
    TextView example_text;
    Button woknow_button;
    EditText woknow_edit;
    TextView woknow_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setActionBarTitle(0, R.mipmap.back_black, "APP环境设置", null, 0, 0, R.color.white, true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        // action uses every view bound here, so these lookups must run before it.
        example_button = (Button) findViewById(R.id.example_button);
        example_edit = (EditText) findViewById(R.id.example_edit);
        example_text = (TextView) findViewById(R.id.example_text);
        woknow_button = (Button) findViewById(R.id.wokonw_button);
        woknow_edit = (EditText) findViewById(R.id.wokonw_edit);
        woknow_text = (TextView) findViewById(R.id.wokonw_text);
    }

    @Override
    protected void action() {
        example_text.setText(Url.getServiceUrl());
        example_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUp("http://" + example_edit.getText().toString());
            }
        });
        woknow_text.setText(Url.getWoKnow());
        woknow_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request and no restart. The saved value is read back by MyApplication on the
                // next launch.
                Url.setWoKnow("http://" + woknow_edit.getText().toString());
                woknow_text.setText(Url.getWoKnow());
                SpUtils.putString(MainActivity.this, "wokonw_service", Url.getWoKnow());
            }
        });
    }

    /**
     * GETs url + Url.version_app_last_ver with no parameters. A successful response is the only
     * path that makes url the current service address.
     */
    void CheckUp(final String url) {
        new MyService(this, Request.Method.GET, url + Url.version_app_last_ver, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                MainActivity.this.setToast(MainActivity.this,"修改失败");
                // On failure Url is untouched, and the label shows the address still in use.
                example_text.setText(Url.getServiceUrl());
            }

            @Override
            public void onSuccess(String content, int code) {
                Url.setServiceUrl(url);
                // The address is saved and the app restarted only when Url holds exactly the
                // checked string.
                if (Url.getServiceUrl().equals(url)) {
                    SpUtils.putString(MainActivity.this, "EnvironmentalScience.com", Url.getServiceUrl());
                    example_text.setText(Url.getServiceUrl());
                    MyDialog.NetworkWaiting(MainActivity.this, "修改成功，正在重启中...");
                    // Created on the main thread. The 3000 ms delay keeps the waiting dialog on
                    // screen before restartAPP runs.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RestartAPPTool.restartAPP(MainActivity.this);
                        }
                    }, 3000);
                }
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }


        };
    }
}
