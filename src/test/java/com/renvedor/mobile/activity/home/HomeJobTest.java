/*
 * Robolectric job tests for HomeActivity, its four tabs, the home feed and the screens it opens:
 * region picking, the message centre, service messages, the update dialog and the pop-up ad. Each
 * test opens a screen against the running backend, waits until the view state it needs appears,
 * clicks views and then checks the intents started and the state drawn. Several tests change the
 * backend's data through seed() before opening a screen, or stop and restart the server, to reach
 * states the default data lacks. The field home holds the activity the last test opened, and tab()
 * and rows() read views through it.
 */
package com.renvedor.mobile.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.book.BookInfoActivity;
import com.renvedor.mobile.activity.login.LoginActivity2;
import com.renvedor.mobile.activity.brands.BrandsListActivity2;
import com.renvedor.mobile.activity.shop.FuStyleListActivity;
import com.renvedor.mobile.activity.shop.CateJobTest;
import com.renvedor.mobile.activity.shop.ShopActivity;
import com.renvedor.mobile.utils.Key;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomeActivity with its four tabs, and the home tab (HomeFragment2) with what it opens. */
public class HomeJobTest extends JobTestBase {

    /**
     * Set by openHome() or directly by a test; tab() and rows() read through it, so it must hold
     * an activity whose home fragment already has a view.
     */
    private HomeActivity home;

    /**
     * Returns only once the feed's adapter has at least one row, so callers can index rows() at
     * once.
     */
    private HomeActivity openHome() {
        home = open(HomeActivity.class, null);
        waitFor("home feed", () -> rows().getAdapter().getItemCount() > 0);
        return home;
    }

    /**
     * Looks only inside the home fragment's view, so ids from the other tabs or the activity's own
     * layout are not found here.
     */
    private View tab(int id) {
        return home.homeFragment.getView().findViewById(id);
    }

    private RecyclerView rows() {
        return (RecyclerView) tab(R.id.home_recycler);
    }

