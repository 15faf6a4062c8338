package com.renvedor.mobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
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
 * 描述     ：设置页面
 */

public class ConfigureActivity extends MyActivity {

    Button example_button;
    EditText example_edit;
    TextView example_text;
    Button woknow_button;
    EditText woknow_edit;
    TextView woknow_text;
    RadioGroup mRadioGroup;
    /**
     * 0 means no radio button has been chosen yet. The example button then only shows a hint
     * toast.
     */
    public int mModel = 0;
    private Dialog mMoreDialog;
    private static final int ZHENGSHI = 1;
    private static final int TEST = 2;
    private static final int ZIDINGYI = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure);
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
        mRadioGroup = (RadioGroup) findViewById(R.id.con_rg);
    }

    @Override
    protected void action() {
        example_text.setText(Url.getServiceUrl());
        example_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModel == ZHENGSHI) {
                    // When the current address already equals the official one, only a toast is
                    // shown and no request is sent.
                    if (Url.getServiceUrl().equals("https://wap.service.example/v1/") == false) {
                        CheckUp("https://wap.service.example/v1/");
                    } else {
                        setToast(ConfigureActivity.this, "当前已经为正式环境");
                    }
                } else if (mModel == TEST) {
                    //测试模式需输入地址
                    createTestDialog(ConfigureActivity.this);
                    // The toast appears as soon as the dialog opens. The request itself is sent
                    // later, from the dialog's OK button.
                    setToast(ConfigureActivity.this, "请输入实例");
                } else if (mModel == ZIDINGYI) {
                    //自定义
                    CheckUp("http://" + example_edit.getText().toString());
                } else {
                    // Reached while mModel is still 0, before any radio button has been chosen.
                    setToast(ConfigureActivity.this, "如需修改环境，请选择对应环境进行修改");
                }
            }
        });
        // The woKnow address is applied and saved immediately. There is no server check and no
        // restart. MyApplication reads it back on the next launch.
        woknow_text.setText(Url.getWoKnow());
        woknow_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Url.setWoKnow("http://" + woknow_edit.getText().toString());
                woknow_text.setText(Url.getWoKnow());
                SpUtils.putString(ConfigureActivity.this, "wokonw_service", Url.getWoKnow());
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves mModel unchanged.
                switch (checkedId) {
                    case R.id.test_rb:
                        mModel = TEST;
                        break;
                    case R.id.official_rb:
                        mModel = ZHENGSHI;
                        break;
                    case R.id.custom_rb:
                        mModel = ZIDINGYI;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    void CheckUp(final String url) {
        new MyService(this, Request.Method.GET, url + Url.version_app_last_ver, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                ConfigureActivity.this.setToast(ConfigureActivity.this, "修改失败");
                // Shows the current address again, replacing any text set during the attempt.
                example_text.setText(Url.getServiceUrl());
            }

            @Override
            public void onSuccess(String content, int code) {
                Url.setServiceUrl(url);
                // The address is saved and the app restarted only when Url now holds exactly the
                // checked string.
                if (Url.getServiceUrl().equals(url)) {
                    SpUtils.putString(ConfigureActivity.this, "EnvironmentalScience.com", Url.getServiceUrl());
                    example_text.setText(Url.getServiceUrl());
                    MyDialog.NetworkWaiting(ConfigureActivity.this, "修改成功，正在重启中...");
                    // The Handler is created on the main thread. The 3000 ms delay lets the
                    // waiting dialog show before restartAPP runs.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RestartAPPTool.restartAPP(ConfigureActivity.this);
                        }
                    }, 3000);
                }
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /**
     * Builds a new dialog on each call and keeps it in mMoreDialog. Both buttons dismiss it and
     * set the field to null, so a second tap cannot dismiss it twice.
     */
    public void createTestDialog(MyActivity activity){
        mMoreDialog = new Dialog(activity,R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view= inflater.inflate(R.layout.dialog_test_input,null);
        mMoreDialog.setContentView(view);
        mMoreDialog.show();
        mMoreDialog.setCancelable(true);
        mMoreDialog.getWindow()
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

        // The size and attributes are set after show(), on the window the dialog now has.
        WindowManager.LayoutParams params= mMoreDialog.getWindow().getAttributes();
        //控制dialog背景的暗度
        params.dimAmount = 0.5f;
        //居中
        params.gravity = Gravity.CENTER;
        mMoreDialog.getWindow().setAttributes(params);
        mMoreDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        final EditText editText=(EditText) view.findViewById(R.id.dialog_test_ed);
        View ok= view.findViewById(R.id.dialog_test_ok);
        View cancel= view.findViewById(R.id.dialog_test_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUp("http://wap.test.service.example:" + editText.getText().toString() + "/v1/");
                if (mMoreDialog != null){
                    mMoreDialog.dismiss();
                    mMoreDialog = null;
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreDialog != null){
                    mMoreDialog.dismiss();
                    mMoreDialog = null;
                }
            }
        });
    }
}
