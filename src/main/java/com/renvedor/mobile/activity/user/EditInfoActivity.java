/*
 * Shows the signed-in member's profile from shared preferences and routes each tapped entry to an
 * edit screen, a phone-change flow or a logout. action() runs initData() to fill the views and
 * initEvent() to wire the taps. Edits started with request code Key.CALL_BACK come back through
 * onActivityResult(), which reloads every field from preferences. Logout goes through a
 * bottom-sheet dialog, a GET request and, on success, putNullInfo(), which blanks the stored
 * profile and cached lists.
 */
package com.renvedor.mobile.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.login.ConfirmPhoneActivity;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.MyDialog;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.utils.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EditInfoActivity extends MyActivity {
    private TextView mName;
    private TextView mUsername;
    private TextView mSex;
    private TextView mStyle;
    private TextView mPhase;
    private TextView mPhone;
    private TextView mBang;
    private TextView mLogout;
    private ImageView mIcon;
    /**
     * Holds the logout dialog while it is open; both dialog buttons reset it to null, so each tap
     * on logout builds a new dialog.
     */
    private Dialog mLogoutDialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
    }

    @Override
    protected void findId() {
        mName = (TextView) findViewById(R.id.edit_info_name);
        mUsername = (TextView) findViewById(R.id.edit_info_username);
        mSex = (TextView) findViewById(R.id.edit_info_sex);
        mStyle = (TextView) findViewById(R.id.edit_info_style);
        mPhase = (TextView) findViewById(R.id.edit_info_phase);
        mPhone = (TextView) findViewById(R.id.edit_info_phone);
        mBang = (TextView) findViewById(R.id.edit_info_bang);
        mLogout = (TextView) findViewById(R.id.edit_info_logout);
        mIcon = (ImageView) findViewById(R.id.edit_info_icon);
    }

    @Override
    protected void action() {
        setActionBarTitle(1, R.mipmap.back_black, "编辑个人信息", null, 0, 0, R.color.white, true);
        initData();
        initEvent();
    }

    /**
     * Reads every profile value again from preferences. It runs once at start and again after each
     * edit returns, so the screen always reflects what the edit screen saved rather than any
     * in-memory copy.
     */
    private void initData() {
        // mUsername shows the value stored under "name", and mName shows the one stored under
        // "username"; the click handlers below follow the same pairing, with keys 0 and 1.
        mUsername.setText(SpUtils.getString(UIUtils.getContext(), "name", ""));
        mName.setText(SpUtils.getString(UIUtils.getContext(), "username", ""));
        mSex.setText(SpUtils.getString(UIUtils.getContext(), "sex", ""));
        mStyle.setText(SpUtils.getString(UIUtils.getContext(), "style", ""));
        mPhase.setText(SpUtils.getString(UIUtils.getContext(), "phase", ""));
        String phone = SpUtils.getString(UIUtils.getContext(), "phone", "");
        // Hides the middle four digits of an 11-digit run, keeping the first three and last four:
        // "13812345678" becomes "138****5678". A number without eleven consecutive digits does not
        // match and is shown unchanged.
        String maskedPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        mPhone.setText(maskedPhone);
        String url = SpUtils.getString(UIUtils.getContext(), "avatar", "");
        if (url != null) {
            if (!AccountValidatorUtil.isUrl(url)) {
                url = "http:" + url;
            }
            // Draws the avatar as a circle on a white background, with the round launcher icon set
            // through setCircularImage.
            ImageLoader.getInstance().displayImage(url, mIcon, MyApplication.setCircularImage(R.color.white, 0, R.mipmap.ic_launcher_round), MyApplication.getAnimateFirstListener());
        }
    }

    /**
     * Each profile field opens EditTextActivity with an int "key" that selects the field: 0 for
     * mUsername, 1 for mName, 2 sex, 3 style, 4 phase and 5 the avatar. All of these use
     * Key.CALL_BACK, so onActivityResult refreshes the screen when the editor closes.
     */
    private void initEvent() {
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key", 0);
                setIntent(EditInfoActivity.this, EditTextActivity.class, bundle, Key.CALL_BACK);

            }
        });
        mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key", 1);
                setIntent(EditInfoActivity.this, EditTextActivity.class, bundle, Key.CALL_BACK);
            }
        });
        mSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key", 2);
                setIntent(EditInfoActivity.this, EditTextActivity.class, bundle, Key.CALL_BACK);
            }
        });
        mStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key", 3);
                setIntent(EditInfoActivity.this, EditTextActivity.class, bundle, Key.CALL_BACK);
            }
        });
        mPhase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key", 4);
                setIntent(EditInfoActivity.this, EditTextActivity.class, bundle, Key.CALL_BACK);
            }
        });
        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; only the positive button ("更换") opens
                // ConfirmPhoneActivity, with "type" 2. The phone and bang screens use request code
                // 0, so their return does not trigger the refresh in onActivityResult.
                MyDialog mDialog = new MyDialog(EditInfoActivity.this);
                mDialog.getAlertDialog(false, "操作提示", "是否需要更换当前的登录手机号？！", "暂不需要", "更换");
                mDialog.setOnPositiveListener(new MyDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        setIntent(EditInfoActivity.this, ConfirmPhoneActivity.class, bundle, 0);
                    }
                });
            }
        });
        mBang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIntent(EditInfoActivity.this, BangActivity.class, null, 0);
            }
        });
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createLogoutDialog();
            }
        });
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key", 5);
                setIntent(EditInfoActivity.this, EditTextActivity.class, bundle, Key.CALL_BACK);
            }
        });
    }


    /**
     * Builds a full-width dialog anchored to the bottom of the screen, with the content behind it
     * dimmed to half strength. Its size, gravity and dim flag are applied to the window after
     * show().
     */
    private void createLogoutDialog() {
        mLogoutDialog = new Dialog(EditInfoActivity.this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_logout, null);
        mLogoutDialog.setContentView(layout);
        mLogoutDialog.show();
        mLogoutDialog.setCancelable(true);
        mLogoutDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams localLayoutParams = mLogoutDialog.getWindow().getAttributes();
        localLayoutParams.dimAmount = 0.5f;
        localLayoutParams.gravity = Gravity.BOTTOM;
        mLogoutDialog.getWindow().setAttributes(localLayoutParams);
        mLogoutDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        RelativeLayout mRLYes = (RelativeLayout) layout.findViewById(R.id.logout_yes);
        RelativeLayout mRLCancel = (RelativeLayout) layout.findViewById(R.id.logout_cancle);
        mRLCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check guards against a second tap arriving after the dialog has already
                // been dismissed and cleared.
                if (mLogoutDialog != null) {
                    mLogoutDialog.dismiss();
                    mLogoutDialog = null;
                }
            }
        });
        mRLYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes as soon as logout() returns and does not wait for the server's
                // answer; any later feedback comes only from the request callbacks.
                logout();
                if (mLogoutDialog != null) {
                    mLogoutDialog.dismiss();
                    mLogoutDialog = null;
                }
            }
        });
    }


    /**
     * Sends a GET to member/logout with no parameters. Local state is cleared only in onSuccess;
     * onStart, onHeaders and onFailure do nothing, so a failed request leaves the user signed in
     * and shows no message.
     */
    private void logout() {
        new MyService(EditInfoActivity.this, Request.Method.GET, Url.getServiceUrl() + "member/logout", null, null, false, null) {
            @Override
            public void onStart(String cacheData) {


            }

            @Override
            public void onSuccess(String returnStr, int code) {

                setToast(EditInfoActivity.this, "退出成功！");
                // Order of the teardown: blank the preference values, delete the stored UserInfo,
                // clear the token and uid held in AllOnly, then leave the screen through
                // backIntent(null).
                putNullInfo();      //退出成功，讲数据置为空
                new UserInfo(EditInfoActivity.this).Del();
                AllOnly.setToken(null);
                AllOnly.setUid(null);
                backIntent(null);
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onFailure(Throwable e, String cacheData) {

            }
        };
    }

    /**
     * Writes "" rather than removing the keys, so initData() would show empty text for each field.
     * The second group of keys is built as the service base URL plus a path, and the stored value
     * at each of those keys is also reset to an empty string.
     */
    private void putNullInfo() {
        SpUtils.putString(UIUtils.getContext(), "name", "");
        SpUtils.putString(UIUtils.getContext(), "username", "");
        SpUtils.putString(UIUtils.getContext(), "sex", "");
        SpUtils.putString(UIUtils.getContext(), "style", "");
        SpUtils.putString(UIUtils.getContext(), "phase", "");
        SpUtils.putString(UIUtils.getContext(), "avatar", "");
        SpUtils.putString(UIUtils.getContext(), "phone", "");

        SpUtils.putString(UIUtils.getContext(), Url.getServiceUrl() + "orders", "");
        SpUtils.putString(UIUtils.getContext(), Url.getServiceUrl() + "booking", "");
        SpUtils.putString(UIUtils.getContext(), Url.getServiceUrl() + Url.house, "");
        SpUtils.putString(UIUtils.getContext(), Url.getServiceUrl() + Url.favorite_goods, "");
        SpUtils.putString(UIUtils.getContext(), Url.getServiceUrl() + Url.favorite_know, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches on the request code alone and ignores resultCode, so the fields are reloaded
        // even if the editor was closed without saving.
        if (requestCode == Key.CALL_BACK) {
            initData();
        }
    }


}
