/*
 * Sends WeChat sign-in and web-page share requests through the API object that MyApplication
 * holds. WeChat delivers its answer to this screen, which passes the intent to handleIntent so
 * onReq or onResp runs, then closes. The static getOpenId must be set by the asking screen before
 * WeChatLogin, because onResp reads it to pick the receiver.
 */
package com.renvedor.mobile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.activity.login.LoginActivity2;
import com.renvedor.mobile.activity.user.BangActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's reply screen, and the app's WeChat sign-in and share requests. getOpenId names who
 * asked for sign-in: 1 the login screen (LoginActivity2), 2 the account binding screen
 * (BangActivity), 0 nobody; the granted code goes to that screen's getWeChatOpenId.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and read only in onResp, so whichever screen sets it last decides where the next
     * sign-in code goes.
     */
    public static int getOpenId = 0;

    public static void WeChatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "renvedor_login";
        // sendReq returning false means the request never reached WeChat, so the user gets the
        // install prompt instead.
        if (!MyApplication.getWeChatApi().sendReq(req)) {
            MyApplication.getApplication().setToast("请先安装微信");
        }
    }

    /**
     * Shares the web page url with its title, content and thumbnail (may be null). scene 0 is a
     * chat, 1 the Moments timeline.
     */
    public static void WeChatShare(String url, String title, String content, Bitmap img, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        if (img != null) {
            // The thumbnail is always scaled to 120x120 before it is attached.
            msg.setThumbImage(Bitmap.createScaledBitmap(img, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each share's transaction id differ from the one before.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 1 picks the timeline; any other value shares to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!MyApplication.getWeChatApi().sendReq(req)) {
            MyApplication.getApplication().setToast("请先安装微信");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent is not a WeChat message, the screen closes at once instead of staying
        // open empty.
        if (!MyApplication.getWeChatApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see this reply rather than the one that
        // first opened the screen.
        setIntent(intent);
        MyApplication.getWeChatApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that WeChat starts are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful sign-in reply carries a code forward; cancelled or refused sign-ins
        // and share replies just close the screen.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) baseResp).code;
            if (getOpenId == 1 && LoginActivity2.getLoginActivity() != null) {
                LoginActivity2.getLoginActivity().getWeChatOpenId(code);
            } else if (getOpenId == 2 && BangActivity.getBangActivity() != null) {
                BangActivity.getBangActivity().getWeChatOpenId(code);
            }
        }
        // The screen closes after every reply, whether or not a code was forwarded.
        finish();
    }
}
