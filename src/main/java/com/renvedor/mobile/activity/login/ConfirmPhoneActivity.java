/*
 * Verifies a phone number with an SMS code, and then acts on the int extra type. Type 0 confirms
 * the current number, type 1 logs in by phone, and type 2 swaps the bound number in two steps. A
 * code is requested through MyDialogActivity. When that returns OK, a countdown disables the
 * resend label for up to 60 seconds; it is shared between mHandler, on a background HandlerThread
 * running oneSecondThread, and the main-thread uiHandler. The login button checks the number and
 * code and then calls one of four request methods. For type 2 the identifier field picks the step,
 * and member_phone sets it so the next press goes to BindNewPhone.
 */
package com.renvedor.mobile.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.core.utils.MyAnimation;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.Identifier;
import com.renvedor.mobile.service.mydata.MemberUserConfirmation;
import com.renvedor.mobile.service.mydata.member_login;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机修改验证
 */

public class ConfirmPhoneActivity extends MyActivity implements View.OnClickListener {
    LinearLayout overall_linear;
    ProgressBar internet_progress;

    TextView title_text, content_text,replace_text;
    EditText phone_edit, code_edit;
    ImageView phone_del_image, code_del_image;
    TextView get_code_text;
    Button login_button;
    /**
     * Request code for the MyDialogActivity that delivers the SMS code. onActivityResult uses it
     * to tell that result apart from the Key.CALL_BACK ones.
     */
    private static final int VALIDATE_CODE = 1458;
    String code = null;
    String key  = null;
    Handler mHandler;
    /**
     * Seconds left before another code may be requested. 60 means no countdown is running, which
     * member_phone tests with time < 60.
     */
    int time = 60;
    /**
     * Sent to MyDialogActivity as the int extra "code". It is 0 for types 0 and 1, 1 for the
     * old-number step of type 2, and 4 for the new-number step.
     */
    int usage = 0;
    /**
     * Null while the old number still has to be verified. Once it is set, from the extras or by
     * member_phone, the login button goes to BindNewPhone and the value is sent along as a
     * parameter.
     */
    String identifier = null;
    // counts the resend timer down by one second and reports it to the UI
    Thread oneSecondThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // This object is only posted to mHandler, never started, so run executes on the
            // "count" HandlerThread and its one-second sleep blocks that thread, not the UI. One
            // round lowers time once; the loop goes on only because uiHandler posts it again.
            try {
                if (time > 0)
                {
                    time --;
                    Thread.sleep(1000);
                    // arg1 carries the new value, but uiHandler decides on the shared time field
                    // and uses arg1 only for the label text.
                    Message message = new Message();
                    message.arg1 = time;
                    uiHandler.sendMessage(message);
                }
            } catch (Exception e) {
            }
        }
    });

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. While time > 0 it shows the value and posts the next round; at 0 it restores the
     * label, makes it clickable and resets time to 60.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace with time at 2: run lowers it to 1 and sends 1, the label shows "1s", and the
            // runnable is posted again. Run then lowers time to 0 and sends 0, so this branch is
            // skipped and the else branch restores the label.
            if (time > 0)
            {
                get_code_text.setText(msg.arg1 + "s");
                mHandler.post(oneSecondThread);
            }
            else {
                get_code_text.setText(getResources().getString(R.string.get_code));
                get_code_text.setTextColor(ContextCompat.getColor(ConfirmPhoneActivity.this, R.color.text_black));
                get_code_text.setClickable(true);
                time = 60;
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_phone);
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
        title_text = findViewById(R.id.title_text);
        content_text = findViewById(R.id.content_text);
        get_code_text = findViewById(R.id.get_code_text);
        replace_text = findViewById(R.id.replace_text);
        phone_edit = findViewById(R.id.phone_edit);
        code_edit  = findViewById(R.id.code_edit);

        phone_del_image = findViewById(R.id.phone_del_image);
        code_del_image  = findViewById(R.id.code_del_image);
        login_button = findViewById(R.id.login_button);
        overall_linear = findViewById(R.id.overall_linear);
        internet_progress = findViewById(R.id.internet_progress);
    }

    @Override
    protected void action() {

        // type chooses title, text and step. onClick reads it again from getIn() for the replace
        // and login buttons, so both places must agree on what each value means.
        switch (getIn().getInt("type")) {
            // Periodic check of the current number. replace_text is shown, but clicking it does
            // nothing for this type; the login button goes to UserConfirmation.
            case 0: {
                usage = 0;
                title_text.setText("Hi，请确认您的手机号码");
                content_text.setText(
                        "为保障您的账号安全，示例家居会每2个月对您的手机号码进行确认。" +
                                "如您计划更换手机号码或已不再使用原手机号码，请及时按照提示完成账号绑定手机号码的更改。");
                replace_text.setVisibility(View.VISIBLE);
                break;
            }
            // Binding a number after login; the login button goes to login().
            case 1: {
                usage = 0;
                title_text.setText("绑定手机号");
                content_text.setText("根据国家互联网信息办公室发布的《移动互联网应用程序信息服务管理规定》" +
                        "，自2016年8月20日起，" +
                        "注册用户需基于移动电话号码等真实身份信息进行实名认证。");
                break;
            }
            // Changing the number. Without an identifier extra, the old number is verified first
            // (usage 1). With one, the screen starts at the new-number step (usage 4) with both
            // fields cleared.
            case 2: {
                identifier = getIn().getString("identifier");
                if (identifier == null) {
                    usage = 1;
                    title_text.setText("请输入原手机号码与验证码");
                    content_text.setText("");
                    replace_text.setVisibility(View.VISIBLE);
                    replace_text.setText("原号码已不再身边？");
                } else {
                    usage = 4;
                    phone_edit.setText("");
                    code_edit.setText("");
                    title_text.setText("请输入新手机号码与验证码");
                }
                break;
            }
        }
        login_button.setOnClickListener(this);
        get_code_text.setOnClickListener(this);
        phone_del_image.setOnClickListener(this);
        code_del_image.setOnClickListener(this);
        replace_text.setOnClickListener(this);
        // oneSecondThread's sleep runs on this thread's looper, so mHandler must exist before
        // onActivityResult first posts to it.
        HandlerThread thread = new HandlerThread("count", 5);
        thread.start();
        mHandler = new Handler(thread.getLooper());

        // Each watcher shows its clear icon only while its field holds text. The clear icon
        // empties the field, and the same watcher then hides the icon again.
        phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    phone_del_image.setVisibility(View.VISIBLE);

                } else {phone_del_image.setVisibility(View.GONE);}

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    code_del_image.setVisibility(View.VISIBLE);

                } else {code_del_image.setVisibility(View.GONE);}
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_del_image: {
                phone_edit.setText("");
                break;
            }
            case R.id.code_del_image: {
                code_edit.setText("");
                break;
            }
            case R.id.get_code_text: {
                // A valid number opens MyDialogActivity for a result, passing the number and
                // usage. The countdown starts only when that dialog returns OK, not on this click.
                if (AccountValidatorUtil.isMobile(phone_edit.getText().toString())) {
                    Bundle bData = new Bundle();
                    bData.putString("phone", phone_edit.getText().toString());
                    bData.putInt("code", usage);

                    setIntent(ConfirmPhoneActivity.this, MyDialogActivity.class, bData, VALIDATE_CODE);
                }
                else {
                    setToast(ConfirmPhoneActivity.this, "请正确输入你的手机号");
                }
                break;
            }
            case R.id.replace_text: {
                // Only type 2 reacts: it opens ValidateReadyActivity with auth_type 2 under
                // Key.CALL_BACK. An OK from there ends this screen in onActivityResult.
                switch (getIn().getInt("type")) {
                    case 0: {

                        break;
                    }
                    case 1: {

                        break;
                    }
                    case 2: {

                        Bundle bundle = new Bundle();
                        bundle.putInt("auth_type", 2);
                        setIntent(ConfirmPhoneActivity.this, ValidateReadyActivity.class,bundle,Key.CALL_BACK);
                        break;
                    }
                }

                break;
            }

            case R.id.login_button: {
                if (!AccountValidatorUtil.isMobile(phone_edit.getText().toString())) {
                    setToast(ConfirmPhoneActivity.this, "请正确输入你的手机号");
                    break;
                }
                // Codes shorter than four characters are rejected before any request: "123" shows
                // the toast, while "1234" goes on.
                if (!(code_edit.getText().toString().length() > 3)) {
                    setToast(ConfirmPhoneActivity.this, "请正确输入验证码");
                    break;
                }
                // The same type and identifier values that set up the screen in action decide
                // which request is sent.
                switch (getIn().getInt("type")) {
                    case 0: {
                        UserConfirmation(phone_edit.getText().toString(), code_edit.getText().toString());
                        break;
                    }
                    case 1: {
                        login(phone_edit.getText().toString(), code_edit.getText().toString());
                        break;
                    }
                    case 2: {
                        if (identifier == null) {
                            member_phone(phone_edit.getText().toString(), code_edit.getText().toString());
                        } else {
                            BindNewPhone(phone_edit.getText().toString(), code_edit.getText().toString());
                        }
                        break;
                    }
                }
                break;

            }
        }
    }
    /**
     * Posts the phone, and the code under the key credential, to member/user-confirmation without
     * showing progress. Only NORMAL_DATA with data status 1 finishes the screen. Status 0, other
     * status codes and failures leave it open.
     */
    void UserConfirmation(String phone, String code) {

        Map<String, String> RequestParams = new HashMap<>();
        RequestParams.put("phone", phone);
        RequestParams.put("credential", code);

        new MyService(this, Request.Method.POST, Url.getServiceUrl() + "member/user-confirmation",
                RequestParams, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse headers) {
            }

            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onSuccess(String result, int statusCode) {
                HTTPResult<MemberUserConfirmation> mUserConfirmation =
                        MyApplication.getMyGson().fromJson(result,
                                new TypeToken<HTTPResult<MemberUserConfirmation>>() {
                                }.getType());
                switch (statusCode) {

                    case Key.NORMAL_DATA: {
                        switch (mUserConfirmation.getData().getStatus()) {
                            // case 1 has no break and falls into case 0's break, which only ends
                            // the switch.
                            case 1:
                                finish();
                            case 0:
                                break;
                        }
                        break;
                    }


                }

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
            }
        };

    }
    /**
     * Logs in with the phone as identifier and the code as credential, sending type "0" and
     * platform "1" as fixed strings. The progress bar is shown in onStart and hidden again in both
     * onSuccess and onFailure.
     */
    void login(String phone, String code) {

        Map<String, String> RequestParams = new HashMap<>();
        RequestParams.put("type", "0");
        RequestParams.put("platform", "1");
        RequestParams.put("identifier", phone);
        RequestParams.put("credential", code);

        new MyService(this, Request.Method.POST, Url.getServiceUrl() + "member/login",
                RequestParams, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse headers) {
            }

            @Override
            public void onStart(String cacheData) {
                MyAnimation.showProgress(ConfirmPhoneActivity.this, true, internet_progress, overall_linear);
            }

            @Override
            public void onSuccess(String result, int statusCode) {
                MyAnimation.showProgress(ConfirmPhoneActivity.this, false, internet_progress, overall_linear);
                HTTPResult<member_login> mMemberLogin =
                        MyApplication.getMyGson().fromJson(result,
                                new TypeToken<HTTPResult<member_login>>() {
                                }.getType());
                switch (statusCode) {

                    case Key.NORMAL_DATA: {
                        // Token and uid are stored first. Then MemberSns is called on the instance
                        // from LoginActivity2.getLoginActivity() with that activity's accessToken,
                        // and this screen finishes last.
                        saveUserInfo(mMemberLogin.getData().getToken(),
                                mMemberLogin.getData().getUid());
                        LoginActivity2.getLoginActivity().MemberSns(LoginActivity2.getLoginActivity().accessToken);
                        finish();
                        break;
                    }

                }

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                MyAnimation.showProgress(ConfirmPhoneActivity.this, false, internet_progress, overall_linear);
                setToast(ConfirmPhoneActivity.this, "加载失败");
            }
        };

    }
    /**
     * First step of type 2: sends the old phone and its code with PUT to member/phone. Here the
     * code goes under the key "code", not "credential" as in login and UserConfirmation.
     */
    void member_phone(String phone, String code) {

        Map<String, String> RequestParams = new HashMap<>();
        RequestParams.put("phone", phone);
        RequestParams.put("code", code);


        new MyService(this, Request.Method.PUT, Url.getServiceUrl() + "member/phone",
                RequestParams, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse headers) {
            }

            @Override
            public void onStart(String cacheData) {
                MyAnimation.showProgress(ConfirmPhoneActivity.this, true, internet_progress, overall_linear);
            }

            @Override
            public void onSuccess(String result, int statusCode) {
                MyAnimation.showProgress(ConfirmPhoneActivity.this, false, internet_progress, overall_linear);
                HTTPResult<Identifier> mIdentifier =
                        MyApplication.getMyGson().fromJson(result,
                                new TypeToken<HTTPResult<Identifier>>() {
                                }.getType());
                switch (statusCode) {

                    case Key.NORMAL_DATA: {

                        // This identifier ties the new number to the verified old one and is sent
                        // back by BindNewPhone. Setting time to 0 makes the next tick of a running
                        // countdown (time below 60) end it, so a code can be requested for the new
                        // number; usage 4 changes what the dialog is asked for.
                        identifier = mIdentifier.getData().getIdentifier();
                        if (time < 60) time = 0;
                        // Fields and title are reset so the same inputs can take the new number
                        // and its code.
                        phone_edit.setText("");
                        code_edit.setText("");
                        title_text.setText("请输入新手机号码与验证码");
                        setToast(ConfirmPhoneActivity.this, "验证成功，请往下操作");
                        usage = 4;
                        break;
                    }

                }

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                MyAnimation.showProgress(ConfirmPhoneActivity.this, false, internet_progress, overall_linear);
                setToast(ConfirmPhoneActivity.this, "加载失败");
            }
        };

    }
    /**
     * Second step of type 2: posts the new phone, its code and the identifier to
     * member/bind-new-phone. The identifier comes from member_phone or from the extras. On
     * NORMAL_DATA it shows a toast and ends through backIntent(null); other status codes only hide
     * the progress bar.
     */
    void BindNewPhone(String phone, String code) {

        Map<String, String> RequestParams = new HashMap<>();
        RequestParams.put("phone", phone);
        RequestParams.put("code", code);
        RequestParams.put("identifier", identifier);


        new MyService(this, Request.Method.POST, Url.getServiceUrl() + "member/bind-new-phone",
                RequestParams, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse headers) {
            }

            @Override
            public void onStart(String cacheData) {
                MyAnimation.showProgress(ConfirmPhoneActivity.this, true, internet_progress, overall_linear);
            }

            @Override
            public void onSuccess(String result, int statusCode) {
                MyAnimation.showProgress(ConfirmPhoneActivity.this, false, internet_progress, overall_linear);
                switch (statusCode) {

                    case Key.NORMAL_DATA: {
                        setToast(ConfirmPhoneActivity.this, "更换号码成功");
                        backIntent(null);
                        break;
                    }

                }

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                MyAnimation.showProgress(ConfirmPhoneActivity.this, false, internet_progress, overall_linear);
                setToast(ConfirmPhoneActivity.this, "加载失败");
            }
        };

    }



    /**
     * Puts the login token and uid in AllOnly and hands the same pair to
     * UserInfo.setUserLoginInfo, so both holders get the values together.
     */
    void saveUserInfo(String token, String uid) {
        AllOnly.setToken(token);
        AllOnly.setUid(uid);

        UserInfo userInfo = new UserInfo(this);
        userInfo.setUserLoginInfo(token, uid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // code and key are copied from any result bundle, whatever the request code.
        if (backIntentData(data) != null) {
            code = backIntentData(data).getString("code");
            key = backIntentData(data).getString("key");
        }
        // A code returned by the dialog fills code_edit. The countdown then starts from the
        // current time value, which is 60 when none is running.
        if (VALIDATE_CODE == requestCode && RESULT_OK == resultCode) {
            if (backIntentData(data).getString("code") != null) {
                code_edit.setText(backIntentData(data).getString("code"));
            }
            mHandler.post(oneSecondThread);
            // The label stays disabled and grayed until uiHandler sees time reach 0.
            get_code_text.setClickable(false);
            get_code_text.setTextColor(ContextCompat.getColor(ConfirmPhoneActivity.this, R.color.gray_text));
            get_code_text.setText(time + "s");
            time--;
        } else if (RESULT_OK == resultCode) {
            backIntent(null);
        }

    }
}
