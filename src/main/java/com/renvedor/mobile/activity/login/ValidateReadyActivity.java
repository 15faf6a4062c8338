/*
 * Explains why the user must verify their identity and starts the matching check, choosing both
 * the text and the next screen by the int "auth_type" extra. Type 1 is a login waiting for the
 * check, and its session is wiped if the user backs out. Type 2 leads to confirming the old phone.
 * A successful check's result bundle is relayed to this screen's caller, and destroying the screen
 * clears the validate-user flag.
 */
package com.renvedor.mobile.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.R;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.UserInfo;

/**
 * Description 验证说明页面
 */

public class ValidateReadyActivity extends MyActivity
{
    TextView title_text,content_text;
    Button start_button;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_ready);
        setActionBarTitle(0,R.mipmap.back_black,null,null,0,0,R.color.background,true);
        // Like the hardware back, the action-bar back ends the session only for auth_type 1 (a
        // login waiting for the check): stored user info, token and uid are cleared before closing.
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIn().getInt("auth_type") == 1) {
                UserInfo userInfo = new UserInfo(ValidateReadyActivity.this);
                userInfo.Del();
                AllOnly.setToken(null);
                AllOnly.setUid(null);
                }
                finish();
            }
        });
    }

    @Override
    protected void findId()
    {
        title_text = (TextView) findViewById(R.id.title_text);
        content_text = (TextView) findViewById(R.id.content_text);
        start_button = (Button) findViewById(R.id.start_button);
    }


    @Override
    protected void action()
    {




        // Only types 1 and 2 set the text. Any other value leaves the layout's own text, and the
        // start button then does nothing.
        switch (getIn().getInt("auth_type")){

            case 1:
                title_text.setText("欢迎来到安乐窝");
                content_text.setText("您已经2个月未曾来到安乐窝了，让我们重新认识一下。");
                break;

            case 2:
                title_text.setText("帮助我们确认您是本人");
                content_text.setText("您的账号安全是我们的头等大事，请回答几个关于您账号的问题，帮助我们确认是您本人。");
                break;
        }



        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (getIn().getInt("auth_type")){

                    case 1:
                        // Type 1 forwards this screen's own extras to IdentificationActivity,
                        // while type 2 opens ConfirmOldPhoneActivity with none. Both use
                        // Key.CALL_BACK so that onActivityResult can relay the outcome.
                        setIntent(ValidateReadyActivity.this,IdentificationActivity.class,getIn(),Key.CALL_BACK);
                        break;

                    case 2:
                        setIntent(ValidateReadyActivity.this,ConfirmOldPhoneActivity.class,null,Key.CALL_BACK);
                        break;
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for Key.CALL_BACK passes the child's "INTENT_KEY" bundle on through
        // backIntent. An OK result for any other request code just closes this screen, and non-OK
        // results are ignored.
        if (Key.CALL_BACK == requestCode && RESULT_OK == resultCode) {
            backIntent(data.getBundleExtra("INTENT_KEY"));

        }else {
            if (RESULT_OK == resultCode) {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cleared on every destruction, whether the check finished or was abandoned.
        AllOnly.setValidateUser(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only for auth_type 1 does the hardware back key end the session, as the action-bar back
        // does, returning false after finish. Other types and other keys fall through to the
        // default handling.
        if (getIn().getInt("auth_type")==1) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                UserInfo userInfo = new UserInfo(ValidateReadyActivity.this);
                userInfo.Del();
                AllOnly.setToken(null);
                AllOnly.setUid(null);
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
