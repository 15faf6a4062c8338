/*
 * Checks the order list, order details and order price screens against the server, reached from
 * the My tab or opened directly. Paged lists are moved by asking row for their last position and
 * then waiting on the adapter's count. A Notices object is built on an adapter before a page or a
 * refresh and checked after it. offline and online switch the server between steps, and a service
 * URL that points nowhere makes the first load fail so that its retry can be tested.
 */
package com.renvedor.mobile.activity.order;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvedor.core.utils.MyViewPager;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.fragment.user.MyTabJobBase;
import com.renvedor.mobile.service.Url;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class OrderJobTest extends MyTabJobBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersPageToTheEndAndOpenWithTheirAreasAndPrice() throws Exception {
        HomeActivity home = myTab();
        OrderListActivity list = fromMyTab(home, "订单", OrderListActivity.class);
        final RecyclerView orders = (RecyclerView) list.findViewById(R.id.order_recycler);
        // 21 rows are 20 orders plus a footer. After the next page there are 22: the 21st order at
        // position 20, with the footer moved to 21.
        waitTimed("first page of orders", () -> orders.getAdapter().getItemCount() == 21);
        assertEquals("新建", text(row(orders, 0), R.id.state_text));
        assertEquals("已退款", text(row(orders, 6), R.id.state_text));
        // the refunded order's label, shown in a new row and in a row another order used (as scrolling does)
        RecyclerView.Adapter adapter = orders.getAdapter();
        // One holder is bound to row 6, then to row 1, then to row 6 again. The refunded colour
        // must come back, so binding has to set the colour for every state.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(orders, adapter.getItemViewType(6));
        adapter.bindViewHolder(reused, 6);
        int refunded = ((TextView) reused.itemView.findViewById(R.id.state_text)).getCurrentTextColor();
        adapter.bindViewHolder(reused, 1);
        adapter.bindViewHolder(reused, 6);
        assertEquals(refunded, ((TextView) reused.itemView.findViewById(R.id.state_text)).getCurrentTextColor());
        Notices notices = new Notices(adapter);
        // Asking for the footer row at position 20 brings it on screen, which starts the load of
        // the next page.
        row(orders, 20);
        waitTimed("second page of orders", () -> orders.getAdapter().getItemCount() == 22);
        notices.check();
        assertEquals("上海体验店21", text(row(orders, 20), R.id.shop_text));
        // The footer is kept as a null entry at the end of datas, now at position 21.
        assertNull(((OrderListActivity.MyAdapter) orders.getAdapter()).datas.get(21));

        click(row(orders, 0).findViewById(R.id.order_linear));
        final OrderDetailsActivity details = follow(list, OrderDetailsActivity.class);
        final MyViewPager areas = (MyViewPager) details.findViewById(R.id.region_viewpager);
        // Order 1 has three areas, one page each in the view pager.
        waitTimed("areas of order 1", () -> areas.getAdapter().getCount() == 3);
        assertEquals("3 房 2 厅 1 卫 1 厨房 2 阳台 ", ((TextView) details.findViewById(R.id.size_text)).getText().toString());
        AppBarLayout header = (AppBarLayout) details.findViewById(R.id.app_bar);
        // Collapsing the header turns the toolbar's background white.
        header.setExpanded(false, true);
        waitTimed("header collapsed", () -> ((ColorDrawable) details.findViewById(R.id.toolbar).getBackground()).getColor() == Color.WHITE);
        Fragment first = ((FragmentPagerAdapter) areas.getAdapter()).getItem(0);
        final RecyclerView goods = (RecyclerView) first.getView().findViewById(R.id.region_recycler);
        // header, 20 sub-orders, footer; then the next page replaces the footer
        waitTimed("first page of area 1", () -> goods.getAdapter().getItemCount() == 22);
        Notices areaNotices = new Notices(goods.getAdapter());
        row(goods, 21);
        // 22 rows are a header, 20 sub-orders and a footer; the second page adds two more
        // sub-orders, giving 24.
        waitTimed("second page of area 1", () -> goods.getAdapter().getItemCount() == 24);
        // Idling again and checking that the count is still 24 shows that no extra page followed.
        settle(300);
        assertEquals(24, goods.getAdapter().getItemCount());
        areaNotices.check();
        // a refresh that fails shows it on the area's one footer
        offline();
        pull((SwipeRefreshLayout) first.getView().findViewById(R.id.swip_lay));
        // The failed refresh leaves the rows as they were.
        assertEquals(24, goods.getAdapter().getItemCount());
        areaNotices.check();
        online();

        Bundle id = new Bundle();
        id.putInt("id", 999); // no such order: the reply carries no data
        OrderMessActivity none = open(OrderMessActivity.class, id);
        id.putInt("id", 1);
        OrderMessActivity price = open(OrderMessActivity.class, id);
        final TextView total = (TextView) price.findViewById(R.id.total_text);
        // The total shows only after the reply, so the test waits on its exact text.
        waitTimed("price of order 1", () -> total.getText().toString().equals("38000.00"));
        assertEquals(3, ((RecyclerView) price.findViewById(R.id.mess_recycler)).getAdapter().getItemCount());
        settle(300);
        // The order with no data is checked last, so its reply has had as long as the price reply
        // to arrive.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.mess_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadSaysSoAndItsRetryBringsTheOrders() throws Exception {
        login("13800000001");
        // Nothing answers on port 1 of the loopback address, so the first load fails.
        Url.setServiceUrl("http://127.0.0.1:1/");
        OrderListActivity list = open(OrderListActivity.class, null);
        final View state = list.findViewById(R.id.loadding_linear);
        waitTimed("failed load", () -> state.getVisibility() == View.VISIBLE);
        assertEquals("网络不给力，点击重试", ((TextView) list.findViewById(R.id.network_text)).getText().toString());

        // The working address is restored before the retry, so the retry alone brings the orders.
        Url.setServiceUrl(base);
        click(list.findViewById(R.id.refresh_text));
        final RecyclerView orders = (RecyclerView) list.findViewById(R.id.order_recycler);
        waitTimed("orders", () -> orders.getAdapter().getItemCount() == 21);
        assertEquals(View.GONE, state.getVisibility());

        // a second page that fails says so in the footer, which stays the one last row
        Notices notices = new Notices(orders.getAdapter());
        offline();
        row(orders, 20);
        // The footer stays at position 20 and shows the failure text; the order rows are
        // unchanged.
        waitTimed("failed second page", () -> "加载失败".equals(((TextView) orders
                .findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.loadding_text)).getText().toString()));
        notices.check();
        // a refresh that fails too shows it on that same footer
        pull((SwipeRefreshLayout) list.findViewById(R.id.swip_lay));
        // The refresh that fails keeps the 20 orders and the one footer.
        assertEquals(21, orders.getAdapter().getItemCount());
        notices.check();
    }
}