    /**
     * Measures the list at an exact width of 1080 with an unspecified height, so every row is laid
     * out and any position gets a view holder; findViewHolderForAdapterPosition has a holder to
     * return only for positions the layout created.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen the activity started last, checked by class but not started. */
    private static Intent started(Activity from, Class<?> expected) {
        // Robolectric's getNextStartedActivity takes the intent off the queue, so calling this
        // once per click checks each start in order, and a click that starts nothing fails here.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " was not started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }


    /** The stand-in's data, for setting up a state the seed does not have. */
    private JsonObject seed() throws Exception {
        // Reads the server's private routes field, then that object's private db field, by
        // reflection; Field.get hands back the object held there, so edits made to the returned
        // JsonObject change that held data for the requests that follow.
        Field routes = BackendServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        Object r = routes.get(server);
        Field db = r.getClass().getDeclaredField("db");
        db.setAccessible(true);
        return (JsonObject) db.get(r);
    }

    @Test
    public void homeFeedShowsEachSectionAndOpensItsScreen() {
        openHome();
        ViewPager banners = (ViewPager) tab(R.id.banner_viewpager);
        // Three banners come from the server's data; clicking the first one opens Web with its
        // title in the bundle under INTENT_KEY.
        assertEquals(3, banners.getAdapter().getCount());
        click(banners.getChildAt(0).findViewById(R.id.banner_image));
        assertEquals("首页推荐1", started(home, Web.class).getBundleExtra("INTENT_KEY").getString("TITLE"));
        // the last banner, as a swipe brings it: the first page is released
        banners.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The ViewPager's default offscreen limit of one keeps only pages 1 and 2 around page 2,
        // so two children remain.
        assertEquals(2, banners.getChildCount());

        RecyclerView nav = (RecyclerView) tab(R.id.nav_recycler);
        // Ordered as the tiles are laid out; ShopActivity appears at positions 4 and 5, and
        // position 5 is the brand tile used by the next test.
        Class<?>[] navTargets = {WoKnowListActivity.class, CraftActivity.class, HomeDecorationActivity.class,
                FuStyleListActivity.class, ShopActivity.class, ShopActivity.class};
        assertEquals(navTargets.length, nav.getAdapter().getItemCount());
        // Each click starts exactly one screen, which started() takes off the queue before the
        // next tile is clicked.
        for (int i = 0; i < navTargets.length; i++) {
            click(item(nav, i));
            started(home, navTargets[i]);
        }

        // Four feed rows in this order: activity, two-image decoration, brands and matches; the
        // indices below rely on it.
        assertEquals(4, rows().getAdapter().getItemCount());
        click(item(rows(), 0).findViewById(R.id.activity_layout));
        started(home, ActActivity.class);
        click(item(rows(), 1).findViewById(R.id.two_image));
        HomeDecorationActivity decoration = follow(home, HomeDecorationActivity.class);
        // The decoration screen receives id "2" from the tapped image and then loads nine entries
        // for it.
        assertEquals("2", decoration.getIn().getString("id"));
        assertEquals(9, ((RecyclerView) decoration.findViewById(R.id.decoration_recycler)).getAdapter().getItemCount());
        View brand = item(rows(), 2);
        // The brand row's more label ends in a count of brands, so only its shape is checked, not
        // a fixed number.
        assertTrue(((TextView) brand.findViewById(R.id.brand_more_text)).getText().toString().matches("更多\\d+个"));
        click(brand.findViewById(R.id.brand_more_layout));
        started(home, BrandsListActivity2.class);
        View match = item(rows(), 3);
        // the server's four matches between the adapter's header and footer
        assertEquals(4 + 2, ((RecyclerView) match.findViewById(R.id.collocation_recycler)).getAdapter().getItemCount());
        click(match.findViewById(R.id.collocation_more_layout));
        started(home, WoCollocationActivity.class);
        // the message centre asks a logged-out user to log in first
        click(tab(R.id.news_frame));
        started(home, LoginActivity2.class);
    }

    /** The 品牌 nav tile (kind 10, brands 1 and 2) lists those brands' goods, and its filter keeps to them. */
    @Test
    public void brandTileListsItsBrandsGoodsAndFiltersThem() {
        openHome();
        // Tile 5 is the brand tile (kind 10, brands 1 and 2).
        click(item((RecyclerView) tab(R.id.nav_recycler), 5));
        ShopActivity shop = follow(home, ShopActivity.class);
        CateJobTest.later();
        final RecyclerView goods = (RecyclerView) shop.findViewById(R.id.goods_recycler);
        // Sixteen goods plus one trailing row, which assertOfTheBrands leaves out.
        waitFor("the brands' goods", () -> CateJobTest.count(goods) == 16 + 1);
        assertOfTheBrands(goods);

        click(shop.findViewById(R.id.commodity_screen));
        // Advances the main looper clock by 150 ms after opening the filter, then waits for the
        // loaded menu to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        final View loaded = shop.findViewById(R.id.commodity_filtrate_menu_loaded);
        waitFor("filter drawer", () -> loaded.getVisibility() == View.VISIBLE);
        RecyclerView attrs = (RecyclerView) shop.findViewById(R.id.filtrate_attribute_recyc);
        // The first attribute group's first tag is clicked, which narrows the sixteen goods to
        // six.
        RecyclerView wood = (RecyclerView) CateJobTest.row(attrs, 0).findViewById(R.id.filtrate_attribute_item_tag);
        click(CateJobTest.row(wood, 0).findViewById(R.id.filtrate_item_btn));
        click(shop.findViewById(R.id.filtrate_btn_ok));
        CateJobTest.later();
        waitFor("the brands' solid wood goods", () -> CateJobTest.count(goods) == 6 + 1);
        assertOfTheBrands(goods);
    }

    /**
     * Checks every row except the last one, whose view has no goods name; each name must start
     * with one of the two brands' prefixes.
     */
    private static void assertOfTheBrands(RecyclerView goods) {
        for (int i = 0; i < CateJobTest.count(goods) - 1; i++) {
            String name = ((TextView) CateJobTest.row(goods, i).findViewById(R.id.name_text)).getText().toString();
            assertTrue(name, name.startsWith("木语 ") || name.startsWith("青禾 "));
        }
    }

    @Test
    public void popUpAdShowsTheServersAdAndOpensWeb() {
        openHome();
        // Another dialog can be the latest one shown, so the wait also requires that dialog to
        // hold the ad image.
        waitFor("the pop-up ad", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.advertisement_image) != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        click(ad.findViewById(R.id.advertisement_image));
        started(home, Web.class);
        // The cancel image closes the dialog, unlike the ad image, which opens Web and leaves the
        // dialog showing.
        click(ad.findViewById(R.id.cancel_image));
        assertFalse(ad.isShowing());
    }

    /** The server's tab icons arrive after the user changed tab: the shown tab stays highlighted. */
    @Test
    public void tabsSwitchAndLateServerIconsKeepTheShownTab() throws Exception {
        // the first icon is fetched from a gate that answers only once the tab has changed
        final byte[] png = fetch(base + "img/tab-home.png");
        final CountDownLatch gate = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back below from getAddress().
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            try {
                // Holds every request until the tab has been switched; if the wait is interrupted
                // the handler returns without replying.
                gate.await();
            } catch (InterruptedException e) {
                return;
            }
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        // Without an executor, HttpServer runs handlers on its own dispatcher thread, so one
        // blocked handler would hold every other request; a cached pool gives each exchange its
        // own thread.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.start();
        // Points the home tab's icon under the key "unclenched" at the gated server, so that icon
        // cannot arrive before the click below.
        seed().getAsJsonObject("icon").getAsJsonObject("home")
                .addProperty("unclenched", "http://127.0.0.1:" + slow.getAddress().getPort() + "/tab-home.png");
        try {
            home = open(HomeActivity.class, null);
            // The shop tab is chosen before the gate opens, so the server's icons land while the
            // shop tab is already shown.
            click(home.findViewById(R.id.shop_frame));
            gate.countDown();
            final ImageView shop = (ImageView) home.findViewById(R.id.shop_image);
            final ImageView first = (ImageView) home.findViewById(R.id.home_image_view);
            // Ends once mMyClicked is set and either the shop or the home image view shows the
            // very bitmap the activity holds, compared by identity.
            waitFor("server icons", () -> home.mMyClicked != null
                    && (shown(shop) == home.mShopClicked || shown(first) == home.mHomeClicked));
        } finally {
            // stop(0) closes the gated server without delay, and the finally block does this even
            // when a wait fails.
            slow.stop(0);
        }
        // Index 2 is the shop tab; its label keeps the highlight colour while the home label does
        // not.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.home_viewpager)).getCurrentItem());
        int on = ContextCompat.getColor(home, R.color.home_text);
        assertEquals(on, ((TextView) home.findViewById(R.id.shop_text)).getCurrentTextColor());
        assertFalse(on == ((TextView) home.findViewById(R.id.home_text)).getCurrentTextColor());

        // The my tab asks a logged-out user to log in, and the pager stays on the shop tab.
        click(home.findViewById(R.id.my_frame));
        started(home, LoginActivity2.class);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.home_viewpager)).getCurrentItem());
    }

    /** A tab missing from the server's icons keeps its built-in ones, as do all tabs when the reply has no data. */
    @Test
    public void iconsWithoutATabOrWithoutDataKeepTheBuiltInOnes() throws Exception {
        // With the shop entry removed, the other icons still load, shown by mMyClicked being set
        // while mShopClicked stays null.
        seed().getAsJsonObject("icon").remove("shop");
        home = open(HomeActivity.class, null);
        waitFor("server icons", () -> home.mMyClicked != null);
        assertNull(home.mShopClicked);
        // With the whole icon object removed, openHome() replaces home with a new activity, and
        // after 500 ms of settling no server icon is set.
        seed().remove("icon");
        openHome();
        settle(500);
        assertNull(home.mMyClicked);
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 at the end of the stream, then closes the
     * stream through try-with-resources.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Returns null for any drawable that is not a BitmapDrawable, so a built-in icon never equals
     * the server bitmap.
     */
    private static Bitmap shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    @Test
    public void forcedUpdateOffersTheNewVersionWithoutCancel() throws Exception {
        // A version above the current one with force set to 1 makes the app show a dialog that
        // cannot be cancelled.
        JsonObject version = seed().getAsJsonObject("version");
        version.addProperty("version", "9.9.9");
        version.addProperty("force", 1);
        version.addProperty("desc", "新版本说明");
        home = open(HomeActivity.class, null);
        waitFor("the update dialog", () -> update() != null);
        assertFalse(shadowOf(update()).isCancelable());
        // 确定 queues the download of the stand-in's package
        click(update().findViewById(android.R.id.button1));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download request is queued, and its URI points at the test server.
        assertEquals(1, downloads.getRequestCount());
        String apk = shadowOf(downloads.getRequest(0)).getUri().toString();
        assertTrue(apk.startsWith(base));
        // Only the first two bytes are read as US-ASCII; a zip-format package starts with them.
        assertEquals("PK", new String(fetch(apk), 0, 2, "US-ASCII"));
    }

    /**
     * Finds the shown dialog whose message equals the desc written into the version data, or
     * returns null when none is shown yet.
     */
    private Dialog update() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) d.findViewById(android.R.id.message);
            if (message != null && "新版本说明".contentEquals(message.getText())) {
                return d;
            }
        }
        return null;
    }

    /** A city picked in RegionListActivity comes back through HomeActivity: the feed and the stores tab follow it. */
    @Test
    public void pickedCityReloadsFeedAndStoresTab() {
        openHome();
        // The feed starts on the default city before any pick.
        assertEquals("中山市", ((TextView) tab(R.id.city_text)).getText().toString());
        click(tab(R.id.city_text));
        // The city text starts RegionListActivity for a result with request code Key.CITY_BACK.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Key.CITY_BACK, pick.requestCode);
        // Robolectric records the start without running it, so the region screen is built from the
        // recorded intent.
        final RegionListActivity region = Robolectric.buildActivity(RegionListActivity.class, pick.intent).setup().get();
        final RecyclerView cities = (RecyclerView) region.findViewById(R.id.region_recycler);
        waitFor("cities", () -> cities.getAdapter().getItemCount() > 1);
        View shanghai = null;
        // Starts at position 1, past the list's first row, and walks on until a row's text equals
        // the wanted city.
        for (int i = 1; shanghai == null; i++) {
            TextView t = (TextView) item(cities, i).findViewById(R.id.region_text);
            if (t != null && "上海市".contentEquals(t.getText())) {
                shanghai = t;
            }
        }
        click(shanghai);
        assertTrue(region.isFinishing());
        // Feeds the region screen's result code and intent back to home, as the platform would on
        // finishing.
        shadowOf(home).receiveResult(pick.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());

        assertEquals("上海市", ((TextView) tab(R.id.city_text)).getText().toString());
        waitFor("Shanghai's activities in the feed", () ->
                ((TextView) item(rows(), 0).findViewById(R.id.activity_text)).getText().length() > 0);
        // The flag reads false after the pick and true once the stores tab has loaded the new
        // city's stores.
        assertFalse(AllOnly.getIsSameCity());
        click(home.findViewById(R.id.store_frame));
        final RecyclerView stores = (RecyclerView) home.findViewById(R.id.explor_recycler);
        waitTimed("Shanghai's stores", () -> stores.getAdapter().getItemCount() > 1);
        assertTrue(AllOnly.getIsSameCity());
    }

    /** The city list drawn from its cache stays when the server cannot refresh it. */
    @Test
    public void cachedCitiesStayWhenTheirRefreshFails() throws Exception {
        RegionListActivity region = open(RegionListActivity.class, null);
        final RecyclerView cities = (RecyclerView) region.findViewById(R.id.region_recycler);
        waitFor("cities", () -> cities.getAdapter().getItemCount() > 1);
        // The port is kept so the server can be restarted where the app still expects it.
        int port = server.getPort();
        server.stop();
        // The second screen opens with the server stopped, so it can only show its cached list,
        // which must match the first in row count.
        region = open(RegionListActivity.class, null);
        settle(1500);
        RecyclerView cached = (RecyclerView) region.findViewById(R.id.region_recycler);
        assertEquals(View.VISIBLE, cached.getVisibility());
        assertEquals(cities.getAdapter().getItemCount(), cached.getAdapter().getItemCount());
        server = BackendServer.start(port);
    }

    /** The unread badge, the message centre and its service messages, which are marked read as they are seen. */
    @Test
    public void messageCentreMarksReadAndBadgeFollows() throws Exception {
        login("13800000001");
        openHome();
        final TextView badge = (TextView) tab(R.id.news_hint_text);
        waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
        // The badge must show the same unread count that the server reports for type 1.
        int unread = call("GET", "msg/count-and-title", "type=1").getAsJsonObject("data").get("count").getAsInt();
        assertEquals("" + unread, badge.getText().toString());

        click(tab(R.id.news_frame));
        ShadowActivity.IntentForResult news = shadowOf(home).getNextStartedActivityForResult();
        // The message centre is started for a result with Key.MESS_BACK, and its finish triggers
        // the badge reload at the end.
        assertEquals(Key.MESS_BACK, news.requestCode);
        NewsActivity centre = Robolectric.buildActivity(NewsActivity.class, news.intent).setup().get();
        final RecyclerView acts = (RecyclerView) centre.findViewById(R.id.activity_recycler);
        waitTimed("activity messages", () -> acts.getAdapter().getItemCount() > 2);
        click(centre.findViewById(R.id.service_linear));
        final ServiceInformationActivity service = follow(centre, ServiceInformationActivity.class);
        final RecyclerView msgs = (RecyclerView) service.findViewById(R.id.service_information_recycler);
        waitTimed("service messages", () -> msgs.getAdapter().getItemCount() > 2);
        // Viewing the service messages marks six of them read; for example, 8 unread becomes 2,
        // and Math.max keeps the expected count from going below zero.
        waitTimed("the page marked read", () -> call("GET", "msg/count-and-title", "type=1")
                .getAsJsonObject("data").get("count").getAsInt() == Math.max(0, unread - 6));
        // the newest reminder opens its booking
        click(item(msgs, 1).findViewById(R.id.service_linear));
        final BookInfoActivity booking = follow(service, BookInfoActivity.class);
        // The tapped reminder opens its booking, whose number field must show the booking's
        // number.
        waitTimed("booking 9", () -> "240296".contentEquals(((TextView) booking.findViewById(R.id.book_info_num)).getText()));

        // Result code 0 with no intent is enough for home to reload the badge.
        shadowOf(home).receiveResult(news.intent, 0, null);
        waitTimed("the badge after reading", () -> ("" + (unread - 6)).contentEquals(badge.getText()));
    }

    /** The activity messages page on at the list's end, and a failed refresh keeps the one footer to show the failure. */
    @Test
    public void activityMessagesPageOnAndAFailedRefreshKeepsOneFooter() throws Exception {
        NewsActivity centre = open(NewsActivity.class, null);
        final RecyclerView acts = (RecyclerView) centre.findViewById(R.id.activity_recycler);
        waitTimed("activity messages", () -> acts.getAdapter().getItemCount() > 2);
        Notices notices = new Notices(acts.getAdapter());
        waitTimed("both pages", () -> "我是有底线哒~".contentEquals(ContentJobTest.footer(acts)));
        // The server's full list fetched with per-page=100, plus a header row and a footer row.
        int rows = call("GET", "msg/activity-list", "per-page=100").getAsJsonObject("data").getAsJsonArray("items").size() + 2;
        assertEquals(rows, acts.getAdapter().getItemCount());
        // With the network off, a refresh leaves the row count unchanged and shows the failure
        // text in the single footer.
        offline();
        ContentJobTest.refresh(centre);
        waitTimed("the failure", () -> "加载失败".contentEquals(ContentJobTest.footer(acts)));
        assertEquals(rows, acts.getAdapter().getItemCount());
        notices.check();
    }

    /**
     * Service messages: a first load that fails shows the failure, pages load on, a failed refresh keeps the one
     * footer, and after a refresh each row shows its link area as its message has a link or not.
     */
    @Test
    public void serviceMessagesFailPageOnAndShowEachLink() throws Exception {
        login("13800000001");
        offline();
        // A first load while offline leaves only the header and the footer, with the footer
        // showing the failure.
        ServiceInformationActivity service = open(ServiceInformationActivity.class, null);
        final RecyclerView msgs = (RecyclerView) service.findViewById(R.id.service_information_recycler);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) service.findViewById(R.id.swip_lay);
        waitTimed("the failed load", () -> !swipe.isRefreshing());
        assertEquals(2, msgs.getAdapter().getItemCount());
        assertEquals("加载失败", ContentJobTest.footer(msgs).toString());

        online();
        ContentJobTest.refresh(service);
        Notices notices = new Notices(msgs.getAdapter());
        waitTimed("both pages", () -> "我是有底线哒~".contentEquals(ContentJobTest.footer(msgs)));
        // per-page=100 fetches every type-1 message in one reply, which the two loaded pages must
        // match plus the header and footer rows.
        JsonArray all = call("GET", "msg", "type=1&per-page=100").getAsJsonObject("data").getAsJsonArray("items");
        assertEquals(all.size() + 2, msgs.getAdapter().getItemCount());
        offline();
        ContentJobTest.refresh(service);
        assertEquals("加载失败", ContentJobTest.footer(msgs).toString());
        assertEquals(all.size() + 2, msgs.getAdapter().getItemCount());
        notices.check();

        // a new message without a link comes first, so the rows' holders move to rows of the other kind
        JsonObject added = all.get(1).getAsJsonObject().deepCopy();
        // Copies the second message under id 99 and dates it 60 past the newest message, so it
        // sorts first.
        added.addProperty("id", 99);
        added.addProperty("updated", all.get(0).getAsJsonObject().get("updated").getAsLong() + 60);
        seed().getAsJsonArray("msgs").add(added);
        online();
        ContentJobTest.refresh(service);
        waitTimed("both pages again", () -> "我是有底线哒~".contentEquals(ContentJobTest.footer(msgs)));
        all = call("GET", "msg", "type=1&per-page=100").getAsJsonObject("data").getAsJsonArray("items");
        // Row 0 is the header, so row i shows message i - 1; the link area is visible only when
        // that message has a url.
        for (int i = 1; i <= all.size(); i++) {
            boolean link = all.get(i - 1).getAsJsonObject().has("url");
            assertEquals("row " + i, link ? View.VISIBLE : View.GONE,
                    item(msgs, i).findViewById(R.id.service_information_linear).getVisibility());
        }
    }

    /** No server: the home tab shows the network hint, and its retry loads the feed once the server is back. */
    @Test
    public void noNetworkShowsHintAndRetryLoads() throws Exception {
        // Kept so the server can restart on the same port after the hint has shown.
        int port = server.getPort();
        server.stop();
        home = open(HomeActivity.class, null);
        final View hint = tab(R.id.load_view).findViewById(R.id.loadding_linear);
        waitFor("the network hint", () -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab(R.id.load_view).findViewById(R.id.refresh_text).getVisibility());

        server = BackendServer.start(port);
        // Retrying from the hint loads the feed and hides the hint again.
        click(tab(R.id.load_view).findViewById(R.id.refresh_text));
        waitFor("home feed after retry", () -> rows().getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, hint.getVisibility());
    }
}
