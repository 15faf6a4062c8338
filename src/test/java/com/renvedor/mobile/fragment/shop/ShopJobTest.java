/*
 * Walks the shop tab of the home screen. Its feed loads five entries, a tile in it opens
 * ShopActivity with its category id, and the two icons open the category and QR code screens. The
 * test ends by stopping the server and pulling to refresh, to check that the feed stays shown when
 * the refresh fails.
 */
package com.renvedor.mobile.fragment.shop;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.QrCodeActivity;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.activity.shop.ShopActivity;
import com.renvedor.mobile.activity.shop.ShopCateActivity;

import org.junit.Test;

import static com.renvedor.mobile.activity.shop.CateJobTest.later;
import static com.renvedor.mobile.activity.shop.CateJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShopJobTest extends JobTestBase {

    @Test
    public void shopTabShowsTheFeedAndItsTilesOpenTheirScreens() throws Exception {
        final HomeActivity home = open(HomeActivity.class, null);
        click(home.findViewById(R.id.shop_frame));
        later();
        final RecyclerView building = (RecyclerView) home.findViewById(R.id.shop_recyc_building);
        waitFor("shop feed", () -> building.getAdapter().getItemCount() > 1);
        // waitFor only waits for more than one row; the exact count of 5 is asserted once that
        // holds.
        assertEquals(5, building.getAdapter().getItemCount());
        click(row(building, 1).findViewById(R.id.shop_list_icon));
        ShopActivity shop = follow(home, ShopActivity.class);
        assertEquals("111", shop.getIn().getString("cateId"));

        click(home.findViewById(R.id.icon_image_one));
        follow(home, ShopCateActivity.class);
        click(home.findViewById(R.id.icon_image_two));
        follow(home, QrCodeActivity.class);

        // a refresh that fails leaves the feed shown; the screens opened above have their replies first, as a
        // reply cut off by the stop would come as an empty one
        settle(500);
        server.stop();
        View swipe = building;
        // The list's nearest SwipeRefreshLayout ancestor is found by walking up the parents rather
        // than assumed to be the direct parent.
        while (!(swipe instanceof SwipeRefreshLayout)) {
            swipe = (View) swipe.getParent();
        }
        pull((SwipeRefreshLayout) swipe);
        assertTrue(building.isShown());
    }
}
