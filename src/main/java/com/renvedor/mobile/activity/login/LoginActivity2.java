/*
 * Drives a phone-number login screen: requesting a verification code, an agreement checkbox that
 * gates phone and WeChat login, and handling the server's login reply. Clicking the code link
 * checks the number and opens MyDialogActivity. Its result, in onActivityResult, fills the code
 * field and starts a 60-second countdown: each tick sleeps on a HandlerThread and redraws the link
 * through uiHandler on the main thread. The login button checks input and calls login, whose reply
 * opens ConfirmPhoneActivity, saves the session, or starts identity validation. The type field is
 * shared state: login and MemberSns send it, so it must be set before they run.
 */
package com.renvedor.mobile.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.ConfigureActivity;
import com.renvedor.mobile.activity.Web;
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

/**
 * 登录页面
 */
public class LoginActivity2 extends MyActivity {

    ImageView back_image;
    TextInputLayout phone_textInputLayout, code_textInputLayout;
    TextInputEditText phone_textInputEditText, code_textInputEditText;
    /**
     * code_text is the "get code" link; its text, colour, background and clickability are changed
     * by the countdown and restored when it ends.
     */
    TextView code_text, change_phone_text;
    Button login_button;
    ImageView wechat_image, wechat_qq, wechat_weibo, close_phone_image, close_code_image;
    View phone_view, code_view;
    TextView phone_hint_text, code_hint_text;
    TextView mCheckHintText2;
    TextView mCheckText1, mCheckText2;
    ImageView mCheckImage;
    /**
     * Holds the WeChat access token once getWeChatOpenId receives it.
     */
    public String accessToken;
    /**
     * Sent as the login "type" parameter and used by MemberSns to pick its endpoint; the phone
     * paths set it to 0 and the WeChat button sets it to 2.
     */
    int type;//登录类型
    /**
     * Request code for the code-sending dialog, matched in onActivityResult to tell its result
     * apart from Key.CALL_BACK.
     */
    private static final int VALIDATE_CODE = 1458;
    /**
     * Static handle to the most recently created instance, assigned in onCreate and returned by
     * getLoginActivity, so code outside this activity can reach it.
     */
    private static LoginActivity2 loginActivity;
    /**
     * State of the agreement checkbox; phone login (except the fixed test pairs) and WeChat login
     * are refused while it is false.
     */
    Boolean isCheck = false;
    /**
     * Seconds left before a new code can be requested; starts at 60, is lowered once per tick and
     * is reset to 60 when the countdown ends.
     */
    int time = 60;
    /**
     * Handler on the "count" HandlerThread created in action(); oneSecondThread is posted here so
     * its one-second sleep blocks that thread instead of the UI. It is null until action() has
     * run.
     */
    Handler mHandler;

    public static LoginActivity2 getLoginActivity() {
        return loginActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        loginActivity = this;
    }

    @Override
    protected void findId() {
        back_image = findViewById(R.id.back_image);
        phone_textInputLayout = findViewById(R.id.phone_textInputLayout);
        code_textInputLayout = findViewById(R.id.code_textInputLayout);
        phone_textInputEditText = findViewById(R.id.phone_textInputEditText);
        code_textInputEditText = findViewById(R.id.code_textInputEditText);
        code_text = findViewById(R.id.code_text);
        change_phone_text = findViewById(R.id.change_phone_text);
        login_button = findViewById(R.id.login_button);
        wechat_image = findViewById(R.id.wechat_image);
        wechat_qq = findViewById(R.id.wechat_qq);
        wechat_weibo = findViewById(R.id.wechat_weibo);
        close_phone_image = findViewById(R.id.close_phone_image);
        close_code_image = findViewById(R.id.close_code_image);
        phone_view = findViewById(R.id.phone_view);
        // The code field's underline is looked up by the id codo_view, as the layout names it.
        code_view = findViewById(R.id.codo_view);
        phone_hint_text = findViewById(R.id.phone_hint_text);
        code_hint_text = findViewById(R.id.code_hint_text);
        mCheckImage = findViewById(R.id.chack_image);
        mCheckText1 = findViewById(R.id.chack_text1);
        mCheckText2 = findViewById(R.id.chack_text2);
        mCheckHintText2 = findViewById(R.id.chack_hint_text);


    }

