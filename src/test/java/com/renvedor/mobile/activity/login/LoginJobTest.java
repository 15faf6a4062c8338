/*
 * Exercises LoginActivity2 against the server: the way in from the My tab, the consent tick, the
 * phone and code checks, the captcha dialog, the SMS code and the login. It then follows the three
 * first-login steps whose choices show up on the My tab and in the house list. sms and typeLogin
 * are static so that IdentityJobTest drives the same screens through them. sms returns the captcha
 * dialog so that a caller passing its own text can inspect the refusal. Codes and profiles are
 * read from the server's replies rather than guessed.
 */
package com.renvedor.mobile.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.MainActivity;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.activity.user.EditTextActivity;
import com.renvedor.mobile.activity.user.HouseListActivity;
import com.renvedor.mobile.fragment.user.UserFragment;
import com.renvedor.mobile.utils.UserInfo;
import com.renvedor.mobile.wxapi.WXEntryActivity;

import org.junit.Test;

import backend.BackendServer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobTest extends JobTestBase {

    /** The login screen as a logged-out user reaches it: the My tab of the home screen. */
    private LoginActivity2 loginScreen() {
        HomeActivity home = open(HomeActivity.class, null);
        click(home.findViewById(R.id.my_frame));
        return follow(home, LoginActivity2.class);
    }

    /**
     * Asks for an SMS code as the user does: "get code" opens the captcha dialog, the given text (the
     * stand-in's own captcha when null) is typed, and the dialog's result goes back to the screen.
     */
    static MyDialogActivity sms(BackendServer server, Activity screen, View getCode, String text) {
        // "get code" starts MyDialogActivity for a result. The intent is kept so that the dialog's
        // result can be delivered back to the same request.
        click(getCode);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        final MyDialogActivity dialog = follow(screen, MyDialogActivity.class);
        // key is set when the captcha image reply comes, and the server's captcha text is looked
        // up by that key.
        waitFor("captcha image", () -> dialog.key != null);
        dialog.code_edit.setText(text == null ? server.captchaText(dialog.key) : text);
        // Only the server's own captcha text makes the dialog finish. With any other text it stays
        // open, so a result is delivered only in the null case.
        if (text == null) {
            waitFor("SMS sent", dialog::isFinishing);
            shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        }
        return dialog;
    }

    /**
     * Fills both fields and taps login; any checking of the values is left to the screen.
     */
    static void typeLogin(LoginActivity2 login, String phone, String code) {
        login.phone_textInputEditText.setText(phone);
        login.code_textInputEditText.setText(code);
        click(login.login_button);
    }

    @Test
    public void memberLogsInWithCaptchaAndSmsFromTheMyTab() throws Exception {
        final LoginActivity2 login = loginScreen();
        click(login.mCheckImage);
        login.phone_textInputEditText.setText("13800000001");
        sms(server, login, login.code_text, null);
        // Once the code is sent, code_text stays unclickable while its countdown runs.
        assertEquals(false, login.code_text.isClickable());
        typeLogin(login, "13800000001", server.lastSmsCode("13800000001"));
        waitFor("login", login::isFinishing);
        String token = new UserInfo(login).getUserLoginInfo().getString("token");
        assertEquals(token, AllOnly.getToken());
        assertEquals("13800000001", call("GET", "member/profile", "").getAsJsonObject("data").get("phone").getAsString());
    }

    /** Taps the given rows of a first-login step once its list is there, then its button; the step finishes. */
    private static EditTextActivity step(final EditTextActivity screen, int count, int... picks) {
        final RecyclerView rows = screen.findViewById(R.id.edit_text_recyc);
        // Waiting for an exact count means each step's list is complete before rows are tapped: 4
        // rows, then 6, then 4 in the first-login test.
        waitFor("the step's list", () -> rows.getAdapter().getItemCount() == count);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // picks are adapter positions, and they match child indexes only because the whole list
        // fits in the 1000 by 2000 layout.
        for (int row : picks) {
            click(rows.getChildAt(row).findViewById(R.id.edit_check_icon));
        }
        click(screen.findViewById(R.id.edit_text_style_choose));
        waitFor("the step saved", screen::isFinishing);
        return screen;
    }

    @Test
    public void firstLoginStepsThroughHouseStylesAndPhaseToTheMyTab() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        click(home.findViewById(R.id.my_frame));
        LoginActivity2 login = follow(home, LoginActivity2.class);
        click(login.mCheckImage);
        login.phone_textInputEditText.setText("13900000005");
        sms(server, login, login.code_text, null);
        typeLogin(login, "13900000005", server.lastSmsCode("13900000005"));
        waitFor("login", login::isFinishing);
        // Each step is started by the one before it. The picks are row 1, then rows 0 and 2, then
        // row 1, and they become the phase and styles checked below.
        EditTextActivity layout = step(follow(login, EditTextActivity.class), 4, 1);
        EditTextActivity styles = step(follow(layout, EditTextActivity.class), 6, 0, 2);
        step(follow(styles, EditTextActivity.class), 4, 1);

        click(home.findViewById(R.id.my_frame));
        View my = null;
        // The My tab's fragment is found by type among the home screen's fragments; if more than
        // one matches, the last one wins.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) my = f.getView();
        }
        final TextView phase = my.findViewById(R.id.state_text);
        // The phase text arrives with the profile reply, so the test waits for it before reading
        // the style text, which comes from the same profile.
        waitFor("profile on the My tab", () -> "正在装修".contentEquals(phase.getText()));
        assertEquals("#  现代、新中式", ((TextView) my.findViewById(R.id.style_text)).getText().toString());

        HouseListActivity houses = open(HouseListActivity.class, null);
        final RecyclerView list = houses.findViewById(R.id.recyc);
        waitTimed("the house", () -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("2房1厅1卫  0㎡", ((TextView) list.getChildAt(0).findViewById(R.id.house_item_area)).getText().toString());
    }

    @Test
    public void loginChecksConsentPhoneAndCaptcha() {
        LoginActivity2 login = open(LoginActivity2.class, null);
        // Without the consent tick, the login is refused and mCheckHintText2 is shown.
        typeLogin(login, "13800000001", "123456");
        assertEquals(View.VISIBLE, login.mCheckHintText2.getVisibility());
        click(login.mCheckImage);
        typeLogin(login, "1380000", "123456");
        assertEquals(View.VISIBLE, login.phone_hint_text.getVisibility());
        // With a valid phone but a two-digit code, the code hint shows and the phone hint goes
        // invisible, so only the current fault is marked.
        typeLogin(login, "13800000001", "12");
        assertEquals(View.VISIBLE, login.code_hint_text.getVisibility());
        assertEquals(View.INVISIBLE, login.phone_hint_text.getVisibility());
        // With "abcd" the dialog does not finish. Its hint shows the refusal, and no code reaches
        // the server for that phone.
        final MyDialogActivity dialog = sms(server, login, login.code_text, "abcd");
        waitFor("captcha refused", () -> "验证失败".equals(dialog.hint_text.getText().toString()));
        assertNull(server.lastSmsCode("13800000001"));
        // characters taken back leave their boxes
        dialog.code_edit.setText("ab");
        // With two characters typed, the second box holds "b" and the third and fourth boxes are
        // empty again.
        assertEquals("b", dialog.two_text.getText().toString());
        assertEquals("", dialog.three_text.getText().toString());
        assertEquals("", dialog.four_text.getText().toString());
    }

    @Test
    public void weChatLoginAsksTheWeChatApp() {
        LoginActivity2 login = open(LoginActivity2.class, null);
        click(login.mCheckImage);
        click(login.wechat_image);
        // The tap sets getOpenId to 1 and, with no WeChat app present, ends in the toast asking
        // for it to be installed.
        assertEquals(1, WXEntryActivity.getOpenId);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twinLoginAndSettingsScreensOpen() {
        LoginActivity old = open(LoginActivity.class, null);
        assertNotNull(old.findViewById(R.id.login_button));
        MainActivity settings = open(MainActivity.class, null);
        // The example text begins with base, the same address the base class tests against.
        assertTrue(((TextView) settings.findViewById(R.id.example_text)).getText().toString().startsWith(base));
    }
}
