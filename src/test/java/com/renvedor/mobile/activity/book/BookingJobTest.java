/*
 * Tests the booking form, its success screen, the city and store wheels, the call-back request,
 * and the booking list and detail screens against the test backend. Each test starts from the
 * base's state: no city picked and the device placed in Shanghai. Forms are opened with a source,
 * a store code and a store name in their bundle. Wheel dialogs are read through LoopView's private
 * item list and tapped by coordinates. Waits use the timed helper, so the clock moves while a test
 * waits. Backend calls made by the test confirm what the screens sent or show.
 */
package com.renvedor.mobile.activity.book;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.StoreJobTestBase;
import com.renvedor.mobile.activity.service.ServiceActivity;
import com.renvedor.mobile.activity.store.ExpMapActivity;
import com.renvedor.mobile.service.mydata.Type;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.UIUtils;
import com.weigan.loopview.LoopView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingJobTest extends StoreJobTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the form the way a store card or a banner does: source picks the kind of booking,
     * gc_id the store and name its shown name.
     */
    private static BookTextActivity form(int source, int code, String name) {
        Bundle b = new Bundle();
        b.putInt("source", source);
        b.putInt("gc_id", code);
        b.putString("name", name);
        return open(BookTextActivity.class, b);
    }

    /**
     * Fills both fields and presses book; the form checks the name first, then the phone.
     */
    private static void fill(BookTextActivity f, String name, String phone) {
        ((EditText) f.findViewById(R.id.name_edit)).setText(name);
        ((EditText) f.findViewById(R.id.phone_edit)).setText(phone);
        click(f.findViewById(R.id.book_button));
    }

    /** A tap on the wheel's row the given number of rows below the middle one. */
    private static void turn(Dialog d, int rows) {
        LoopView lv = (LoopView) d.findViewById(R.id.lv_one);
        lv.measure(0, 0);
        lv.layout(0, 0, lv.getMeasuredWidth(), lv.getMeasuredHeight());
        // The tap point treats the wheel as five rows tall, centred on the middle row. For a wheel
        // 500 px high, rows 1 gives 250 + 100 = 350, one row below the middle.
        float y = lv.getHeight() / 2f + rows * lv.getHeight() / 5f;
        // A down then an up at the same point is read by the wheel as a tap, which selects the row
        // tapped on.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
    }

    private static Dialog wheel(String what, final int items) {
        // Waits until the latest dialog's wheel holds exactly the expected number of items, so a
        // wheel still loading or holding a stale list is not used.
        waitTimed(what, () -> count((LoopView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_one)) == items);
        return ShadowDialog.getLatestDialog();
    }

    private static int count(LoopView lv) {
        try {
            // The wheel exposes no item count, so its private items list is read by reflection. A
            // missing field fails the test as an assertion instead of a checked exception.
            Field f = LoopView.class.getDeclaredField("items");
            f.setAccessible(true);
            return ((List<?>) f.get(lv)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void bookingFromTheStoreCardPostsItAndShowsTheToken() throws Exception {
        login("13800000001");
        // Source 3 is a booking from a store card: the store is fixed, so the city row is hidden.
        BookTextActivity f = form(3, 102, "上海体验店2");
        assertEquals(View.GONE, f.findViewById(R.id.book_location_layout).getVisibility());
        fill(f, "李四", "13900000002");
        final BookSuccessActivity done = follow(f, BookSuccessActivity.class);
        waitTimed("the booking", () -> done.findViewById(R.id.book_success_layout).getVisibility() == View.VISIBLE);
        assertEquals("上海体验店2", text(done, R.id.book_success_exp));
        assertEquals("李四", text(done, R.id.book_success_name));

        // The newest booking on the backend must carry the store and source the form sent, and the
        // token the success screen shows.
        JsonObject last = call("GET", "booking", "page=1&per-page=1").getAsJsonObject("data").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(102, last.get("storeId").getAsInt());
        assertEquals(3, last.get("source").getAsInt());
        assertEquals(last.get("token").getAsString(), text(done, R.id.book_success_command));

        // 完成 closes the success screen, and the form with it
        click(done.getActionBarHintTextView(done));
        assertEquals(Key.FINISH_KEY, shadowOf(done).getResultCode());
        // Robolectric does not pass results between activities, so the success screen's finish
        // result is delivered to the form by hand; the form then finishes itself.
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, Key.FINISH_KEY, null);
        assertTrue(f.isFinishing());
    }

    @Test
    public void formChecksNameAndPhoneAndARepeatBookingIsTold() {
        BookTextActivity f = form(3, 101, "上海体验店1");
        fill(f, "", "13800000001");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // With the name filled in, a seven-digit number fails the phone check.
        fill(f, "张三", "1380000");
        assertEquals("请正确输入您的手机号", ShadowToast.getTextOfLatestToast());
        fill(f, "张三", "13800000001"); // who already has a pending visit at this store
        final BookSuccessActivity done = follow(f, BookSuccessActivity.class);
        // The repeat answer shows its own layout and keeps the success layout hidden.
        waitTimed("the reply", () -> done.findViewById(R.id.book_repetition_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, done.findViewById(R.id.book_success_layout).getVisibility());
        // a store that is no longer there is answered with no data: the booking shows as failed
        BookTextActivity gone = form(3, 999, "已关闭的店");
        fill(gone, "张三", "13800000001");
        final BookSuccessActivity failed = follow(gone, BookSuccessActivity.class);
        waitTimed("the refusal", () -> failed.findViewById(R.id.loadding_linear).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cityAndStorePickersChooseTheStoreShown() {
        // A picked city overrides the located one; source 1 shows the city row, filled with that
        // city.
        AllOnly.setCityName("上海市");
        BookTextActivity f = form(1, 0, "");
        assertEquals("上海市", text(f, R.id.location_edit));
        click(f.findViewById(R.id.explor_edit));
        // The store wheel is read once it holds twenty stores, the first page for that city.
        Dialog stores = wheel("the first page of the stores of 上海市", 20);
        // One row below the middle selects the second store listed.
        turn(stores, 1);
        click(stores.findViewById(R.id.lv_ok));
        assertEquals("上海体验店2", text(f, R.id.explor_edit));

        // confirming before the cities are there does nothing; closing and reopening while they load
        // asks for them twice, and the provinces are still listed once
        click(f.findViewById(R.id.location_edit));
        // Confirming is tried while the cities are still loading, then the dialog is cancelled and
        // opened again.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lv_ok));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lv_cancel));
        click(f.findViewById(R.id.location_edit));
        Dialog cities = wheel("the provinces", 5);
        // After a further wait the wheel still has five provinces, so the second request added no
        // duplicates.
        settle(500);
        assertEquals(5, count((LoopView) cities.findViewById(R.id.lv_one)));
        turn(cities, 1); // 北京市
        click(cities.findViewById(R.id.lv_ok));
        assertEquals("北京市", text(f, R.id.location_edit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lv_ok)); // the first store shown
        assertEquals("北京体验店1", text(f, R.id.explor_edit));

        fill(f, "李四", "13900000002");
        // The success screen gets the chosen store's id as a string in its bundle.
        assertEquals("125", follow(f, BookSuccessActivity.class).getIntent().getBundleExtra("INTENT_KEY").getString("storeId"));
    }

    @Test
    public void callBackIsAskedFromCustomerService() throws Exception {
        ServiceActivity service = open(ServiceActivity.class, null);
        // The call-back screen is reached from customer service, not from a store.
        click(service.findViewById(R.id.service_book_call));
        final BookCallActivity call = follow(service, BookCallActivity.class);
        ((EditText) call.findViewById(R.id.phone_edit)).setText("12345");
        click(call.findViewById(R.id.ok_button));
        // Five digits fail the phone check, and nothing is sent.
        assertEquals("请正确输入你的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) call.findViewById(R.id.phone_edit)).setText("13900000003");
        click(call.findViewById(R.id.ok_button));
        // The screen finishes once the request has been answered, then the success toast is read.
        waitTimed("the call-back", call::isFinishing);
        assertEquals("预约成功，稍后请留意接听客服电话。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myBookingsListToOneBookingAndItsStore() throws Exception {
        login("13800000001");
        final BookListActivity list = open(BookListActivity.class, null);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler);
        // The first page is loaded when the adapter holds 21 rows: the bookings of page one plus
        // the footer.
        waitTimed("first page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 21);
        Notices notices = new Notices(rows.getAdapter());
        // Measuring and laying out the list at a fixed phone size makes it create child views,
        // which getChildAt needs.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View first = rows.getChildAt(0);
        assertEquals("上海体验店22", ((TextView) first.findViewById(R.id.book_list_item_exp)).getText().toString());
        click(first.findViewById(R.id.book_list_item_layout));
        final BookInfoActivity info = follow(list, BookInfoActivity.class);
        waitTimed("booking 22", () -> text(info, R.id.book_info_num).equals("240777"));
        assertEquals("待使用", text(info, R.id.book_info_state));
        // The expected expiry is formatted by the app's own helper from the same timestamp, so the
        // test does not depend on the format.
        assertEquals("有效期至：" + UIUtils.changeTime("1808323200"), text(info, R.id.book_info_time));
        assertNotNull(((ImageView) info.findViewById(R.id.book_info_scan)).getDrawable());
        click(info.findViewById(R.id.book_info_check));
        // The store button opens the map screen with that booking's store code.
        assertEquals(122, follow(info, ExpMapActivity.class).getIntent().getBundleExtra("INTENT_KEY").getInt("gc_id"));

        // the second page takes the footer's place and ends in one of its own
        rows.scrollToPosition(20);
        waitTimed("second page", () -> rows.getAdapter().getItemCount() == 23);
        notices.check();
        // a refresh that fails shows it on the one footer
        server.stop();
        pull((SwipeRefreshLayout) list.findViewById(R.id.swip_lay));
        assertEquals(23, rows.getAdapter().getItemCount());
        notices.check();
    }

    @Test
    public void bannerOfKindTwoOpensThatBooking() throws Exception {
        login("13800000001");
        // A banner of kind 2 maps to the booking detail screen, and the bundle built from it opens
        // booking 2.
        Type type = MyApplication.getMyGson().fromJson("{\"kind\":2,\"id\":2,\"ids\":[]}", Type.class);
        Bundle b = RulerMapping.setBundle(type, "我的预约", null);
        assertEquals(BookInfoActivity.class, RulerMapping.getActivity(2));
        final BookInfoActivity info = open(BookInfoActivity.class, b);
        waitTimed("booking 2", () -> text(info, R.id.book_info_num).equals("240037"));
        assertEquals("已使用", text(info, R.id.book_info_state));
        // a booking that isn't there is answered with no data: the details stay hidden
        b.putInt("bookingId", 999);
        // The missing booking is opened now but checked only at the end, after the lapsed one, so
        // its reply has had time to arrive.
        BookInfoActivity missing = open(BookInfoActivity.class, b);
        // a pending visit past its expiry is shown as lapsed
        b.putInt("bookingId", 4);
        final BookInfoActivity lapsed = open(BookInfoActivity.class, b);
        waitTimed("booking 4", () -> text(lapsed, R.id.book_info_num).equals("240111"));
        assertEquals("已失效", text(lapsed, R.id.book_info_state));
        // A short settle lets the missing booking's empty reply land before its hidden details are
        // checked.
        settle(300);
        assertEquals(View.GONE, missing.findViewById(R.id.book_info_layout).getVisibility());
    }
}
