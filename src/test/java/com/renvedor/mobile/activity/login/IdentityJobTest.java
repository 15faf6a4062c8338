/*
 * Drives the identity-check and phone-change screens from end to end against the server. It covers
 * a login whose status reply opens the check, the answer on the question screen, and the profile's
 * phone change either by an SMS code sent to the old phone or by the old phone's question. Each
 * screen started for a result is followed in turn, and the intent that started it is kept so that
 * back can hand each finished child's result to its parent, innermost first. answer and
 * bindsNewPhone are shared by the tests, and the server's profile reply is the final check that
 * the phone was bound.
 */
package com.renvedor.mobile.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.user.EditInfoActivity;
import com.renvedor.mobile.utils.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IdentityJobTest extends JobTestBase {

    /** Hands the finished child's result back to the screen that started it for a result. */
    private static void back(Activity parent, Intent asked, Activity child) {
        // The child must already be finishing, or the result code and intent read from it may not
        // be its final answer.
        assertTrue(child.isFinishing());
        // receiveResult needs the same intent the parent started the child with, which is why
        // callers read it off the started-activity queue before they call follow.
        shadowOf(parent).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Picks the option with the given id on the question screen and taps "next". */
    private static void answer(final InterlocutionActivity question, int option) {
        final RecyclerView list = question.problem_recycler;
        // The list is filled only after the screen's reply comes, so it is laid out only once it
        // has an adapter.
        waitFor("question", () -> list.getAdapter() != null);
        // A fixed 1000 by 3000 layout turns the rows into children, so getChildAt(option) finds
        // the option by its position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        click(list.getChildAt(option).findViewById(R.id.choice_linear));
        // The second layout takes in the view changes from the tap before the last child, which
        // holds the "next" button, is looked up.
        list.layout(0, 0, 1000, 3000);
        click(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.new_button));
    }

    /**
     * The phone-change tests open ConfirmPhoneActivity directly with a "type" extra of 2.
     */
    private static Bundle changeType() {
        Bundle b = new Bundle();
        b.putInt("type", 2);
        return b;
    }

    /** Sends the code to the new phone in the screen's phone field, enters it and sees the profile take the phone. */
    private void bindsNewPhone(ConfirmPhoneActivity change, String phone) throws Exception {
        // Null captcha text makes sms type the captcha the server issued, so a code is really sent
        // to the number in the phone field.
        LoginJobTest.sms(server, change, change.get_code_text, null);
        change.code_edit.setText(server.lastSmsCode(phone));
        click(change.login_button);
        waitFor("new phone bound", change::isFinishing);
        // The phone is read back from the server's profile rather than from the screen, so the
        // check covers what was stored.
        assertEquals(phone, call("GET", "member/profile", "").getAsJsonObject("data").get("phone").getAsString());
    }

    @Test
    public void memberAwayForLongAnswersTheIdentityQuestion() throws Exception {
        LoginActivity2 login = open(LoginActivity2.class, null);
        click(login.mCheckImage);
        // Per the test's name, this number is the member who has been away for long, so the login
        // reply starts the check screen instead of finishing.
        login.phone_textInputEditText.setText("13800000002");
        LoginJobTest.sms(server, login, login.code_text, null);
        LoginJobTest.typeLogin(login, "13800000002", server.lastSmsCode("13800000002"));
        // The status reply comes after the login call, so the test waits until a started activity
        // is queued before taking it off.
        waitFor("status reply", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toReady = shadowOf(login).getNextStartedActivityForResult().intent;
        ValidateReadyActivity ready = follow(login, ValidateReadyActivity.class);
        click(ready.start_button);
        Intent toIdent = shadowOf(ready).getNextStartedActivityForResult().intent;
        IdentificationActivity ident = follow(ready, IdentificationActivity.class);
        // The identification screen shows the member's name as the server returned it.
        assertEquals("小李", ident.username_text.getText().toString());
        click(ident.am_button);
        Intent toQuestion = shadowOf(ident).getNextStartedActivityForResult().intent;
        final InterlocutionActivity question = follow(ident, InterlocutionActivity.class);
        answer(question, 2);
        waitFor("answer accepted", question::isFinishing);
        // Results go back innermost first: question to ident, ident to ready, then ready to login.
        // Each parent acts on its child's result before its own is read.
        back(ident, toQuestion, question);
        back(ready, toIdent, ident);
        back(login, toReady, ready);
        assertTrue("the login screen closes once the check is passed", login.isFinishing());
        // The token saved through UserInfo and the one held by AllOnly must be the same.
        String token = new UserInfo(login).getUserLoginInfo().getString("token");
        assertEquals(token, AllOnly.getToken());
        assertEquals("13800000002", call("GET", "member/profile", "").getAsJsonObject("data").get("phone").getAsString());
    }

    @Test
    public void memberChangesPhoneFromTheProfile() throws Exception {
        login("13800000001");
        EditInfoActivity info = open(EditInfoActivity.class, null);
        click(info.findViewById(R.id.edit_info_phone));
        // The phone row first asks for confirmation in an AlertDialog, and its positive button
        // leads to ConfirmPhoneActivity.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        final ConfirmPhoneActivity change = follow(info, ConfirmPhoneActivity.class);
        change.phone_edit.setText("13800000001");
        LoginJobTest.sms(server, change, change.get_code_text, null);
        change.code_edit.setText(server.lastSmsCode("13800000001"));
        click(change.login_button);
        // identifier is set once the old phone's code is accepted, and the same phone field then
        // takes the new number.
        waitFor("old phone confirmed", () -> change.identifier != null);
        change.phone_edit.setText("13900000001");
        // The old code's countdown keeps "get code" unclickable, so the test waits for it to end
        // before it asks for the new phone's code.
        waitFor("countdown over", () -> change.get_code_text.isClickable());
        bindsNewPhone(change, "13900000001");
    }

    @Test
    public void newPhoneCodeAfterAnOldCodeStartsTheCountdown() throws Exception {
        login("13800000001");
        final ConfirmPhoneActivity change = open(ConfirmPhoneActivity.class, changeType());
        // the old phone's code was sent earlier, so no countdown runs on this screen
        String key = call("GET", "captcha/img", "").getAsJsonObject("data").get("key").getAsString();
        // The code is asked for straight from the server with usage=1 and the server's own captcha
        // text, so no countdown starts on the screen.
        call("POST", "captcha/sms", "phone=13800000001&usage=1&key=" + key + "&captcha=" + server.captchaText(key));
        change.phone_edit.setText("13800000001");
        change.code_edit.setText(server.lastSmsCode("13800000001"));
        click(change.login_button);
        waitFor("old phone confirmed", () -> change.identifier != null);
        change.phone_edit.setText("13900000002");
        LoginJobTest.sms(server, change, change.get_code_text, null);
        // After the new phone's code is sent, the label shows a running countdown instead of "0s".
        assertNotEquals("0s", change.get_code_text.getText().toString());
    }

    @Test
    public void oldPhoneAwayIsCheckedByItsQuestion() throws Exception {
        login("13800000001");
        ConfirmPhoneActivity change = open(ConfirmPhoneActivity.class, changeType());
        // replace_text is the way in for a member who no longer has the old phone, going through
        // ValidateReadyActivity.
        click(change.replace_text);
        ValidateReadyActivity ready = follow(change, ValidateReadyActivity.class);
        click(ready.start_button);
        final ConfirmOldPhoneActivity old = follow(ready, ConfirmOldPhoneActivity.class);
        // A seven-digit number is refused with a toast before any request is made.
        old.phone_edit.setText("1380000");
        click(old.confirm_button);
        assertEquals("请正确输入你的手机号", ShadowToast.getTextOfLatestToast());
        old.phone_edit.setText("13800000001");
        click(old.confirm_button);
        waitFor("question screen", () -> shadowOf(old).peekNextStartedActivity() != null);
        final InterlocutionActivity question = follow(old, InterlocutionActivity.class);
        answer(question, 1);
        waitFor("answer accepted", question::isFinishing);
        // Passing the question starts ConfirmPhoneActivity with identifier already set, so the new
        // phone is bound without the old phone's code.
        final ConfirmPhoneActivity bind = follow(question, ConfirmPhoneActivity.class);
        assertNotNull(bind.identifier);
        bind.phone_edit.setText("13900000003");
        bindsNewPhone(bind, "13900000003");
    }

    @Test
    public void leavingTheOldPhoneHelpKeepsTheSession() throws Exception {
        String token = login("13800000001");
        ConfirmPhoneActivity change = open(ConfirmPhoneActivity.class, changeType());
        click(change.replace_text);
        ValidateReadyActivity ready = follow(change, ValidateReadyActivity.class);
        click(ready.getActionBarBack(ready));
        assertTrue(ready.isFinishing());
        // Both the token held in memory and the stored token are unchanged after leaving.
        assertEquals(token, AllOnly.getToken());
        assertEquals(token, new UserInfo(ready).getUserLoginInfo().getString("token"));
    }
}
