/*
 * Shows a four-character captcha dialog that, once the image captcha is typed, asks the server to
 * send an SMS code and hands the returned code back. getCodeImage fetches the captcha picture and
 * stores its key in the key field. EditChangedListener copies the hidden EditText into four boxes
 * and, when the last box fills, calls getCodeSMS with that key. A rejected captcha reloads the
 * image, which replaces the key, while a successful send passes the code to backIntent. The launch
 * extras supply the phone, the usage code and whether a touch outside closes the dialog.
 */
package com.renvedor.mobile.activity.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.CaptchaImg;
import com.renvedor.mobile.service.mydata.captcha_sms;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.RulerMapping;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDialogActivity extends MyActivity implements View.OnClickListener
{
    ImageView code_image;
    ImageView back_image;
    EditText code_edit;
    /**
     * The four boxes display the typed characters. network_hint_text reports load problems and
     * also works as a retry button, and hint_text reports a rejected captcha.
     */
    TextView network_hint_text,one_text,two_text,three_text,four_text,hint_text;

    /**
     * Key of the captcha image that last loaded, set by getCodeImage's success handler. While it
     * is still null, a completed entry is not sent and the user is asked to refresh the image.
     */
    String key = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_image_dialog);

        // The boolean "finish" extra decides whether a touch outside the dialog window closes it.
        setFinishOnTouchOutside(getIn().getBoolean("finish"));


    }


    @Override
    protected void findId()
    {
        network_hint_text = (TextView) findViewById(R.id.network_hint_text);

        one_text = (TextView) findViewById(R.id.one_text);
        two_text = (TextView) findViewById(R.id.two_text);
        three_text = (TextView) findViewById(R.id.three_text);
        four_text = (TextView) findViewById(R.id.four_text);
        hint_text = (TextView) findViewById(R.id.hint_text);


        code_edit = (EditText) findViewById(R.id.code_edit);

        code_image = (ImageView) findViewById(R.id.code_image);
        back_image = (ImageView) findViewById(R.id.back_image);



    }


    @Override
    protected void action()
    {

        // action relies on the views looked up in findId, since setCodeImage attaches listeners to
        // them.
        setCodeImage();

    }
    /**
     * The EditText keeps focus with its cursor hidden, so typing goes to it while the keyboard is
     * kept visible. The boxes and the back image route to onClick, and both the failure hint and
     * the image reload the captcha. The first image load comes last, after the text watcher is
     * attached.
     */
    void setCodeImage(){

        code_edit = (EditText) findViewById(R.id.code_edit);
        code_edit.setFocusable(true);
        code_edit.setFocusableInTouchMode(true);
        code_edit.setCursorVisible(false);
        code_edit.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        back_image.setOnClickListener(this);

        one_text.setOnClickListener(this);
        two_text.setOnClickListener(this);
        three_text.setOnClickListener(this);
        four_text.setOnClickListener(this);

        network_hint_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeImage();
            }
        });

        code_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeImage();
            }
        });

        code_edit.addTextChangedListener(new EditChangedListener());


        getCodeImage();
    }


    void getCodeImage(){
        // Each call asks for a fresh captcha image. A successful load overwrites key, so the key
        // sent later is always the one for the image last loaded.
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + "captcha/img", null, null, false, null) {
            @Override
            public void onStart(String cacheData) {


            }

            @Override
            public void onSuccess(String result,int statusCode) {
                Gson gson = MyApplication.getMyGson();
                HTTPResult<CaptchaImg> httpResult = gson.fromJson(result, new TypeToken<HTTPResult<CaptchaImg>>() {}.getType());
                // A reply without data is shown as a failed load, which the user can tap to retry.
                if (httpResult.getData() == null) {
                    onFailure(null, result);
                    return;
                }
                network_hint_text.setText("");

                // When data arrives without an image string, the old picture stays on screen while
                // the key is still replaced.
                if (httpResult.getData().getData()!=null){

                    Bitmap bitmap = RulerMapping.stringToBitmap(httpResult.getData().getData());

                    code_image.setImageBitmap(bitmap);

                }


                MyDialogActivity.this.key = httpResult.getData().getKey();

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
                // The failure state shows the loading picture and the load-failed text. Tapping
                // either one runs getCodeImage again.
                code_image.setImageResource(R.drawable.loading);
                network_hint_text.setText("加载失败");
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }
    //点击事件
    @Override
    public void onClick(View v) {
        // The four boxes only display text. Tapping any of them toggles the soft keyboard, showing
        // it if hidden and hiding it otherwise.
        if (v.getId() == R.id.back_image){
            finish();
        }else if (v.getId() ==R.id.one_text||v.getId() ==R.id.two_text||v.getId() ==R.id.three_text||v.getId() ==R.id.four_text){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    //输入变化回调
    class EditChangedListener implements TextWatcher
    {
        /**
         * The boxes in display order. Piece i of the split text is written to lists.get(i).
         */
        List<TextView> lists = new ArrayList<>();

        EditChangedListener() {

            lists.add(one_text);
            lists.add(two_text);
            lists.add(three_text);
            lists.add(four_text);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

            // Every change repaints the boxes from the whole text, one character per box, and
            // empties the boxes past its end.
            String chars[] = s.toString().split("");
            for (int i = chars.length; i < lists.size(); i++) {
                lists.get(i).setText("");
            }

            for (int i = 0; i < chars.length; i++) {
                // Cleared so that an earlier rejection message disappears once the user types
                // again.
                hint_text.setText("");
                lists.get(i).setText(chars[i]);
                lists.get(i).setBackgroundResource(R.drawable.yellow_null_frame);
                // Sending is triggered only on the pass that writes the last box, and the whole
                // text goes as the captcha. Without a key, the user is told to tap the image
                // instead.
                if (i==lists.size()-1){
                    if (key!=null){
                        getCodeSMS(key,s.toString());
                    }else {
                        network_hint_text.setText("请点击图片刷新");
                    }

                }
            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
    /**
     * Posts the phone and usage code from the launch extras together with the captcha key and the
     * typed text. usage is sent as the decimal string of the int "code" extra.
     */
    void getCodeSMS(String key,String captcha){
        Map<String,String> map = new HashMap<>();
        map.put("phone",getIn().getString("phone"));
        map.put("key",key);
        map.put("usage",getIn().getInt("code")+"");
        map.put("captcha",captcha);
        new MyService(this, Request.Method.POST, Url.getServiceUrl() + "captcha/sms", map, null, false, null) {
            @Override
            public void onStart(String cacheData) {
                setToast(MyDialogActivity.this,"正在发送...");
            }

            @Override
            public void onSuccess(String result,int statusCode) {
                Gson gson = MyApplication.getMyGson();
                HTTPResult<captcha_sms> httpResult = gson.fromJson(result, new TypeToken<HTTPResult<captcha_sms>>() {}.getType());

                Log.e("校验 http code",httpResult.getCode()+"");
                switch (httpResult.getCode()){

                    // On success, the SMS code from the response is put under "code" and handed to
                    // backIntent.
                    case Key.NORMAL_DATA:
                        setToast(MyDialogActivity.this,"发送成功");
                        Bundle bundle = new Bundle();
                        bundle.putString("code",httpResult.getData().getCode());
                        backIntent(bundle);
                        break;


                    // A rejected captcha shows the failure hint and loads a new image, whose key
                    // replaces the old one. Codes other than these two are only logged.
                    case Key.CODE_IMAGE_CODE_ERROR:
                        hint_text.setText("验证失败");
                        getCodeImage();
                        break;
                }
            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
                // A network failure only shows a toast. The typed text and key stay, so nothing is
                // resent until the text changes again.
                setToast(MyDialogActivity.this,"发送失败");
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }


}
