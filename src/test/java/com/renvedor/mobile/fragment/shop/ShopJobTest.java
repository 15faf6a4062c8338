package com.renvedor.mobile.fragment.shop;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.QrCodeActivity;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.activity.shop.ShopActivity;
import com.renvedor.mobile.activity.shop.ShopCateActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopJobTest extends JobTestBase {

    /** The shop tab's reload runs a second after the tab shows. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void shopTabShowsTheFeedAndItsTilesOpenTheirScreens() {
        final HomeActivity home = open(HomeActivity.class, null);
        click(home.findViewById(R.id.shop_frame));
        later();
        final RecyclerView building = (RecyclerView) home.findViewById(R.id.shop_recyc_building);
        waitFor("shop feed", () -> building.getAdapter().getItemCount() > 1);
        assertEquals(5, building.getAdapter().getItemCount());
        click(item(building, 1).findViewById(R.id.shop_list_icon));
        ShopActivity shop = follow(home, ShopActivity.class);
        assertEquals("111", shop.getIn().getString("cateId"));

        click(home.findViewById(R.id.icon_image_one));
        follow(home, ShopCateActivity.class);
        click(home.findViewById(R.id.icon_image_two));
        follow(home, QrCodeActivity.class);
    }
}
