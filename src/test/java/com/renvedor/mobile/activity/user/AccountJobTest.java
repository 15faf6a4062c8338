/*
 * Tests account screens against the test server. BangActivity's bindings list is used to unbind
 * WeChat, then to try binding it again without the WeChat app. The suggestion screen is shown to
 * send only once text is entered, and the about screen to show its version, run an update check
 * and open the privacy policy. weChatBound reads the binding state back from the server, so
 * unbinding is checked where it is stored as well as on screen.
 */
package com.renvedor.mobile.activity.user;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** WeChat binding, suggestions and the about screen. */
public class AccountJobTest extends JobTestBase {

    /**
     * Reads entry 1 of member/binded's data array, the same position as the list row the test
     * taps; binded is expected to be 0 once unbound.
     */
    private int weChatBound() throws Exception {
        return call("GET", "member/binded", "").getAsJsonArray("data").get(1).getAsJsonObject().get("binded").getAsInt();
    }

    @Test
    public void weChatIsUnboundAndBindingAsksTheWeChatApp() throws Exception {
        login("13800000001");
        EditInfoActivity info = open(EditInfoActivity.class, null);
        click(info.findViewById(R.id.edit_info_bang));
        final BangActivity bang = follow(info, BangActivity.class);
        final RecyclerView rows = bang.findViewById(R.id.third_recycler);
        waitFor("bindings", () -> rows.getAdapter().getItemCount() == 3);
        // Measure and layout give the RecyclerView child views, so getChildAt returns rows. The
        // layout is repeated inside the later wait because the list reloads after unbinding.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        click(rows.getChildAt(1).findViewById(R.id.click_linear));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor("unbound", () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, weChatBound());
        waitFor("list reloaded", () -> {
            rows.layout(0, 0, 1000, 1000);
            return "未绑定".equals(((TextView) rows.getChildAt(1).findViewById(R.id.state_text)).getText().toString());
        });
        click(rows.getChildAt(1).findViewById(R.id.click_linear));
        // After the bind tap, the static WXEntryActivity.getOpenId is expected to be 2, alongside
        // the toast asking for WeChat to be installed.
        assertEquals(2, WXEntryActivity.getOpenId);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestionIsSentOnlyWithText() throws Exception {
        login("13800000001");
        final SuggestActivity suggest = open(SuggestActivity.class, null);
        View send = suggest.getActionBarHintTextView(suggest);
        // The send action starts out unclickable; the text entered next is padded with spaces on
        // both sides.
        assertFalse(send.isClickable());
        ((EditText) suggest.findViewById(R.id.suggest_edit)).setText("  希望增加夜间模式 ");
        click(send);
        waitFor("sent", suggest::isFinishing);
        assertEquals("发送成功，感谢您的宝贵意见，我们会不断完善！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndOpensThePolicies() {
        AboutActivity about = open(AboutActivity.class, null);
        assertEquals("版本号：v1.0.0", ((TextView) about.findViewById(R.id.about_tv_version)).getText().toString());
        click(about.findViewById(R.id.about_btn0));
        waitFor("update check", () -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        click(about.findViewById(R.id.about_btn1));
        // getNextStartedActivity takes the intent off the shadow's queue as it reads it, unlike
        // peekNextStartedActivity.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Web.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop.example/help/private_policy.html", page.getBundleExtra("INTENT_KEY").getString("URL"));
    }
}
