/*
 * Tests the house list and house editor against the test server for a logged-in user. The cases
 * are adding a house with a room count picked on a wheel, cancelling a room choice, a save that
 * fails while offline, and deleting chosen houses. The screens post their requests one second
 * late, so second advances the main looper by 1.1 s after each action that sends one, before the
 * test waits for the result. houses reads the stored houses back from the server, so each check is
 * made on what was saved.
 */
package com.renvedor.mobile.activity.user;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;
import com.weigan.loopview.LoopView;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HouseJobTest extends JobTestBase {

    /**
     * Asks for the first page of up to 20 houses. The tests read items by index: the first stored
     * house is at 0, and a newly added one is expected at 2.
     */
    private JsonArray houses() throws Exception {
        return call("GET", "house", "page=1&per-page=20").getAsJsonObject("data").getAsJsonArray("items");
    }

    /** Runs what the screens post a second ahead (they send their requests one second late). */
    private static void second() {
        // 1100 ms rather than 1000, so a task posted exactly one second ahead falls inside the
        // idled span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static HouseListActivity list() {
        final HouseListActivity list = open(HouseListActivity.class, null);
        second();
        // After the wait, measure and a 1000 by 2000 layout give the list child views, so
        // getChildAt can find rows to tap.
        waitFor("houses", () -> ((RecyclerView) list.findViewById(R.id.recyc)).getAdapter().getItemCount() > 0);
        ((RecyclerView) list.findViewById(R.id.recyc)).measure(0, 0);
        ((RecyclerView) list.findViewById(R.id.recyc)).layout(0, 0, 1000, 2000);
        return list;
    }

    /** Taps the wheel the given number of rows below its middle, as a finger does. */
    private static void turn(LoopView wheel, int rows) {
        wheel.measure(0, 0);
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        // Treats the wheel as five rows tall: y is the middle plus rows fifths of the height. A
        // 500 px wheel with rows 2 gives 250 + 200 = 450.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
        // A down and an up at the same spot, 10 ms apart, form a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Opens the room picker of the editor, turns the room wheel and taps OK or Cancel. */
    private static void pickRooms(EditHouseActivity edit, int rows, boolean ok) {
        // Lets 300 ms of the editor's posted work run before the picker is opened.
        settle(300);
        click(edit.findViewById(R.id.edit_house_fang));
        Dialog picker = ShadowDialog.getLatestDialog();
        turn((LoopView) picker.findViewById(R.id.layout_lv_fang), rows);
        click(picker.findViewById(ok ? R.id.layout_ok : R.id.layout_cancel));
    }

    @Test
    public void houseIsAddedWithItsRoomsFromTheList() throws Exception {
        login("13800000001");
        HouseListActivity list = list();
        click(list.findViewById(R.id.house_btn));
        final EditHouseActivity edit = follow(list, EditHouseActivity.class);
        // Two rows below the middle of the room wheel is expected to give "3房".
        pickRooms(edit, 2, true);
        assertEquals("3房", ((TextView) edit.findViewById(R.id.edit_house_fang)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_house_name)).setText("新家");
        ((EditText) edit.findViewById(R.id.edit_house_addr)).setText("上海市长江路1号");
        click(edit.findViewById(R.id.edit_house_btn));
        // Saving without an area is refused with a toast asking for the area, and the form stays
        // open.
        assertEquals("请输入您房屋的面积", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_house_area)).setText("100");
        click(edit.findViewById(R.id.edit_house_btn));
        second();
        waitFor("saved", edit::isFinishing);
        // The new house is expected third, after the two the user already has.
        JsonObject added = houses().get(2).getAsJsonObject();
        assertEquals("新家", added.get("name").getAsString());
        assertEquals(3, added.getAsJsonArray("layout").get(0).getAsJsonObject().get("value").getAsInt());
    }

    @Test
    public void cancelledRoomChoiceIsNotSaved() throws Exception {
        login("13800000001");
        HouseListActivity list = list();
        click(((RecyclerView) list.findViewById(R.id.recyc)).getChildAt(0).findViewById(R.id.house_item_layout));
        final EditHouseActivity edit = follow(list, EditHouseActivity.class);
        // The wheel is turned one row and then cancelled, so the saved layout value must stay 2,
        // as the first house had it before.
        pickRooms(edit, 1, false);
        ((EditText) edit.findViewById(R.id.edit_house_name)).setText("老家");
        click(edit.findViewById(R.id.edit_house_btn));
        second();
        waitFor("saved", edit::isFinishing);
        JsonObject first = houses().get(0).getAsJsonObject();
        assertEquals("老家", first.get("name").getAsString());
        assertEquals(2, first.getAsJsonArray("layout").get(0).getAsJsonObject().get("value").getAsInt());
    }

    @Test
    public void aFailedSaveSaysSoAndTheFormStays() throws Exception {
        login("13800000001");
        final EditHouseActivity add = open(EditHouseActivity.class, new Bundle());
        ((EditText) add.findViewById(R.id.edit_house_name)).setText("新家");
        ((EditText) add.findViewById(R.id.edit_house_addr)).setText("上海市长江路1号");
        ((EditText) add.findViewById(R.id.edit_house_area)).setText("100");
        Bundle old = new Bundle();
        old.putInt("key", 1);
        // The second form gets key 1 and the id of the first stored house, so both an add form and
        // an edit form face the failure.
        old.putInt("id", houses().get(0).getAsJsonObject().get("id").getAsInt());
        final EditHouseActivity edit = open(EditHouseActivity.class, old);
        ((EditText) edit.findViewById(R.id.edit_house_name)).setText("老家");
        // Both forms are filled in before going offline, so only their save requests fail.
        offline();
        for (final EditHouseActivity form : new EditHouseActivity[]{add, edit}) {
            // Clears the toasts so each form's failure toast is waited for afresh, not found left
            // over from the previous pass.
            ShadowToast.reset();
            click(form.findViewById(R.id.edit_house_btn));
            second();
            waitFor("the failure", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, form.findViewById(R.id.loadding_pb).getVisibility());
            assertEquals(false, form.isFinishing());
        }
    }

    @Test
    public void chosenHousesAreDeleted() throws Exception {
        login("13800000001");
        final HouseListActivity list = list();
        // The action bar text is tapped first, then row 1 is tapped and house_btn pressed; the
        // test expects that chosen house to be deleted.
        click(list.getActionBarHintTextView(list));
        click(((RecyclerView) list.findViewById(R.id.recyc)).getChildAt(1).findViewById(R.id.house_item_layout));
        click(list.findViewById(R.id.house_btn));
        second();
        waitFor("deleted", () -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Of the two houses, the one at row 1 is gone, leaving only "我的家".
        assertEquals(1, houses().size());
        assertEquals("我的家", houses().get(0).getAsJsonObject().get("name").getAsString());
    }
}
