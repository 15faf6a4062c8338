/*
 * Checks the My tab of the home screen for a logged-in member: the profile it shows, the screen
 * each entry row opens, that showing the tab again keeps one divider, and logout. myTab logs in,
 * switches tabs and waits for the UserFragment's request flag. tap lays a list out so its rows
 * exist, taps one and reads the activity it started. The logout test follows into
 * EditInfoActivity, confirms in its dialog and hands its result back to home. It then checks that
 * the session is gone locally and on the server.
 */
package com.renvedor.mobile.fragment.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.book.BookListActivity;
import com.renvedor.mobile.activity.care.CareListActivity;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.activity.login.LoginActivity2;
import com.renvedor.mobile.activity.order.OrderListActivity;
import com.renvedor.mobile.activity.user.AboutActivity;
import com.renvedor.mobile.activity.user.EditInfoActivity;
import com.renvedor.mobile.activity.user.HouseListActivity;
import com.renvedor.mobile.activity.user.SuggestActivity;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UserJobTest extends JobTestBase {

    private HomeActivity home;

    /** Logs in, opens the home screen and its My tab, and waits for the profile. */
    private UserFragment myTab() throws Exception {
        login("13800000001");
        home = open(HomeActivity.class, null);
        click(home.findViewById(R.id.my_frame));
        UserFragment tab = null;
        // The tab's fragment is found by type among the manager's fragments, keeping the last
        // match.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) tab = (UserFragment) f;
        }
        final UserFragment my = tab;
        waitFor("profile", () -> my.request);
        return my;
    }

    /** Taps row i of a list and returns the class of the screen it opened. */
    private String tap(RecyclerView list, int i) {
        // Measuring with a 0 spec (unspecified) and laying out at 1000 by 2000 makes the list
        // create its child views, so getChildAt(i) is a row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        click(list.getChildAt(i).findViewById(R.id.click_linear));
        Intent next = shadowOf(home).getNextStartedActivity();
        // null when the tap started no activity, which lets the waitFor in the first test tap
        // again until Web opens.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void myTabShowsTheProfileAndOpensItsEntries() throws Exception {
        final UserFragment my = myTab();
        assertEquals("张三", my.name_text.getText().toString());
        assertEquals("准备装修", my.state_text.getText().toString());
        assertEquals(BookListActivity.class.getName(), tap(my.business_recycler, 0));
        assertEquals(OrderListActivity.class.getName(), tap(my.business_recycler, 1));
        assertEquals(CareListActivity.class.getName(), tap(my.business_recycler, 2));
        assertEquals(HouseListActivity.class.getName(), tap(my.business_recycler, 3));
        // Row 0 opens Web only once the customer service address has loaded, so the tap is
        // repeated until it does.
        waitFor("customer service address", () -> Web.class.getName().equals(tap(my.consult_recycler, 0)));
        assertEquals(SuggestActivity.class.getName(), tap(my.consult_recycler, 2));
        assertEquals(AboutActivity.class.getName(), tap(my.consult_recycler, 3));
    }

    @Test
    public void showingTheTabAgainKeepsOneDivider() throws Exception {
        UserFragment my = myTab();
        click(home.findViewById(R.id.shop_frame));
        click(home.findViewById(R.id.my_frame));
        // Switching to the shop tab and back shows the tab again, and its consult list must still
        // carry exactly one item decoration.
        assertEquals(1, my.consult_recycler.getItemDecorationCount());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        UserFragment my = myTab();
        String token = AllOnly.getToken();
        click(my.edit_frame);
        // The edit frame starts EditInfoActivity for a result; the request intent is kept so the
        // result can be handed to home afterwards.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        final EditInfoActivity info = follow(home, EditInfoActivity.class);
        click(info.findViewById(R.id.edit_info_logout));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.logout_yes));
        waitFor("logout", info::isFinishing);
        // The info screen's result intent is passed to home through receiveResult, which is what
        // makes home react to the logout.
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        // Home answers by returning to its first page and starting the login screen.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.home_viewpager)).getCurrentItem());
        assertEquals(LoginActivity2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(AllOnly.getToken());
        assertNull(new UserInfo(home).getUserLoginInfo().getString("token"));
        // The token saved before logout now gets the login-timeout code from the server, so the
        // session ended there as well.
        assertEquals(Key.CODE_LOGIN_TIMEOUT, callAs(token, "member/profile"));
    }

    private int callAs(String token, String path) throws Exception {
        // Puts the token back into AllOnly so the following call sends it.
        AllOnly.setToken(token);
        return call("GET", path, "").get("code").getAsInt();
    }
}
