/*
 * Exercises the favourites screen reached from the My tab: paging of the goods and article lists,
 * opening an item, deleting favourites in manage mode, a failed second page, and ticks being
 * dropped by a category filter or a refresh. openFavourites adds favourites over the API and opens
 * the screen. The helpers then reach through its ViewPager for each tab's fragment and list. Tests
 * that delete or keep favourites finish by reading the server's counts back, so what the screen
 * did is checked against what was stored.
 */
package com.renvedor.mobile.fragment.care;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.care.CareListActivity;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.activity.shop.GoodsDetailsActivity;
import com.renvedor.mobile.fragment.user.MyTabJobBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CareJobTest extends MyTabJobBase {

    /**
     * care and goods are set by openFavourites, while know is set only by knowTab, so tests read
     * know only after calling it.
     */
    private CareListActivity care;
    private RecyclerView goods, know;

    /** Member 13800000001 with 26 favourite goods and 22 favourite articles, on the favourites screen. */
    private void openFavourites() throws Exception {
        HomeActivity home = myTab();
        // Adds goods 4 to 24 (21 of them) and articles 4 to 22 (19). The untouched totals of 26
        // and 22 asserted at the end of the category test mean 5 goods and 3 articles were
        // favourites already.
        for (int g = 4; g <= 24; g++) {
            call("POST", "favorite/goods", "goodsId=" + g);
        }
        for (int k = 4; k <= 22; k++) {
            call("POST", "favorite/know", "konwId=" + k);
        }
        care = fromMyTab(home, "关注", CareListActivity.class);
        // 21 rows is the first page of 20 plus its load-more footer.
        waitTimed("first page of goods", () -> goods().getAdapter().getItemCount() == 21);
        goods = goods();
    }

    private RecyclerView goods() {
        return (RecyclerView) tab(0).getView().findViewById(R.id.care_goods_recycler);
    }

    private Fragment tab(int i) {
        return ((FragmentPagerAdapter) ((ViewPager) care.findViewById(R.id.care_viewpager)).getAdapter()).getItem(i);
    }

    private void knowTab() {
        ((TabLayout) care.findViewById(R.id.title_tab)).getTabAt(1).select();
        // The article list is read from the second tab's fragment after its tab is selected, once
        // its first page and footer (21 rows) are bound.
        waitTimed("first page of articles", () -> ((RecyclerView) tab(1).getView().findViewById(R.id.know_recycler)).getAdapter().getItemCount() == 21);
        know = (RecyclerView) tab(1).getView().findViewById(R.id.know_recycler);
    }

    private void pickCategory(String name) {
        click(care.findViewById(R.id.classification_frame));
        final RecyclerView chips = (RecyclerView) care.findViewById(R.id.classification_recycler);
        // All four chips must be bound before one is looked up by its text, and the panel must be
        // shown.
        waitTimed("categories", () -> chips.getChildCount() == 4);
        assertTrue(chips.isShown());
        click(item(chips, name).findViewById(R.id.classification_item_text));
    }

    private void tick(RecyclerView list, int position) {
        click(row(list, position).findViewById(R.id.click_linear));
    }

    private int count(String path) throws Exception {
        return call("GET", path, "per-page=100").getAsJsonObject("data").getAsJsonArray("items").size();
    }

    @Test
    public void favouritesPageOpenAndLoseTheTickedOnes() throws Exception {
        openFavourites();
        Notices goodsPages = new Notices(goods.getAdapter());
        // Binding row 20, the footer, loads the next page; 27 rows are all 26 goods plus the
        // footer.
        row(goods, 20);
        waitTimed("second page of goods", () -> goods.getAdapter().getItemCount() == 27);
        goodsPages.check();
        // Outside manage mode the row opens the goods details, and the first row is goods 1.
        click(row(goods, 0).findViewById(R.id.click_linear));
        Intent open = shadowOf(care).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getBundleExtra("INTENT_KEY").getInt("goodsId"));

        // In manage mode the control inside delete_linear is tapped and row 0 is ticked. Delete
        // then removes 25 of the 26 goods: the server keeps 1, and the list re-reads as that row
        // plus its footer.
        click(care.findViewById(R.id.manage_text));
        click(care.findViewById(R.id.delete_linear).findViewById(R.id.click_linear));
        tick(goods, 0);
        click(care.findViewById(R.id.delete_text));
        waitTimed("goods list read again", () -> goods.getAdapter().getItemCount() == 2);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("favorite/goods"));

        knowTab();
        Notices articlePages = new Notices(know.getAdapter());
        row(know, 20);
        // 23 rows are all 22 articles and the footer.
        waitTimed("second page of articles", () -> know.getAdapter().getItemCount() == 23);
        articlePages.check();
        tick(know, 0);
        Intent article = shadowOf(care).getNextStartedActivity();
        assertEquals(Web.class.getName(), article.getComponent().getClassName());
        assertEquals("装修知识第1讲：选材", article.getBundleExtra("INTENT_KEY").getString("TITLE"));

        click(care.findViewById(R.id.manage_text));
        click(care.findViewById(R.id.delete_linear).findViewById(R.id.click_linear));
        // With no row ticked this time, the delete removes all 22 articles and leaves only the
        // footer.
        click(care.findViewById(R.id.delete_text));
        waitTimed("articles read again", () -> know.getAdapter().getItemCount() == 1);
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("favorite/know"));
    }

    @Test
    public void aSecondPageThatFailsDropsItsFooterInStep() throws Exception {
        openFavourites();
        Notices goodsPages = new Notices(goods.getAdapter());
        // Going offline before the footer is reached makes the second page fail, and the footer is
        // removed: 21 rows drop to the 20 goods.
        offline();
        waitTimed("second page of goods fails", () -> {
            // The scroll sits inside the condition so it is repeated on each poll until the count
            // drops.
            goods.scrollToPosition(20);
            return goods.getAdapter().getItemCount() == 20;
        });
        goodsPages.check();

        // The connection comes back before the article tab loads its first page, so only its
        // second page is made to fail.
        online();
        knowTab();
        Notices articlePages = new Notices(know.getAdapter());
        offline();
        waitTimed("second page of articles fails", () -> {
            know.scrollToPosition(20);
            return know.getAdapter().getItemCount() == 20;
        });
        articlePages.check();
    }

    @Test
    public void aCategoryOrRefreshDropsTheTicksSoDeleteAsksForOne() throws Exception {
        openFavourites();
        click(care.findViewById(R.id.manage_text));
        tick(goods, 0);
        // a panel closed once shows its chips again
        click(care.findViewById(R.id.classification_frame));
        click(care.findViewById(R.id.classification_frame));
        // After opening and closing the panel, pickCategory opens it a third time and asserts that
        // its chips are shown.
        settle(500);
        pickCategory("窗帘");
        // The filtered list reloads to 2 rows. The tick set before the filter does not survive it,
        // so delete asks for a selection instead of deleting.
        waitTimed("goods of 窗帘", () -> goods.getAdapter().getItemCount() == 2);
        click(care.findViewById(R.id.delete_text));
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        knowTab();
        click(care.findViewById(R.id.manage_text));
        tick(know, 0);
        WoKnowFragment articles = (WoKnowFragment) tab(1);
        // firstLoad re-reads the articles, and the end of the swipe layout's refresh marks when it
        // is done. The adapter's tick flag for row 0 is then false.
        articles.firstLoad();
        waitTimed("articles read again", () -> !articles.swipe_lay.isRefreshing());
        assertFalse(articles.myAdapter.booleans.get(0));
        click(care.findViewById(R.id.delete_text));
        assertEquals("请选择窝知道", ShadowToast.getTextOfLatestToast());
        // Nothing was deleted in this test, so both counts are the totals that openFavourites
        // produced.
        assertEquals(26, count("favorite/goods"));
        assertEquals(22, count("favorite/know"));
    }
}
