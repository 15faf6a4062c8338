/*
 * Shows one web page in a WebView under an action bar built from the launch extras. onCreate sets
 * up the bar and the back arrow, findId binds the WebView, and action configures it, loads the
 * page and wires whichever bar buttons were given. A back press steps through the page history
 * before leaving the screen, and onDestroy releases the WebView. The share button sends the page
 * URL, title, content and the thumbnail if it has loaded. The follow button posts the article ID
 * to the favourites service.
 */
package com.renvedor.mobile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.login.LoginActivity2;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.MyDialog;
import com.renvedor.mobile.utils.RulerMapping;

import java.util.HashMap;
import java.util.Map;

/**
 * The web page screen. Extras: "URL" the page, "TITLE" the bar title; "ONE" and "TWO" the icons of
 * the share and follow buttons (shown only when given), with "CONTENT" the share text, "IMG" the
 * share image and "ID" the knowledge article that follow adds to the favourites.
 */
public class Web extends MyActivity {

    WebView web_view;
    Bundle bundle;
    /** The share thumbnail, loaded in the background; sharing goes ahead without it. */
    Bitmap img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // getIn() may be null when the screen starts without extras; an empty bundle makes the
        // later getString and getInt calls return null or 0 instead of failing.
        bundle = getIn() != null ? getIn() : new Bundle();
        // A missing ONE or TWO reads as 0, the same value action checks before wiring those
        // buttons.
        setActionBarTitle(1, R.mipmap.back_black, bundle.getString("TITLE"), null,
                bundle.getInt("ONE"), bundle.getInt("TWO"), R.color.white, true);
        // The bar's back arrow goes through onBackPressed, so it also steps back through the page
        // history first.
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void findId() {
        web_view = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void action() {
        WebSettings settings = web_view.getSettings();
        // Pages that depend on scripts or local storage need both of these settings to run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        web_view.setWebViewClient(new WebViewClient());
        // Without a URL the view stays blank, but the buttons below are still wired.
        if (bundle.getString("URL") != null) {
            web_view.loadUrl(bundle.getString("URL"));
        }
        // The thumbnail is fetched only when the share button exists. It loads on its own thread,
        // and any exception is only printed, which leaves img null.
        if (bundle.getInt("ONE") != 0) {
            if (bundle.getString("IMG") != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            img = RulerMapping.getBitmap(bundle.getString("IMG"), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            getActionBarIconImageOneView(this).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // img is read when the button is tapped, so the thumbnail goes along only if
                    // the background load has finished by then.
                    MyDialog.Share(Web.this, bundle.getString("URL"), bundle.getString("TITLE"),
                            bundle.getString("CONTENT"), img);
                }
            });
        }
        if (bundle.getInt("TWO") != 0) {
            getActionBarIconImageTwoView(this).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow();
                }
            });
        }
    }

    /** Adds the article "ID" to the knowledge favourites; logged out, it opens the login first. */
    void follow() {
        if (AllOnly.getToken() == null) {
            setIntent(this, LoginActivity2.class, null, 0);
            return;
        }
        Map<String, String> map = new HashMap<>();
        // An absent ID extra is sent as "0".
        map.put("konwId", "" + bundle.getInt("ID"));
        // The MyService object is not kept; its callbacks below report the outcome.
        new MyService(this, Request.Method.POST, Url.getServiceUrl() + Url.favorite_know, map, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int code) {
                // Only the NORMAL_DATA code counts as success; a reply with any other code shows
                // nothing.
                if (code == Key.NORMAL_DATA) {
                    setToast(Web.this, "关注成功");
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                setToast(Web.this, "关注失败");
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    @Override
    public void onBackPressed() {
        // web_view is still null if back is pressed before findId has run.
        if (web_view != null && web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources when the screen closes; the null check covers a screen
        // that closes before findId.
        if (web_view != null) {
            web_view.destroy();
        }
        super.onDestroy();
    }
}