    @Override
    protected void action() {
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The checkbox image's selected state mirrors isCheck, so the drawable shows checked or
        // unchecked without a separate flag.
        mCheckImage.setSelected(isCheck);
        mCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheck = !isCheck;
                mCheckImage.setSelected(isCheck);
            }
        });
        mCheckText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToWeb(LoginActivity2.this, "https://m.shop.example/help/private_policy.html", "");
            }
        });
        mCheckText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToWeb(LoginActivity2.this, "https://m.shop.example/help/register_info.html", "");
            }
        });
        code_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code can only be requested for a number that passes isMobile; otherwise the
                // phone field is marked red and the device vibrates.
                if (AccountValidatorUtil.isMobile(phone_textInputEditText.getText().toString())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone_textInputEditText.getText().toString());
                    // The dialog gets the number plus code 0 and is started for VALIDATE_CODE, so
                    // its reply comes back to onActivityResult.
                    bundle.putInt("code", 0);
                    setIntent(LoginActivity2.this, MyDialogActivity.class, bundle, VALIDATE_CODE);
                } else {
                    ErrorHint(true, false);
                }
            }
        });
        change_phone_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Type 2 tells ConfirmPhoneActivity this is a number change; the login reply for
                // an unknown user opens the same screen with type 1.
                bundle.putInt("type", 2);
                setIntent(LoginActivity2.this, ConfirmPhoneActivity.class, bundle, 0);
            }
        });
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mPhone = phone_textInputEditText.getText().toString();
                String mCode = code_textInputEditText.getText().toString();
                // Fixed phone and code pairs are checked before the agreement check: the first
                // opens ConfigureActivity without logging in, the second logs in as phone type 0
                // even when the checkbox is unticked.
                if ("88888158".equals(mPhone) && "0101".equals(mCode)) {
                    ErrorHint(false, false);
                    setIntent(LoginActivity2.this, ConfigureActivity.class, null, 0);

                } else if ("15898765432".equals(mPhone) && "1234".equals(mCode)) {
                    type = 0;
                    login(mPhone, mCode);
                } else {
                    if (isCheck) {
                        mCheckHintText2.setVisibility(View.INVISIBLE);
                        // Checks run in order, and only the first failure is shown: a bad number
                        // marks just the phone field. A valid number with a code such as "123"
                        // (length 3) marks just the code field, while "1234" passes and clears
                        // both marks.
                        if (!AccountValidatorUtil.isMobile(mPhone)) {
                            ErrorHint(true, false);
                        } else if (mCode.length() < 4) {
                            ErrorHint(false, true);
                        } else {
                            ErrorHint(false, false);
                            type = 0;
                            login(mPhone, mCode);
                        }
                    } else {
                        // Unticked agreement shows its hint and vibrates for 300 ms instead of
                        // logging in.
                        mCheckHintText2.setVisibility(View.VISIBLE);
                        //获取vibrator服务
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(300);
                    }
                }


            }
        });
        wechat_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isCheck) {
                    type = 2;
                    // The flag on WXEntryActivity is set to 1 before starting the WeChat login;
                    // getWeChatOpenId sets it back to 0 after its reply arrives.
                    WXEntryActivity.getOpenId = 1;
                    WXEntryActivity.WeChatLogin();
                    mCheckHintText2.setVisibility(View.INVISIBLE);
                } else {
                    mCheckHintText2.setVisibility(View.VISIBLE);
                    //获取vibrator服务
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(300);
                }
            }
        });
        wechat_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToast(LoginActivity2.this, "敬请期待");
            }
        });
        wechat_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToast(LoginActivity2.this, "敬请期待");
            }
        });
        // Each field gets its own listener instance carrying the field, so one class can serve
        // both fields by switching on the stored view's id.
        phone_textInputEditText.setOnFocusChangeListener(new LoginFocusChange(phone_textInputEditText));
        code_textInputEditText.setOnFocusChangeListener(new LoginFocusChange(code_textInputEditText));
        phone_textInputEditText.addTextChangedListener(new LoginTextWatcher(phone_textInputEditText));
        code_textInputEditText.addTextChangedListener(new LoginTextWatcher(code_textInputEditText));
        close_phone_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_textInputEditText.setText("");
            }
        });
        close_code_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code_textInputEditText.setText("");
            }
        });
        // Priority 5 is passed to the HandlerThread; the thread is started before its Looper is
        // read, since getLooper needs a running thread to return a looper.
        HandlerThread mthread = new HandlerThread("count", 5);
        mthread.start();
        mHandler = new Handler(mthread.getLooper());
    }

    /**
     * 编辑框获焦
     */
    class LoginFocusChange implements View.OnFocusChangeListener {
        /**
         * The field this listener was created for; onFocusChange switches on its id rather than on
         * the v argument.
         */
        View view;

        LoginFocusChange(View v) {
            view = v;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (view.getId()) {
                case R.id.phone_textInputEditText:
                    if (hasFocus) {
                        // Focus turns the field's underline main_yellow; losing focus returns it
                        // to segmenting_line, the same colour ErrorHint uses for a field without
                        // an error.
                        phone_view.setBackgroundColor(ContextCompat.getColor(LoginActivity2.this, R.color.main_yellow));
                    } else {
                        phone_view.setBackgroundColor(ContextCompat.getColor(LoginActivity2.this, R.color.segmenting_line));
                    }
                    break;
                case R.id.code_textInputEditText:
                    if (hasFocus) {
                        code_view.setBackgroundColor(ContextCompat.getColor(LoginActivity2.this, R.color.main_yellow));
                    } else {
                        code_view.setBackgroundColor(ContextCompat.getColor(LoginActivity2.this, R.color.segmenting_line));
                    }
                    break;
            }
        }
    }

    /**
     * 编辑框信息变化监听
     */
    class LoginTextWatcher implements TextWatcher {
        View view;

        LoginTextWatcher(View v) {
            view = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.phone_textInputEditText:
                    // The clear icon shows only while the field has text; e.g. deleting the last
                    // character gives length 0 and hides it.
                    if (s.length() > 0) {
                        close_phone_image.setVisibility(View.VISIBLE);
                    } else {
                        close_phone_image.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.code_textInputEditText:
                    if (s.length() > 0) {
                        close_code_image.setVisibility(View.VISIBLE);
                    } else {
                        close_code_image.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Opens the Web activity with the page URL and title under the keys "URL" and "TITLE", with
     * request code 0, which onActivityResult does not handle.
     */
    public void navToWeb(Activity activity, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("TITLE", title);
        setIntent(activity, Web.class, bundle, 0);
    }

    /**
     * Sets each field's error state on its own: true turns the underline red, shows the hint and
     * vibrates 300 ms; false restores segmenting_line and hides the hint. ErrorHint(false, true)
     * marks only the code field, and passing true for both vibrates twice.
     */
    void ErrorHint(boolean phone, boolean code) {
        if (phone) {
            phone_view.setBackgroundColor(ContextCompat.getColor(LoginActivity2.this, R.color.red));
            phone_hint_text.setVisibility(View.VISIBLE);
            //获取vibrator服务
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(300);
        } else {
            phone_view.setBackgroundColor(ContextCompat.getColor(LoginActivity2.this, R.color.segmenting_line));
            phone_hint_text.setVisibility(View.INVISIBLE);
        }
        if (code) {
            code_view.setBackgroundColor(ContextCompat.getColor(LoginActivity2.this, R.color.red));
            code_hint_text.setVisibility(View.VISIBLE);
            //获取vibrator服务
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(300);
        } else {
            code_view.setBackgroundColor(ContextCompat.getColor(LoginActivity2.this, R.color.segmenting_line));
            code_hint_text.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 登录
     */
    void login(String id, String code) {
        // Every value is sent as a string: type through string concatenation, platform fixed at
        // "1", the phone number or "wechat" as identifier, and the code or WeChat token as
        // credential.
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("platform", "1");
        params.put("identifier", id);
        params.put("credential", code);
        // Nothing keeps the MyService object; everything after the request happens in the
        // overridden callbacks.
        new MyService(LoginActivity2.this, Request.Method.POST, Url.getServiceUrl() + "member/login", params, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String json, int code) {
                // A TypeToken is needed because Gson cannot see the generic member_login argument
                // of HTTPResult at runtime.
                HTTPResult<member_login> http = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<member_login>>() {
                }.getType());
                // Any other code value is ignored here, so nothing is shown to the user for a
                // non-normal reply.
                if (code == Key.NORMAL_DATA) {//成功
                    // A uid of "0" means no account matched, so the user is sent to confirm the
                    // phone number with type 1 instead of being logged in.
                    if (http.getData().getUid().equals("0")) {//用户不存在跳转到确认手机
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        setIntent(LoginActivity2.this, ConfirmPhoneActivity.class, bundle, 0);
                    } else {//用户存在
                        // Token and uid are put in AllOnly for every existing user, before status
                        // is checked, so even status 0 leaves them there.
                        AllOnly.setToken(http.getData().getToken());
                        AllOnly.setUid(http.getData().getUid());

                        switch (http.getData().getStatus()) {
                            case 0:
                                break;
                            case 1:
                                // Status 1 persists the session through UserInfo, which is what
                                // onActivityResult later reads back for Key.CALL_BACK.
                                UserInfo userInfo = new UserInfo(LoginActivity2.this);
                                userInfo.setUserLoginInfo(http.getData().getToken(), http.getData().getUid());
                                // A first login also opens EditTextActivity with key 6 for
                                // Key.CALL_BACK before the device is registered and this screen
                                // finishes.
                                if (http.getData().getFirstLogin() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key", 6);
                                    setIntent(LoginActivity2.this, EditTextActivity.class, bundle, Key.CALL_BACK);
                                }
                                getMemberDevice();
                                finish();
                                break;
                            case 2:
                                // Status 2 marks the user for validation and opens
                                // ValidateReadyActivity with auth type 1 and the account name; the
                                // session is not saved here.
                                AllOnly.setValidateUser(true);
                                Bundle bundle = new Bundle();
                                bundle.putInt("auth_type", 1);
                                bundle.putString("username", http.getData().getName());
                                setIntent(LoginActivity2.this, ValidateReadyActivity.class, bundle, Key.CALL_BACK);
                                break;
                        }


                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                setToast(LoginActivity2.this, "加载失败");
            }
        };
    }

    /**
     * 微信登录，获取opendid
     */
    public void getWeChatOpenId(String code) {
        // Builds the WeChat OAuth access_token GET URL from the app id, app secret and the
        // authorization code received from the WeChat login.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WECHAT_APP_ID" +
                "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code=" + code + "&grant_type=" + "authorization_code";
        new MyService(this, Request.Method.GET, url, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String json, int code) {
                WeChatLogin weChatLogin = MyApplication.getMyGson().fromJson(json, WeChatLogin.class);
                // The token is stored in accessToken and also sent to login with identifier
                // "wechat", which uses whatever type is set at that moment (2 after the WeChat
                // button).
                accessToken = weChatLogin.getAccess_token();
                login("wechat", weChatLogin.getAccess_token());
                WXEntryActivity.getOpenId = 0;
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }
        };
    }

    public void MemberSns(String accessToken) {
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        // The endpoint path comes from Url.member_sns_snsId(type), so the current type decides
        // which social account the token is bound to; a success just closes this screen.
        new MyService(LoginActivity2.this, Request.Method.POST, Url.getServiceUrl() + Url.member_sns_snsId(type), map, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String json, int code) {
                finish();
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }
        };
    }

    void getMemberDevice() {
        Map<String, String> map = new HashMap<>();
        // Registers the device by sending Build.MODEL as its name to member/device; the reply and
        // any failure are ignored.
        map.put("name", android.os.Build.MODEL);
        new MyService(LoginActivity2.this, Request.Method.POST, Url.getServiceUrl() + "member/device", map, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String json, int code) {

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }
        };
    }


    /**
     * Though declared as a Thread, it is never started; only its Runnable is posted to mHandler,
     * so each post runs one tick on the "count" thread.
     */
    Thread oneSecondThread = new Thread(new Runnable() {
        public void run() {
            try {
                // One tick: lower time, sleep one second, then send the new value in arg1 to
                // uiHandler; when time is already 0 nothing is sent and the countdown stops.
                if (time > 0) {
                    time--;
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.arg1 = time;
                    uiHandler.sendMessage(message);
                }
            } catch (Exception e) {
            }
        }
    });
    /**
     * Created with the no-argument Handler while the activity is being constructed, so it uses
     * that thread's Looper and its updates to code_text run on the UI thread.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // While time is above 0 the link shows the remaining seconds and the next tick is
            // posted. Once a tick brings time to 0, the link is restored and time goes back to 60
            // for the next request.
            if (time > 0) {
                code_text.setText("重发 " + msg.arg1 + "s");
                mHandler.post(oneSecondThread);
            } else {
                code_text.setText(getResources().getString(R.string.get_code));
                code_text.setTextColor(ContextCompat.getColor(LoginActivity2.this, R.color.login_yellow));
                code_text.setBackgroundResource(R.drawable.yellow_null_frame_login);
                code_text.setClickable(true);
                time = 60;
            }
        }
    };

    /**
     * 发送验证码 相应数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case VALIDATE_CODE:
                if (RESULT_OK == resultCode) {
                    // backIntentData is read twice; a null "code" leaves the field as typed, but
                    // the countdown below still starts.
                    if (backIntentData(data).getString("code") != null) {
                        code_textInputEditText.setText(backIntentData(data).getString("code"));
                    }
                    setToast(LoginActivity2.this, "发送成功");
                    // The tick is posted before time is lowered, and the label is set to the full
                    // count first. A tick that reaches 0 restores the link, so it becomes
                    // clickable again after about 60 seconds.
                    mHandler.post(oneSecondThread);
                    code_text.setClickable(false);
                    code_text.setTextColor(ContextCompat.getColor(LoginActivity2.this, R.color.gray_text));
                    code_text.setBackgroundResource(R.drawable.gray_null_frame);
                    code_text.setText("重发 " + (time) + "s");
                    time--;
                }
                break;
            case Key.CALL_BACK:
                // a passed identity check has saved the session (a refusal or a back has not)
                if (RESULT_OK == resultCode && new UserInfo(this).getUserLoginInfo().getString("token") != null) {
                    // The device is registered only after the saved session is confirmed, matching
                    // what the status 1 path in login does.
                    getMemberDevice();
                    finish();
                }
                break;
        }
    }

}
