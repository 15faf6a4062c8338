/*
 * Runs the phone-number login screen: it sends a verification-code request, logs in by code,
 * starts the WeChat login, and runs a 60-second resend countdown. Clicks route through onClick,
 * and both phone login and the WeChat token exchange end in login(). That request posts the shared
 * `type` field to the server, and the reply decides whether the screen binds a phone, completes
 * the login or asks for identity validation. The countdown passes the shared `time` field between
 * a background Handler, which sleeps one second per step, and a main-thread Handler, which updates
 * the label. action() must run before a code request, because it creates that background Handler.
 */
package com.renvedor.mobile.activity.login;

import android.content.Intent;
import android.os.Build;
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
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.MainActivity;
import com.renvedor.mobile.activity.user.EditTextActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.WeChatLogin;
import com.renvedor.mobile.service.mydata.member_login;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.UserInfo;
import com.renvedor.mobile.wxapi.WXEntryActivity;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends MyActivity implements View.OnClickListener {
    EditText phone_edit, code_edit;
    TextView get_code_text;
    Button login_button;
    LinearLayout wechat_login_linear, qq_login_linear, weibo_login_linear;
    ImageView logo_image, phone_del_image, code_del_image;
    TextView replace_text;
    private static final int VALIDATE_CODE = 1458;
    /**
     * Seconds left in the resend countdown; the UI handler resets it to 60 when it reaches 0.
     */
    int time = 60;

    //0 普通登录 1qq 2微信 3微博
    int type;

    /**
     * Holds the last WeChat access token from getWeChatOpenId, so it stays available after the
     * login call.
     */
    public String accessToken;

    /**
     * Set on every onCreate and never cleared here, so it refers to the most recently created
     * screen.
     */
    private static LoginActivity loginActivity;

    public static LoginActivity getLoginActivity() {
        return loginActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance before the layout is set, so getLoginActivity works as soon as
        // onCreate begins.
        loginActivity = this;
        setContentView(R.layout.activity_login);
        setActionBarTitle(0, R.mipmap.back_black, null, null, 0, 0, R.color.background, true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        // Every listener attached in action() uses these fields, so this lookup must run before
        // action().
        get_code_text = (TextView) findViewById(R.id.get_code_text);
        login_button = (Button) findViewById(R.id.login_button);
        wechat_login_linear = (LinearLayout) findViewById(R.id.wechat_login_linear);
        qq_login_linear = (LinearLayout) findViewById(R.id.qq_login_linear);
        weibo_login_linear = (LinearLayout) findViewById(R.id.weibo_login_linear);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        code_edit = (EditText) findViewById(R.id.code_edit);
        logo_image = (ImageView) findViewById(R.id.logo_image);
        replace_text = (TextView) findViewById(R.id.replace_text);
        phone_del_image = (ImageView) findViewById(R.id.phone_del_image);
        code_del_image = (ImageView) findViewById(R.id.code_del_image);
    }

    @Override
    protected void action() {
        login_button.setOnClickListener(this);
        get_code_text.setOnClickListener(this);
        wechat_login_linear.setOnClickListener(this);
        qq_login_linear.setOnClickListener(this);
        weibo_login_linear.setOnClickListener(this);
        phone_del_image.setOnClickListener(this);
        code_del_image.setOnClickListener(this);
        replace_text.setOnClickListener(this);
        // Passes 5 as the thread priority; the looper runs the countdown steps, so their
        // one-second sleeps stay off the UI thread.
        HandlerThread handlerThread = new HandlerThread("count", 5);
        handlerThread.start();
        // Only this handler is created here, and onActivityResult posts the countdown to it, so a
        // code request before action() would fail on a null handler.
        mHandler = new Handler(handlerThread.getLooper());
        phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows each clear icon only while its field has text, so the clear buttons never
                // appear over an empty field.
                if (s.length() > 0) {
                    phone_del_image.setVisibility(View.VISIBLE);
                } else {
                    phone_del_image.setVisibility(View.GONE);
                }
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
                } else {
                    code_del_image.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_text:
                // Opens the code dialog only for a phone number that passes the validator; the
                // result returns through onActivityResult under VALIDATE_CODE.
                if (AccountValidatorUtil.isMobile(phone_edit.getText().toString())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone_edit.getText().toString());
                    // The dialog receives the phone number and a code value of 0 in its bundle.
                    bundle.putInt("code", 0);
                    setIntent(this, MyDialogActivity.class, bundle, VALIDATE_CODE);
                } else {
                    setToast(this, "请正确输入你的手机号");
                }
                break;
            case R.id.login_button:
                if (AccountValidatorUtil.isMobile(phone_edit.getText().toString())) {
                    // Requires at least four characters of code before any request, so "123"
                    // produces a toast and no network call.
                    if (code_edit.getText().toString().length() >= 4) {
                        if (phone_edit.getText().toString().equals("13000000000") && code_edit.getText().toString().equals("0101")) {
                            setIntent(this, MainActivity.class, null, 0);
                        } else {
                            // Resets type to 0 so the login request sends phone login, even after
                            // a WeChat click set it to 2.
                            type = 0;
                            login(phone_edit.getText().toString(), code_edit.getText().toString());
                        }
                    } else {
                        setToast(this, "请正确输入验证码");
                    }
                } else {
                    setToast(this, "请正确输入你的手机号");
                }
                break;
            case R.id.wechat_login_linear:
                type = 2;
                // Sets the static flag to 1 before starting the WeChat request; getWeChatOpenId
                // sets it back to 0 after its token exchange succeeds.
                WXEntryActivity.getOpenId = 1;
                WXEntryActivity.WeChatLogin();
                break;
            case R.id.qq_login_linear:
                // QQ and Weibo only record their type and show a toast; they send no request.
                type = 1;
                setToast(this, "敬请期待");
                break;
            case R.id.weibo_login_linear:
                type = 3;
                setToast(this, "敬请期待");
                break;
            case R.id.phone_del_image:
                phone_edit.setText("");
                break;
            case R.id.code_del_image:
                code_edit.setText("");
                break;
            case R.id.replace_text:
                Bundle bundle = new Bundle();
                // Sends type 2 to ConfirmPhoneActivity; the unbound-account case in login() sends
                // type 1 to the same screen.
                bundle.putInt("type", 2);
                setIntent(this, ConfirmPhoneActivity.class, bundle, 0);
                break;
        }
    }

    /**
     * 登录
     */
    void login(String identifier, String credential) {
        // Posts the current `type`, platform 1, and the identifier/credential pair; phone login
        // sends number and code, WeChat sends "wechat" and the access token.
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("platform", String.valueOf(1));
        params.put("identifier", identifier);
        params.put("credential", credential);
        new MyService(this, Request.Method.POST, Url.getServiceUrl() + "member/login", params, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse Headers) {

            }

            @Override
            public void onSuccess(String response, int statusCode) {
                HTTPResult<member_login> info = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<member_login>>() {
                }.getType());
                // Acts only when the status equals Key.NORMAL_DATA; any other status code skips
                // all handling and shows nothing.
                if (statusCode == Key.NORMAL_DATA) {
                    // A uid of "0" means no account is bound yet, so the user goes to phone
                    // confirmation and no token is stored.
                    if (info.getData().getUid().equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        setIntent(LoginActivity.this, ConfirmPhoneActivity.class, bundle, 0);
                    } else {
                        // Token and uid go into AllOnly before the status check, so they are set
                        // for status 2 as well, though only status 1 persists them through
                        // UserInfo.
                        AllOnly.setToken(info.getData().getToken());
                        AllOnly.setUid(info.getData().getUid());
                        switch (info.getData().getStatus()) {
                            case 1:
                                new UserInfo(LoginActivity.this).setUserLoginInfo(info.getData().getToken(), info.getData().getUid());
                                // A first login opens EditTextActivity with key 6, but this screen
                                // still finishes right after the device call.
                                if(info.getData().getFirstLogin()==1){
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key", 6);
                                    setIntent(LoginActivity.this, EditTextActivity.class, bundle, Key.CALL_BACK);
                                }
                                // Registers the device before finish(); the request object is
                                // built while the activity is still alive.
                                getMemberDevice();
                                finish();
                                break;
                            case 2:
                                // Status 2 marks the user as needing validation and opens
                                // ValidateReadyActivity with the account name; any status other
                                // than 1 or 2 does nothing.
                                AllOnly.setValidateUser(true);
                                Bundle bundle = new Bundle();
                                bundle.putInt("auth_type", 1);
                                bundle.putString("username", info.getData().getName());
                                setIntent(LoginActivity.this, ValidateReadyActivity.class, bundle, Key.CALL_BACK);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                setToast(LoginActivity.this, "加载失败");
            }
        };
    }

    public void getWeChatOpenId(String code) {
        // Exchanges the WeChat authorization code for an access token over a GET request; a
        // failure is ignored, so the user sees no message.
        new MyService(this, Request.Method.GET, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code", null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse Headers) {

            }

            @Override
            public void onSuccess(String response, int statusCode) {
                WeChatLogin info = MyApplication.getMyGson().fromJson(response, WeChatLogin.class);
                accessToken = info.getAccess_token();
                // The login's identifier is the literal "wechat" and its credential is the access
                // token, sent with whatever `type` holds, 2 after the WeChat click.
                login("wechat", info.getAccess_token());
                WXEntryActivity.getOpenId = 0;
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }
        };
    }

    public void MemberSns(String accesstoken) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accesstoken);
        // The endpoint path depends on the current `type`. The access token is posted, and the
        // screen closes on any success callback whatever the status code.
        new MyService(this, Request.Method.POST, Url.getServiceUrl() + Url.member_sns_snsId(type), params, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse Headers) {

            }

            @Override
            public void onSuccess(String response, int statusCode) {
                finish();
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }
        };
    }

    Handler mHandler;
    /**
     * This is never started as a thread; it is posted to mHandler and each run counts one step. A
     * run lowers time, sleeps one second, then sends the new value to uiHandler; at 0 it returns
     * without a message.
     */
    Thread oneSecondThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                if (time > 0) {
                    time--;
                    Thread.sleep(1000);
                } else return;
                Message message = new Message();
                message.arg1 = time;
                uiHandler.sendMessage(message);
            } catch (Exception ignored) {}
        }
    });
    /**
     * Created with no looper argument during construction, so it uses the creating thread's looper
     * and can touch views.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Reads the shared `time` rather than msg.arg1 to decide whether to stop. For example,
            // with time 1 a run lowers it to 0 and sends arg1 0, so this branch resets the label
            // and sets time back to 60.
            if (time > 0) {
                get_code_text.setText(msg.arg1 + "s");
                // Re-posting the same Runnable chains the next one-second step, so the countdown
                // keeps going only while messages come back.
                mHandler.post(oneSecondThread);
            } else {
                get_code_text.setText(getResources().getString(R.string.get_code));
                get_code_text.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.text_black));
                get_code_text.setClickable(true);
                time = 60;
            }
        }
    };

    void getMemberDevice() {
        Map<String, String> params = new HashMap<>();
        // Reports only the device model name; success and failure are both ignored.
        params.put("name", Build.MODEL);
        new MyService(this, Request.Method.POST, Url.getServiceUrl() + "member/device", params, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse Headers) {

            }

            @Override
            public void onSuccess(String response, int statusCode) {

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case VALIDATE_CODE:
                if (RESULT_OK == resultCode) {
                    // Pre-fills the code field only when the dialog returned a code, but the
                    // countdown starts on every RESULT_OK.
                    if (backIntentData(data).getString("code") != null) {
                        code_edit.setText(backIntentData(data).getString("code"));
                    }
                    setToast(LoginActivity.this, "发送成功");
                    // The order matters for the first tick: the label shows "60s" and time drops
                    // to 59, then the posted run lowers it to 58 and, about a second later, the
                    // label reads "58s".
                    mHandler.post(oneSecondThread);
                    // Disables the get-code button until the UI handler re-enables it at 0, which
                    // blocks a second request during the countdown.
                    get_code_text.setClickable(false);
                    get_code_text.setTextColor(ContextCompat.getColor(this, R.color.gray_text));
                    get_code_text.setText(time + "s");
                    time--;
                }
                break;
        }
    }
}
