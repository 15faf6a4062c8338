/*
 * Checks the launcher's StartActivity under Robolectric. The tests cover first-run consent and the
 * intro pager leading to HomeActivity, the consent dialog's links and its refusal, and the
 * permission request path. They also cover back during the countdown, and a later run that shows
 * the splash image HomeActivity cached from item/open. The SharedPreferences flag "isFirst" ties
 * the consent tests together: each sets it to false before building the activity, accepting is
 * expected to set it true, and refusing leaves it false. Every test builds the activity with
 * setup, so any dialog is already shown when ShadowDialog.getLatestDialog is read.
 */
package com.renvedor.mobile.activity.start;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.renvedor.core.activity.PermissionsActivity;
import com.renvedor.core.power.Management;
import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.utils.SpUtils;

import org.junit.Test;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's splash (under MyApplication, as Android starts it) and the intro pager. */
public class StartJobTest extends JobTestBase {

    /**
     * The application Robolectric created for the run. SpUtils reads and writes through it, so the
     * activity and the test see the same preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** First run: consent, the skip text, the intro's three pages tapped through, then home. */
    @Test
    public void firstRunGoesThroughConsentAndIntroToHome() {
        assertTrue(app instanceof MyApplication);
        // Cleared before the activity is built; the assertions below expect accepting consent to
        // turn it to true.
        SpUtils.putBoolean(app, "isFirst", false);
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        click(consent.findViewById(R.id.pro_ok_btn));
        assertTrue(SpUtils.getBoolean(app, "isFirst", false));
        assertFalse(consent.isShowing());

        click(start.findViewById(R.id.start_text));
        // Polled rather than checked right after the click, so the test still passes if the skip
        // starts the intro from queued work.
        waitFor("the intro after the skip", () -> shadowOf(start).peekNextStartedActivity() != null);
        LntroduceActivity intro = follow(start, LntroduceActivity.class);
        ViewPager pager = intro.introduce_viewpager;
        // Each of the three pages is checked to be current before its image is tapped. So a tap on
        // page n is expected to move the pager to n+1, and the tap on page 2 leads to
        // HomeActivity.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            click(intro.detailsAdapter.getItem(page).getView().findViewById(R.id.introduce_image));
        }
        follow(intro, HomeActivity.class);
    }

    /** The consent dialog's links open their pages in Web; refusing closes the app. */
    @Test
    public void consentLinksOpenWebAndRefusalCloses() {
        SpUtils.putBoolean(app, "isFirst", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        click(consent.findViewById(R.id.pro_text1));
        // Both links lead to Web, and each URL is checked only by how its path ends, not by its
        // host.
        assertTrue(follow(start, Web.class).getIn().getString("URL").endsWith("/help/private_policy.html"));
        click(consent.findViewById(R.id.pro_text2));
        assertTrue(follow(start, Web.class).getIn().getString("URL").endsWith("/help/register_info.html"));
        click(consent.findViewById(R.id.pro_no_btn));
        assertTrue(start.isFinishing());
        // Refusal leaves isFirst false, so a later start would find the flag as it was before
        // consent was asked.
        assertFalse(SpUtils.getBoolean(app, "isFirst", false));
    }

    /** A missing permission: the request screen is offered, and a refusal there closes the app. */
    @Test
    public void missingPermissionAsksAndRefusalCloses() {
        // Denying only the first entry of Management.PERMISSIONS is enough for the start screen to
        // show its asking dialog.
        shadowOf(app).denyPermissions(Management.PERMISSIONS[0]);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent request = shadowOf(start).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), request.getComponent().getClassName());
        // Feeding PERMISSIONS_DENIED back as the result of that same request intent is what the
        // splash is expected to answer by finishing.
        shadowOf(start).receiveResult(request, PermissionsActivity.PERMISSIONS_DENIED, null);
        assertTrue(start.isFinishing());
    }

    /** Back during the countdown closes the splash, and nothing opens after it. */
    @Test
    public void backDuringTheCountdownOpensNothing() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        start.get().onBackPressed();
        // The controller is taken through pause, stop and destroy after back. Any countdown left
        // running would then start an activity while settle advances 4000 ms, which the null check
        // rules out.
        start.pause().stop().destroy();
        settle(4000);
        assertNull(shadowOf(start.get()).peekNextStartedActivity());
    }

    /** Later runs: the splash shows the image HomeActivity cached from item/open and the countdown leads home. */
    @Test
    public void laterRunShowsCachedSplashAndCountsDownToHome() throws Exception {
        SpUtils.putString(app, "one1_0_4", "one1_0_4");
        final HomeActivity home = open(HomeActivity.class, null);
        // HomeActivity stores the item/open response under the base URL plus path, and the splash
        // reads it on the next start, so the test waits until that key is non-empty before
        // finishing home.
        waitFor("item/open cached", () -> !SpUtils.getString(app, base + "item/open", "").isEmpty());
        home.finish();

        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        final ImageView image = (ImageView) start.findViewById(R.id.start_image);
        // Compares bitmap identity: the image view must hold the very bitmap the image loader
        // keeps in memory for the server's splash URL, not just any image.
        waitFor("the server's splash image shown", () -> {
            List<Bitmap> got = MemoryCacheUtils.findCachedBitmapsForImageUri(base + "img/splash.png",
                    ImageLoader.getInstance().getMemoryCache());
            return !got.isEmpty() && ((BitmapDrawable) image.getDrawable()).getBitmap() == got.get(0);
        });
        waitFor("home after the countdown", () -> shadowOf(start).peekNextStartedActivity() != null);
        follow(start, HomeActivity.class);
    }
}
