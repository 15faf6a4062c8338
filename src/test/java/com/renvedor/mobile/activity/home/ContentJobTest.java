package com.renvedor.mobile.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.book.BookTextActivity;
import com.renvedor.mobile.service.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content screens the home tab opens, and Web with its share and follow icons. */
public class ContentJobTest extends JobTestBase {


    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The text of the list's last row, its footer. */
    static CharSequence footer(RecyclerView list) {
        return ((TextView) item(list, count(list) - 1).findViewById(R.id.loadding_text)).getText();
    }

    /** A pull to refresh on the screen's swipe layout, as a user makes it at the top of the list. */
    static void refresh(Activity screen) throws Exception {
        pull((SwipeRefreshLayout) screen.findViewById(R.id.swip_lay));
    }

    /**
     * The next page of a list showing its first fails and the one footer shows it; a pull to refresh then loads
     * both pages. rows: the list's rows besides its items (banner, footer).
     */
    private void nextPageFailsThenRefreshLoadsBoth(Activity screen, final RecyclerView list, String path, int rows) throws Exception {
        offline();
        final int first = total(path, "page=1&per-page=20");
        Notices notices = new Notices(list.getAdapter());
        waitTimed("the failed page", () -> "加载失败".contentEquals(footer(list)));
        assertEquals(first + rows, count(list));
        online();
        refresh(screen);
        waitTimed("both pages", () -> "我是有底线哒~".contentEquals(footer(list)));
        assertEquals(total(path, "per-page=100") + rows, count(list));
        notices.check();
    }

    private int total(String path, String query) throws Exception {
        JsonElement data = call("GET", path, query).get("data");
        return data.isJsonArray() ? data.getAsJsonArray().size() : data.getAsJsonObject().getAsJsonArray("items").size();
    }

    @Test
    public void promotionsListOpensEachInWeb() throws Exception {
        ActActivity act = open(ActActivity.class, null);
        final RecyclerView list = (RecyclerView) act.findViewById(R.id.recycler);
        final int first = total("activity", "page=1&per-page=20");
        waitTimed("promotions", () -> count(list) == first + 1);
        // the next page fails and the one footer shows it; a pull to refresh then loads both pages
        offline();
        Notices notices = new Notices(list.getAdapter());
        waitTimed("the failed page", () -> "加载失败".contentEquals(footer(list)));
        assertEquals(first + 1, count(list));
        online();
        refresh(act);
        waitTimed("both pages", () -> "我是有底线哒~".contentEquals(footer(list)));
        assertEquals(total("activity", "per-page=100") + 1, count(list));
        notices.check();
        click(item(list, 0).findViewById(R.id.act_list_icon));
        assertTrue(follow(act, Web.class).getIn().getString("URL") != null);
    }

    @Test
    public void craftListOpensEachInWeb() throws Exception {
        CraftActivity craft = open(CraftActivity.class, null);
        final RecyclerView list = (RecyclerView) craft.findViewById(R.id.recycler);
        final int all = total("tech", "");
        waitTimed("crafts", () -> count(list) == all);
        assertEquals("榫卯", ((TextView) item(list, 0).findViewById(R.id.craft_item_title)).getText().toString());
        click(item(list, 0).findViewById(R.id.craft_item_icon));
        assertEquals("榫卯", follow(craft, Web.class).getIn().getString("TITLE"));
    }

