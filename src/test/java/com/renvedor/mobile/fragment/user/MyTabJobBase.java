package com.renvedor.mobile.fragment.user;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.home.HomeActivity;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job tests that start logged in on the My tab (UserFragment inside HomeActivity). */
public abstract class MyTabJobBase extends JobTestBase {

    /** Logs member 13800000001 in, starts the app's home screen and turns to the My tab. */
    protected HomeActivity myTab() throws Exception {
        login("13800000001");
        final HomeActivity home = open(HomeActivity.class, null);
        click(home.findViewById(R.id.my_frame));
        waitTimed("My tab", () -> ((RecyclerView) home.findViewById(R.id.consult_reycler)).getChildCount() > 0);
        return home;
    }


    /** The row of a list at a position, scrolled into view and bound. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    /** The item of a list that shows the given text. */
    protected static View item(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        fail("no item " + text);
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps an entry of the My tab and starts the screen it opens. */
    protected static <T extends Activity> T fromMyTab(HomeActivity home, String label, Class<T> expected) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.business_reycler);
        click(item(list, label).findViewById(R.id.click_linear));
        return follow(home, expected);
    }
}
