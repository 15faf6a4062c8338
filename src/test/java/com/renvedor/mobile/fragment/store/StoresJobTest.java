package com.renvedor.mobile.fragment.store;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.R;
import com.renvedor.mobile.StoreJobTestBase;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.activity.store.ExpMapActivity;

import org.junit.Test;


import static com.renvedor.mobile.activity.shop.CateJobTest.later;
import static com.renvedor.mobile.activity.shop.CateJobTest.row;
import static org.junit.Assert.assertEquals;

public class StoresJobTest extends StoreJobTestBase {

    private static RecyclerView rows(Activity home) {
        return (RecyclerView) home.findViewById(R.id.explor_recycler);
    }

    private static View firstRow(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getChildAt(0);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void storesTabListsTheCitysStoresAndFollowsACityChange() throws Exception {
        final HomeActivity home = open(HomeActivity.class, null);
        click(home.findViewById(R.id.store_frame));
        // located in 上海市: the first page of its 24 stores, and the load-more footer
        waitTimed("first page of 上海市", () -> rows(home).getAdapter().getItemCount() == 21);
        assertEquals("上海体验店1", name(firstRow(rows(home))));

        // the footer loads the second page: 24 stores and the footer, each change notified where it is
        Notices notices = new Notices(rows(home).getAdapter());
        row(rows(home), 20);
        later();
        waitFor("second page of 上海市", () -> rows(home).getAdapter().getItemCount() == 25);
        notices.check();

        // a city picked on the home tab (RegionListActivity and HomeFragment2 set these)
        AllOnly.setCityName("北京市");
        AllOnly.setIsSameCity(false);
        click(home.findViewById(R.id.store_frame));
        waitTimed("stores of 北京市", () -> rows(home).getAdapter().getItemCount() == 4);
        assertEquals("北京体验店1", name(firstRow(rows(home))));

        click(firstRow(rows(home)).findViewById(R.id.explor_list_layout));
        assertEquals(125, follow(home, ExpMapActivity.class).getIntent().getBundleExtra("INTENT_KEY").getInt("gc_id"));

        // a refresh that fails keeps the stores, under their one footer, which shows the failure; the store
        // map opened above has its replies first, as a reply cut off by the stop would come as an empty one
        settle(500);
        server.stop();
        pull((SwipeRefreshLayout) rows(home).getParent());
        assertEquals(4, rows(home).getAdapter().getItemCount());
        assertEquals("加载失败", ((TextView) row(rows(home), 3).findViewById(R.id.loadding_text)).getText().toString());
    }
}
