/*
 * Shows a contact-support screen with three entries: online consulting opens a web page, the
 * hotline entry opens a dialog with a phone number, and a third entry opens the call-booking
 * screen. The web page's address is not built in; action() requests it when it attaches the
 * listeners, and the success callback stores it in customerServiceUrl. That field is the only
 * state shared between the request and the consult button, which reads it on each tap. action()
 * uses the views that findId() looks up, so findId() must run first.
 */
package com.renvedor.mobile.activity.service;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.book.BookCallActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

public class ServiceActivity extends MyActivity {

    private View mConsult;

    private View mCall;

    private View mBookCall;

    /**
     * Stays null until CustomerService() gets a normal status back, so a tap before the reply
     * arrives, or after a failed or abnormal reply, takes the toast branch.
     */
    private String customerServiceUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        setActionBarTitle(0,
                R.mipmap.back_black,
                "联系客服",
                null,
                0,
                0,
                R.color.white, true);

        // The action-bar arrow and the hardware back key in onKeyDown both leave through
        // backIntent(null), so both exits behave the same.
        getActionBarBack(this)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backIntent(null);
                    }
                });
    }

    @Override
    protected void findId() {
        mConsult = findViewById(R.id.service_consult);
        mCall = findViewById(R.id.service_call);
        mBookCall = findViewById(R.id.service_book_call);
    }

    @Override
    protected void action() {

        // The request starts before the click listeners are attached, so the first taps can come
        // before the URL has been stored.
        CustomerService();

        mConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is checked on each tap rather than once, so a reply that arrives after
                // the screen opens is still used.
                if (customerServiceUrl != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", customerServiceUrl);
                    bundle.putString("TITLE", "在线咨询");
                    // The web screen gets the fetched address under "URL" and a fixed title under
                    // "TITLE".
                    setIntent(ServiceActivity.this, Web.class, bundle, 0);
                }else{
                    setToast(ServiceActivity.this, "网络异常，链接客服失败");
                }

            }
        });
        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.createServiceDialog(ServiceActivity.this,
                        "示例家居客服热线",
                        "400-000-0000");
            }
        });
        mBookCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIntent(ServiceActivity.this, BookCallActivity.class, null, 0);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and super is not called for it, so it does not reach the
        // default back handling in the parent's onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backIntent(null);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the customer service URL with a loading message. Any status other than 12000 leaves
     * customerServiceUrl unchanged and shows no toast; only a transport failure shows one.
     */
    void CustomerService() {
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + "home/customer-service-url", null, null, true, "正在加载中...") {

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String response, int statusCode) {
                // The body is parsed before the status is checked, and the data is kept only when
                // the status equals Key.NORMAL_DATA.
                HTTPResult<String> httpResult = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<String>>() {
                }.getType());
                if (statusCode == Key.NORMAL_DATA) {
                    customerServiceUrl = httpResult.getData();
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                setToast(ServiceActivity.this, "网络异常，链接客服失败");
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }
}
