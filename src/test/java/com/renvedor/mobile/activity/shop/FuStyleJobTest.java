package com.renvedor.mobile.activity.shop;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.mydata.Type;
import com.renvedor.mobile.utils.RulerMapping;

import org.junit.Test;


import static com.renvedor.mobile.activity.shop.CateJobTest.count;
import static com.renvedor.mobile.activity.shop.CateJobTest.later;
import static com.renvedor.mobile.activity.shop.CateJobTest.row;
import static org.junit.Assert.assertEquals;

public class FuStyleJobTest extends JobTestBase {

    @Test
    public void styleBannerListsSetsPagedAndASetLeadsToItsGoods() throws Exception {
        // a banner of kind 8 over all six styles, as the home and shop feeds map it
        Type jump = MyApplication.getMyGson().fromJson("{\"kind\":8,\"id\":0,\"ids\":[1,2,3,4,5,6]}", Type.class);
        FuStyleListActivity list = (FuStyleListActivity) open(RulerMapping.getActivity(8), RulerMapping.setBundle(jump, "风格", ""));
        later();
        final RecyclerView sets = (RecyclerView) list.findViewById(R.id.recycler);
        waitFor("first page", () -> count(sets) == 21);
        Notices notices = new Notices(sets.getAdapter());
        row(sets, 20);
        later();
        waitFor("second page", () -> count(sets) == 24);
        // the first page's footer goes and the second page's rows come, each as notified
        notices.check();

        // a pull to refresh, made at the top of the list as a user makes it, starts again at the first page
        row(sets, 0);
        pull((SwipeRefreshLayout) list.findViewById(R.id.swip_lay));
        // past the 1 s delay of a load-more, which the refresh is not to start here
        later();
        assertEquals(21, count(sets));

        click(row(sets, 0).findViewById(R.id.fu_style_item_icon));
        FuStyleDetailActivity set = follow(list, FuStyleDetailActivity.class);
        later();
        final RecyclerView spaces = (RecyclerView) set.findViewById(R.id.recycler);
        waitFor("the set's spaces", () -> count(spaces) == 4);
        RecyclerView livingRoom = (RecyclerView) row(spaces, 1).findViewById(R.id.fu_style_item_recycle);
        click(row(livingRoom, 0).findViewById(R.id.fu_style_item_item_icon));
        assertEquals(1, follow(set, GoodsDetailsActivity.class).getIn().getInt("goodsId"));
    }
}