    /** The package showcase by its deep link, and its book button. */
    @Test
    public void packageDeepLinkShowsItsImagesAndBooks() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("renvedor://package?name=518zhucaibao"));
        HomeDecorationActivity decoration = Robolectric.buildActivity(HomeDecorationActivity.class, link).setup().get();
        assertEquals(8, count((RecyclerView) decoration.findViewById(R.id.decoration_recycler)));
        click(decoration.findViewById(R.id.book_button));
        assertEquals(1, follow(decoration, BookTextActivity.class).getIn().getInt("source"));
    }

    /** A knowledge article opens in Web, whose share icon shares it and whose follow icon keeps it for the member. */
    @Test
    public void knowledgeArticleOpensInWebToShareAndFollow() throws Exception {
        login("13800000001");
        WoKnowListActivity know = open(WoKnowListActivity.class, null);
        final RecyclerView list = (RecyclerView) know.findViewById(R.id.wo_know_recycler);
        waitTimed("articles", () -> count(list) > 2);
        click(item(list, 1).findViewById(R.id.click_linear));
        Web web = follow(know, Web.class);
        final int id = web.getIn().getInt("ID");
        assertTrue(id > 0);

        click(web.getActionBarIconImageOneView(web));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(web.getActionBarIconImageTwoView(web));
        waitFor("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("GET", "favorite/know", "").toString().contains("\"id\":" + id + ","));
    }

    /**
     * The knowledge list: a failed first load shows its failure below the banner, a failed next page shows it on
     * the one footer, and a pull to refresh then loads both pages.
     */
    @Test
    public void knowledgeListShowsFailuresOnOneFooterAndPagesOn() throws Exception {
        offline();
        WoKnowListActivity know = open(WoKnowListActivity.class, null);
        final RecyclerView list = (RecyclerView) know.findViewById(R.id.wo_know_recycler);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) know.findViewById(R.id.swip_lay);
        waitTimed("the failed load", () -> !swipe.isRefreshing());
        assertEquals(2, count(list));
        assertEquals("加载失败", footer(list).toString());

        online();
        refresh(know);
        nextPageFailsThenRefreshLoadsBoth(know, list, "knowledge", 2);
    }

    /** A banner reply landing after page 1 is shown binds the footer again; the next page is still asked for once. */
    @Test
    public void knowledgeListAsksOnceForTheNextPageWhenTheBannerLandsLate() throws Exception {
        final WoKnowListActivity know = open(WoKnowListActivity.class, null);
        final RecyclerView list = (RecyclerView) know.findViewById(R.id.wo_know_recycler);
        waitTimed("page 1", () -> "加载中...".contentEquals(footer(list)));
        know.myAdapter.bannerData = null;
        know.getBanner();
        waitFor("the banner", () -> know.myAdapter.bannerData != null);
        waitTimed("both pages", () -> "我是有底线哒~".contentEquals(footer(list)));
        // a second ask would be answered after page 2's, and would leave the footer asking on
        settle(1000);
        assertEquals("我是有底线哒~", footer(list).toString());
        assertEquals(total("knowledge", "per-page=100") + 2, count(list));
    }

    /**
     * The cached twin of the knowledge list pages on, keeps its one footer when a refresh fails, and builds the
     * article's address itself.
     */
    @Test
    public void knowledgeTwinOpensArticleInWeb() throws Exception {
        KnowledgeActivity know = open(KnowledgeActivity.class, null);
        final RecyclerView list = (RecyclerView) know.findViewById(R.id.recycler);
        waitTimed("articles", () -> count(list) > 2);
        Notices notices = new Notices(list.getAdapter());
        waitTimed("both pages", () -> "我是有底线哒~".contentEquals(footer(list)));
        final int rows = total("knowledge", "per-page=100") + 2;
        assertEquals(rows, count(list));
        // the screen keeps the address it was opened with, so the server itself goes away
        int port = server.getPort();
        server.stop();
        refresh(know);
        assertEquals("加载失败", footer(list).toString());
        assertEquals(rows, count(list));
        notices.check();
        server = BackendServer.start(port);
        click(item(list, 1).findViewById(R.id.know_list_layout));
        Web web = follow(know, Web.class);
        assertTrue(web.getIn().getString("URL").endsWith("know.html#/knowdetail?" + Url.WoKnows(web.getIn().getInt("ID"))));
    }

    @Test
    public void collocationsFilterByRoom() throws Exception {
        WoCollocationActivity woc = open(WoCollocationActivity.class, null);
        final RecyclerView list = (RecyclerView) woc.findViewById(R.id.recycler);
        final int all = total("match", "page=1&per-page=20");
        waitTimed("collocations", () -> count(list) == all + 1);
        click(woc.findViewById(R.id.woc_room_layout));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rooms = (RecyclerView) pop.getContentView().findViewById(R.id.commodity_popupwindow_recyc);
        TextView living = (TextView) item(rooms, 1).findViewById(R.id.filtrate_item_btn);
        assertEquals("客厅", living.getText().toString());
        click(living);
        final int inRoom = total("match", "scope=1&page=1&per-page=20");
        assertTrue(inRoom < all);
        waitTimed("the living-room collocations", () -> count(list) == inRoom + 1);
        assertEquals("客厅", ((TextView) woc.findViewById(R.id.woc_room_text)).getText().toString());
    }

    /** No server: the error view; its retry reloads the list once the server is back. */
    @Test
    public void collocationsRetryAfterNoNetworkLoadsTheList() throws Exception {
        int port = server.getPort();
        server.stop();
        WoCollocationActivity woc = open(WoCollocationActivity.class, null);
        final View load = woc.findViewById(R.id.load_view);
        final View hint = load.findViewById(R.id.loadding_linear);
        waitTimed("the error view", () -> hint.getVisibility() == View.VISIBLE);
        server = BackendServer.start(port);
        click(load.findViewById(R.id.refresh_text));
        final RecyclerView list = (RecyclerView) woc.findViewById(R.id.recycler);
        final int first = total("match", "page=1&per-page=20");
        waitTimed("collocations after retry", () -> count(list) == first + 1 && list.getVisibility() == View.VISIBLE);
        nextPageFailsThenRefreshLoadsBoth(woc, list, "match", 1);
    }

    /**
     * The calculator's city picker from store/all, and its submit. Confirm waits while the cities load, and a
     * picker closed and opened again before they came keeps each province once.
     */
    @Test
    public void calculatorPicksCityAndSubmits() throws Exception {
        CalculatorActivity calc = open(CalculatorActivity.class, null);
        calc.findViewById(R.id.cal_province).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lv_cancel).performClick();
        click(calc.findViewById(R.id.cal_province));
        final Dialog picker = ShadowDialog.getLatestDialog();
        waitTimed("the cities", () -> picker.findViewById(R.id.loadding_pb).getVisibility() == View.GONE);
        settle(1000);
        click(picker.findViewById(R.id.lv_ok));
        JsonArray all = call("GET", "store/all", "").getAsJsonArray("data");
        JsonObject first = all.get(0).getAsJsonObject();
        assertEquals(first.get("name").getAsString(), ((TextView) calc.findViewById(R.id.cal_province_text)).getText().toString());
        assertEquals(first.getAsJsonArray("child").get(0).getAsJsonObject().get("name").getAsString(),
                ((TextView) calc.findViewById(R.id.cal_city_text)).getText().toString());
        // the first wheel turned past its end stops at the last province
        click(calc.findViewById(R.id.cal_province));
        View one = ShadowDialog.getLatestDialog().findViewById(R.id.lv_one);
        one.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        one.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, -100000, 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lv_ok));
        assertEquals(all.get(all.size() - 1).getAsJsonObject().get("name").getAsString(),
                ((TextView) calc.findViewById(R.id.cal_province_text)).getText().toString());
        click(calc.findViewById(R.id.cal_btn));
        assertEquals("提交信息", ShadowToast.getTextOfLatestToast());
    }
}
