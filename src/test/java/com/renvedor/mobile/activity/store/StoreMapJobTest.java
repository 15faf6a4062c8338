/*
 * Exercises the store map screens under Robolectric against the test server and the AMap map view.
 * storeMap opens ExpMapActivity for a store code and waits until its card is filled and all 45
 * pins are on the map; tapPhoto taps a page of the card's photo pager. The tests follow pins,
 * photos, and the call, book and navigation buttons to the screens they start, checking each
 * started intent's extras. The last test opens the two other map activities with the same store,
 * then stops the server so a pin tap's request fails.
 */
package com.renvedor.mobile.activity.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.renvedor.mobile.R;
import com.renvedor.mobile.StoreJobTestBase;
import com.renvedor.mobile.activity.Web3DActivity;
import com.renvedor.mobile.activity.book.BookTextActivity;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.activity.service.ServiceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreMapJobTest extends StoreJobTestBase {

    /**
     * Reads the AMap from the screen's MapView afresh on each call instead of keeping it.
     */
    private static AMap map(ExpMapActivity a) {
        return ((MapView) a.findViewById(R.id.all_map_mapview)).getMap();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The store map as a store row opens it. */
    private static ExpMapActivity storeMap(int code) {
        // The code goes in as gc_id, the same key the booking screen later receives. Waiting for
        // both the card title and the 45 pins means the screen has loaded its store and all pins
        // before the caller acts.
        Bundle b = new Bundle();
        b.putInt("gc_id", code);
        final ExpMapActivity screen = open(ExpMapActivity.class, b);
        waitTimed("the store's card", () -> !text(screen, R.id.explor_details_title_text).isEmpty()
                && map(screen).getMapScreenMarkers().size() == 45);
        return screen;
    }

    /** The page of the card's photo pager, tapped. */
    private static void tapPhoto(ExpMapActivity screen, int position) {
        ViewPager vp = (ViewPager) screen.findViewById(R.id.explor_details_icon_vp);
        // instantiateItem builds the page view at the given position, so any page can be tapped
        // without scrolling the pager to it.
        click(((View) vp.getAdapter().instantiateItem(vp, position)).findViewById(R.id.image_icon));
    }

    @Test
    public void mapIconShowsPinsAroundTheUserAndAPinOpensItsStore() {
        final HomeActivity home = open(HomeActivity.class, null);
        click(home.findViewById(R.id.store_frame));
        click(home.findViewById(R.id.explor_map_icon));
        final ExpMapActivity screen = follow(home, ExpMapActivity.class);
        // 45 is the pin count every map test in this class waits for once loading is done.
        waitTimed("all pins", () -> map(screen).getMapScreenMarkers().size() == 45);
        // Shanghai has stores (level 1): the camera is on the user at zoom 11
        assertEquals(11f, map(screen).getCameraPosition().zoom, 0);
        // The camera is expected to be centred on the user's latitude LAT, within 1e-6.
        assertEquals(LAT, map(screen).getCameraPosition().target.latitude, 1e-6);

        // Picks the pin by exact coordinates 31.17 and 121.41; if none matches, pin stays null and
        // is passed to performMarkerClick as it is.
        Marker pin = null;
        for (Marker marker : map(screen).getMapScreenMarkers()) {
            if (marker.getPosition().latitude == 31.17 && marker.getPosition().longitude == 121.41) pin = marker;
        }
        assertTrue(map(screen).performMarkerClick(pin));
        waitTimed("the card of the tapped store", () -> text(screen, R.id.explor_details_title_text).equals("上海体验店1"));
        assertEquals("上海市人民路10号", text(screen, R.id.explor_details_address));
        assertEquals("120业主", text(screen, R.id.explor_details_service_count));
        // After the pin tap, the zoom is expected to move from 11 to 14.
        assertEquals(14f, map(screen).getCameraPosition().zoom, 0);

        // Page 0 of the photo pager is the 3D view, so tapping it opens Web3DActivity with the
        // store's tour URL in the INTENT_KEY bundle.
        tapPhoto(screen, 0);
        assertEquals("https://vr.example.com/store/101",
                follow(screen, Web3DActivity.class).getIntent().getBundleExtra("INTENT_KEY").getString("URL"));
    }

    @Test
    public void storeCardOpensTheGalleryAtTheTappedPhotoAndBooksThatStore() {
        ExpMapActivity screen = storeMap(101);
        // Position 4 is the fourth photo because position 0 is the 3D view. The gallery's pager
        // counts from zero, so it opens at 3 and shows "4" of "/4".
        tapPhoto(screen, 4); // after the 3D view: the 4th photo
        ImageViewActivity gallery = follow(screen, ImageViewActivity.class);
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.image_vp)).getCurrentItem());
        assertEquals("4", text(gallery, R.id.image_s_count));
        assertEquals("/4", text(gallery, R.id.image_count));

        click(screen.findViewById(R.id.explor_details_call));
        follow(screen, ServiceActivity.class);
        click(screen.findViewById(R.id.explor_details_book));
        Bundle b = follow(screen, BookTextActivity.class).getIntent().getBundleExtra("INTENT_KEY");
        assertEquals(101, b.getInt("gc_id"));
        assertEquals("上海体验店1", b.getString("name"));
        // The booking bundle carries the store's code and name along with a source value of 3.
        assertEquals(3, b.getInt("source"));

        // no Baidu map app on the phone
        click(screen.findViewById(R.id.explor_details_nav));
        // With no Baidu map package installed, choosing it in the navigation dialog only shows a
        // toast beginning with that notice.
        Dialog nav = ShadowDialog.getLatestDialog();
        click(nav.findViewById(R.id.nav_baidu));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您并未安装百度地图"));
    }

    @Test
    public void storeWithoutPhotosShowsItsCardWithoutThePhotoRowAndNavigatesToItsWholeAddress() {
        ExpMapActivity screen = storeMap(145);
        assertEquals("苏州体验店3", text(screen, R.id.explor_details_title_text));
        assertEquals(View.GONE, screen.findViewById(R.id.explor_details_icon_vp_layout).getVisibility());

        // with the Gaode map app on the phone, its route goes to the whole address, "#" and all
        PackageInfo gaode = new PackageInfo();
        // A package under this name in the shadow package manager lets the Gaode choice start an
        // intent. The dname query parameter of its data URI carries the full address.
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(screen.getPackageManager()).installPackage(gaode);
        click(screen.findViewById(R.id.explor_details_nav));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.nav_gaode));
        assertEquals("苏州市建设路12号3#楼", shadowOf(screen).getNextStartedActivity().getData().getQueryParameter("dname"));

        // a store with a 3D tour and no photos shows the row with the tour alone
        ExpMapActivity tour = storeMap(144);
        // Store 144 has a tour but no photos, so the row and its pager both stay visible with the
        // tour as the only page.
        assertEquals(View.VISIBLE, tour.findViewById(R.id.explor_details_icon_vp_layout).getVisibility());
        assertEquals(View.VISIBLE, tour.findViewById(R.id.explor_details_icon_vp).getVisibility());
        tapPhoto(tour, 0);
        assertEquals("https://vr.example.com/store/144",
                follow(tour, Web3DActivity.class).getIntent().getBundleExtra("INTENT_KEY").getString("URL"));
    }

    @Test
    public void twinMapsOpenWithTheStore() {
        Bundle b = new Bundle();
        b.putInt("gc_id", 101);
        // Both twins get the same bundle and are waited on together; only the middle twin's pin
        // count is part of that wait.
        final ExplorMapActivity older = open(ExplorMapActivity.class, b);
        final ExplorerMapActivity middle = open(ExplorerMapActivity.class, b);
        waitTimed("the twins' cards", () -> text(older, R.id.explor_details_title_text).equals("上海体验店1")
                && text(middle, R.id.explor_details_title_text).equals("上海体验店1")
                && ((MapView) middle.findViewById(R.id.all_map_mapview)).getMap().getMapScreenMarkers().size() == 45);

        // with the server gone, a tapped store's details fail: a notice, and the card of the store before is put away
        final AMap map = ((MapView) older.findViewById(R.id.all_map_mapview)).getMap();
        waitTimed("the older twin's pins", () -> map.getMapScreenMarkers().size() == 45);
        // Stopping the server after the pins are in makes the details request of the next marker
        // tap fail.
        server.stop();
        // Taps the pin at index 1 rather than the first, and that tap's details request is the one
        // that fails.
        map.performMarkerClick(map.getMapScreenMarkers().get(1));
        final BottomSheetBehavior sheet = BottomSheetBehavior.from(older.findViewById(R.id.explor_sheet));
        waitTimed("the card put away", () -> sheet.getState() == BottomSheetBehavior.STATE_HIDDEN);
        assertEquals("请求网络失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
        open(TestAct.class, null);
    }
}
