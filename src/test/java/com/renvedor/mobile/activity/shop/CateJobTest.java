/*
 * Drives the shop's category and goods screens against the server: ShopCateActivity and the older
 * CateActivity, ShopActivity and CShopActivity, the filter drawer, paging, failed loads, and a
 * parcel round trip of a category page's arguments. later, row and count are public static
 * helpers. later moves the main looper past the delay these lists wait before asking the network,
 * row forces a layout so that a position has a view, and count reads a list with no adapter as
 * empty. The tests open a screen, call later after each load request and wait on row counts.
 */
package com.renvedor.mobile.activity.shop;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.mydata.FirstCateData;
import com.renvedor.mobile.service.mydata.Type;

import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CateJobTest extends JobTestBase {

    /** Lists of the shop screens ask the network a second after they are asked to load. */
    public static void later() {
        // 1100 ms covers the one-second delay with 100 ms to spare; without this, the request
        // would not start and the waits after it would not be met.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The list laid out on a tall screen, and the row at the position. */
    public static View row(RecyclerView list, int position) {
        // Scrolling first makes the layout manager lay out the rows around that position.
        list.scrollToPosition(position);
        // An exact width of 1080 and a height of at most 4000 give room for many rows, so nearby
        // positions get views in the same pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        // The result is null if the position was not laid out.
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static int count(RecyclerView list) {
        // A list with no adapter yet counts as 0, so waits can poll it from the start.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void categoriesLeadToAPagedGoodsListFilteredByBrand() {
        ShopCateActivity cates = open(ShopCateActivity.class, null);
        final RecyclerView tabs = (RecyclerView) cates.findViewById(R.id.shop_cate_tab);
        // Four top categories are expected.
        waitFor("top categories", () -> count(tabs) == 4);
        later();
        // the first top category (家具) shows its first second-level page (客厅家具) with its leaves
        final RecyclerView leaves = (RecyclerView) cates.findViewById(R.id.recycler_view);
        waitFor("second-level page", () -> count(leaves) == 4);
        // Leaf row 1 is 沙发, and tapping it opens ShopActivity.
        View sofa = row(leaves, 1);
        assertEquals("沙发", ((TextView) sofa.findViewById(R.id.cate_list_item_name)).getText().toString());
        click(sofa.findViewById(R.id.cate_list_item_layout));

        ShopActivity shop = follow(cates, ShopActivity.class);
        later();
        final RecyclerView goods = (RecyclerView) shop.findViewById(R.id.goods_recycler);
        // 41 rows are 40 goods plus the footer at 40. After asking for row 40, the second page
        // brings the count to 46.
        waitFor("first page", () -> count(goods) == 41);
        Notices pages = new Notices(goods.getAdapter());
        row(goods, 40);
        later();
        waitFor("second page", () -> count(goods) == 46);
        pages.check();

        click(shop.findViewById(R.id.commodity_screen));
        final View loaded = shop.findViewById(R.id.commodity_filtrate_menu_loaded);
        // Idling 150 ms of looper time lets the drawer's delayed work run before its loaded view
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitFor("filter drawer", () -> loaded.getVisibility() == View.VISIBLE);
        RecyclerView brands = (RecyclerView) shop.findViewById(R.id.filtrate_brands_recyc);
        // The first brand tag, 木语, is tapped to filter by that brand.
        TextView first = (TextView) row(brands, 0).findViewById(R.id.filtrate_item_btn);
        assertEquals("木语", first.getText().toString());
        click(first);
        // the drawer shows every attribute row; 材质 实木 is the first value of the first
        RecyclerView attrs = (RecyclerView) shop.findViewById(R.id.filtrate_attribute_recyc);
        row(attrs, 0);
        // Each attribute row holds its own list of value tags, and the first tag of the first row
        // is tapped.
        RecyclerView wood = (RecyclerView) attrs.getLayoutManager().findViewByPosition(0).findViewById(R.id.filtrate_attribute_item_tag);
        click(row(wood, 0).findViewById(R.id.filtrate_item_btn));
        click(shop.findViewById(R.id.filtrate_btn_ok));
        later();
        // Brand and value together leave 3 rows, the first two being the goods named below.
        waitFor("木语's solid wood sofas", () -> count(goods) == 3);
        assertEquals("木语 沙发款1", ((TextView) row(goods, 0).findViewById(R.id.name_text)).getText().toString());
        assertEquals("木语 沙发款25", ((TextView) row(goods, 1).findViewById(R.id.name_text)).getText().toString());
        // only the second is sold as a whole set, in rows that showed other goods before
        assertEquals(View.GONE, row(goods, 0).findViewById(R.id.collection).getVisibility());
        assertEquals(View.VISIBLE, row(goods, 1).findViewById(R.id.collection).getVisibility());
        click(row(goods, 0).findViewById(R.id.item_linear));
        // The first row's goods id, 1, is passed to GoodsDetailsActivity.
        assertEquals(1, follow(shop, GoodsDetailsActivity.class).getIn().getInt("goodsId"));
    }

    /** A category page's arguments, parceled as when Android rebuilds the screen, keep its second-level categories. */
    @Test
    public void categoryPageKeepsItsCategoriesThroughAParcel() {
        ShopCateActivity cates = open(ShopCateActivity.class, null);
        final RecyclerView tabs = (RecyclerView) cates.findViewById(R.id.shop_cate_tab);
        waitFor("top categories", () -> count(tabs) == 4);
        // The first fragment's arguments hold a nested "BUNDLE" whose "data" is the FirstCateData
        // that the page shows.
        Bundle args = cates.getSupportFragmentManager().getFragments().get(0).getArguments();
        FirstCateData shown = args.getBundle("BUNDLE").getParcelable("data");
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(args);
        // The position must be rewound to 0, or readBundle would read from the end of what was
        // written.
        parcel.setDataPosition(0);
        // The test's class loader is passed so that FirstCateData can be rebuilt from the parcel.
        FirstCateData back = parcel.readBundle(getClass().getClassLoader()).getBundle("BUNDLE").getParcelable("data");
        // The count and the second entry's name must survive the round trip.
        assertEquals(shown.getCateItem().size(), back.getCateItem().size());
        assertEquals(shown.getCateItem().get(1).getCateName(), back.getCateItem().get(1).getCateName());
    }

    /** The goods list of one leaf category (沙发) on a single-list screen. */
    private static Bundle sofas() {
        Bundle b = new Bundle();
        // A leaf category id of "111" with category 2 gives a single goods list.
        b.putString("cateId", "111");
        b.putInt("category", 2);
        b.putString("title", "沙发");
        return b;
    }

    @Test
    public void goodsPagesThatFailKeepOneFooterInStep() throws Exception {
        ShopActivity shop = open(ShopActivity.class, sofas());
        later();
        final RecyclerView goods = (RecyclerView) shop.findViewById(R.id.goods_recycler);
        waitFor("first page", () -> count(goods) == 41);
        Notices rows = new Notices(goods.getAdapter());
        // The server goes offline only after the first page, so only the second page fails.
        offline();
        row(goods, 40);
        later();
        settle(300);
        // Row 40 is the footer, and it shows the failure text.
        waitFor("second page fails", () -> "加载失败".equals(((TextView) row(goods, 40).findViewById(R.id.loadding_text)).getText().toString()));
        // The failed page adds no rows: 40 goods plus the one footer.
        assertEquals(41, count(goods));
        rows.check();

        // a pull to refresh that fails too keeps the one footer, now failed
        row(goods, 0);
        pull((SwipeRefreshLayout) shop.findViewById(R.id.swip_lay));
        assertEquals(41, count(goods));
        rows.check();
    }

    @Test
    public void aCategoryWithOneRowOfBrandsShowsJustThatRow() {
        ShopCateActivity cates = open(ShopCateActivity.class, null);
        final RecyclerView tabs = (RecyclerView) cates.findViewById(R.id.shop_cate_tab);
        waitFor("top categories", () -> count(tabs) == 4);
        // Tapping the second tip opens the second page, 卧室家具.
        click(row((RecyclerView) cates.findViewById(R.id.shop_cate_tip), 1).findViewById(R.id.shop_cate_tip_layout));
        later();
        // 卧室家具's page: its two brands, then its two leaves
        final RecyclerView bedroom = (RecyclerView) ((ViewGroup) cates.findViewById(R.id.shop_cate_contact)).getChildAt(1).findViewById(R.id.recycler_view);
        // 3 rows are the brand row followed by the two leaves.
        waitFor("卧室家具's page", () -> count(bedroom) == 3);
        settle(300);
        RecyclerView brands = (RecyclerView) bedroom.findViewById(R.id.cate_head_recycler);
        assertEquals(2, brands.getChildCount());
        // The brand list is as tall as a single brand row, so only that row is shown.
        assertEquals(brands.getChildAt(0).getHeight(), brands.getLayoutParams().height);
    }

    @Test
    public void olderCategoryScreensOpenWithTheirData() throws Exception {
        CateActivity cates = open(CateActivity.class, null);
        final RecyclerView tabs = (RecyclerView) cates.findViewById(R.id.cate_tip);
        waitFor("top categories", () -> count(tabs) == 4);
        later();
        final RecyclerView seconds = (RecyclerView) cates.findViewById(R.id.classify_fragment_recyc_commodity);
        // 家具 has three second-level categories.
        waitFor("家具's categories", () -> count(seconds) == 3);
        click(row(seconds, 1).findViewById(R.id.classify_commity_item_layout));
        ShopActivity shop = follow(cates, ShopActivity.class);
        // The second row passes cateId "11" to ShopActivity, which shows three tabs.
        assertEquals("11", shop.getIn().getString("cateId"));
        assertEquals(3, ((ViewPager) shop.findViewById(R.id.commodity_vp)).getAdapter().getCount());

        CShopActivity older = open(CShopActivity.class, sofas());
        later();
        final RecyclerView goods = (RecyclerView) older.findViewById(R.id.goods_recycler);
        waitFor("sofas", () -> count(goods) == 41);

        // a refresh that fails leaves 家具's categories shown, with no failure page over them
        server.stop();
        pull((SwipeRefreshLayout) seconds.getParent());
        // The failure page stays hidden, so the categories already loaded remain visible.
        assertFalse(((View) seconds.getParent().getParent()).findViewById(R.id.loadding_linear).isShown());
    }

    @Test
    public void olderCategoryScreenLeftBeforeItsReplyShowsItOnReturn() {
        // the user leaves the screen before the categories come
        ActivityController<CateActivity> screen = Robolectric.buildActivity(CateActivity.class).create().start().resume();
        // The screen is paused and stopped before the reply is waited for, so the reply arrives
        // while the screen is stopped.
        CateActivity cates = screen.pause().stop().get();
        final RecyclerView tabs = (RecyclerView) cates.findViewById(R.id.cate_tip);
        waitFor("top categories", () -> count(tabs) == 4);
        // Once restarted and resumed, the screen must still show what it got while stopped.
        screen.restart().resume();
        row(tabs, 0);
        later();
        final RecyclerView seconds = (RecyclerView) cates.findViewById(R.id.classify_fragment_recyc_commodity);
        waitFor("家具's categories", () -> count(seconds) == 3);
    }

    @Test
    public void olderCategoryScreenTakesAFreshReplyOverItsCachedList() throws Exception {
        // a list cached by an earlier visit, which the server has renamed since
        SpUtils.putString(RuntimeEnvironment.getApplication(), base + Url.catesFirst,
                call("GET", Url.catesFirst, "").toString().replace("家具", "家私"));
        CateActivity cates = Robolectric.buildActivity(CateActivity.class).create().start().resume().get();
        final RecyclerView tabs = (RecyclerView) cates.findViewById(R.id.cate_tip);
        // the second tab is tapped before the fresh list comes
        click(row(tabs, 1).findViewById(R.id.tob_layout));
        // Waits until the first tab shows 家具, meaning the fresh list has replaced the cached one.
        waitFor("fresh list", () -> "家具".equals(((TextView) row(tabs, 0).findViewById(R.id.tob_button_text)).getText().toString()));
        // After the fresh list, there is one fragment per tab: four.
        assertEquals(4, cates.getSupportFragmentManager().getFragments().size());
        later();
        // The first fragment's second-level list is found through mFragments.
        final RecyclerView seconds = (RecyclerView) cates.mFragments[0].getView().findViewById(R.id.classify_fragment_recyc_commodity);
        waitFor("家具's categories", () -> count(seconds) == 3);
        // the fresh list starts again at its first tab
        assertFalse(row(tabs, 1).findViewById(R.id.tob_button_image).isSelected());
        click(row(tabs, 2).findViewById(R.id.tob_layout));
        // Tapping the third tab hides the first fragment and shows the third.
        assertTrue(cates.mFragments[0].isHidden());
        assertFalse(cates.mFragments[2].isHidden());
    }

    @Test
    public void tileOfAParentCategoryGivesTabsWhoseFilterWorks() {
        // A Type of kind 3 for category 11 is mapped by RulerMapping to the screen and extras used
        // when a tile is tapped.
        Type jump = MyApplication.getMyGson()
                .fromJson("{\"kind\":3,\"id\":11,\"ids\":[]}", Type.class);
        ShopActivity shop = (ShopActivity) open(RulerMapping.getActivity(3),
                RulerMapping.setBundle(jump, "客厅家具", ""));
        final ViewPager tabs = (ViewPager) shop.findViewById(R.id.commodity_vp);
        // Category 11 has three child categories, one tab each.
        waitFor("child category tabs", () -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 3);
        click(shop.findViewById(R.id.commodity_screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        final View loaded = shop.findViewById(R.id.commodity_filtrate_menu_loaded);
        waitFor("filter of the first tab", () -> loaded.getVisibility() == View.VISIBLE);
        // The test passes if laying out the attributes and confirming the filter throw nothing.
        row((RecyclerView) shop.findViewById(R.id.filtrate_attribute_recyc), 0);
        click(shop.findViewById(R.id.filtrate_btn_ok));
    }

    @Test
    public void tabbedGoodsScreenTakesTapsWhileItsTabsCannotLoad() throws Exception {
        // Going offline before opening means the tabs never load; the taps below must still be
        // taken without throwing.
        offline();
        Type jump = MyApplication.getMyGson()
                .fromJson("{\"kind\":9,\"id\":11,\"ids\":[]}", Type.class);
        ShopActivity shop = (ShopActivity) open(RulerMapping.getActivity(9),
                RulerMapping.setBundle(jump, "客厅家具", ""));
        settle(200);
        click(shop.findViewById(R.id.commodity_screen));
        click(shop.findViewById(R.id.commodity_change));
        // CShopActivity is opened with ShopActivity's own extras, and its change button must also
        // take a tap.
        CShopActivity older = open(CShopActivity.class, shop.getIn());
        click(older.findViewById(R.id.commodity_change));
    }

    @Test
    public void failedCategoryLoadOffersARetry() {
        // Nothing answers on port 1 of the loopback address, so the category load fails and the
        // retry view is shown.
        Url.setServiceUrl("http://127.0.0.1:1/");
        ShopCateActivity cates = open(ShopCateActivity.class, null);
        final View retry = cates.findViewById(R.id.refresh_text);
        waitFor("retry", () -> retry.isShown());
    }
}
