/*
 * Drives the profile editing screens end to end against the test backend. Each test logs a member
 * in or opens a screen, acts on its views, and waits for the screen to finish. It then reads the
 * saved profile back over the API to check it. The editor helper taps a row of EditInfoActivity
 * and follows into the EditTextActivity it starts, which serves every editing step here. The tests
 * also cover an empty name hiding the send control, a failed load recovering through its retry,
 * and an avatar going through pick, crop and upload.
 */
package com.renvedor.mobile.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileJobTest extends JobTestBase {

    /**
     * Reads one field of the logged-in member's profile as a string with a GET on member/profile,
     * so assertions check what the server stored rather than what the screen shows.
     */
    private String profile(String field) throws Exception {
        return call("GET", "member/profile", "").getAsJsonObject("data").get(field).getAsString();
    }

    /** Opens the editor of the given row of the profile screen. */
    private static EditTextActivity editor(EditInfoActivity info, int row) {
        click(info.findViewById(row));
        return follow(info, EditTextActivity.class);
    }

    @Test
    public void nicknameAndSalutationAreSaved() throws Exception {
        login("13800000001");
        EditInfoActivity info = open(EditInfoActivity.class, null);
        final EditTextActivity name = editor(info, R.id.edit_info_username);
        ((EditText) name.findViewById(R.id.edit_text_edit)).setText("新昵称");
        // Tapping the action bar hint sends the edit; waiting on isFinishing is what lets the
        // following profile read see the saved value.
        click(name.getActionBarHintTextView(name));
        waitFor("name saved", name::isFinishing);
        assertEquals("新昵称", profile("name"));
        final EditTextActivity sex = editor(info, R.id.edit_info_sex);
        ((RadioGroup) sex.findViewById(R.id.edit_text_rgb)).check(R.id.edit_text_rgb_2);
        click(sex.getActionBarHintTextView(sex));
        waitFor("sex saved", sex::isFinishing);
        // Choosing the second radio button is stored on the server as sex "2".
        assertEquals("2", profile("sex"));
    }

    @Test
    public void emptyNameCannotBeSent() throws Exception {
        login("13800000001");
        EditTextActivity name = editor(open(EditInfoActivity.class, null), R.id.edit_info_name);
        ((EditText) name.findViewById(R.id.edit_text_edit)).setText("x");
        ((EditText) name.findViewById(R.id.edit_text_edit)).setText("");
        assertEquals(View.GONE, name.getActionBarHintTextView(name).getVisibility());
    }

    @Test
    public void houseLayoutStepLoadsAgainFromItsRetry() throws Exception {
        // the server is down when the step opens, and up again when the user taps retry
        int port = server.getPort();
        // Stopping the server before the step opens makes its first load fail; the restart below
        // reuses the same port so the screen's retry reaches the new server.
        server.stop();
        Bundle b = new Bundle();
        b.putInt("key", 6);
        final EditTextActivity layout = open(EditTextActivity.class, b);
        final View state = layout.findViewById(R.id.loadding_linear);
        waitFor("failed load", () -> state.getVisibility() == View.VISIBLE);
        server = BackendServer.start(port);
        click(layout.findViewById(R.id.refresh_text));
        final RecyclerView rows = layout.findViewById(R.id.edit_text_recyc);
        // Success shows as four rows in the list, with the loading panel hidden again.
        waitFor("the layouts", () -> rows.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void avatarIsUploadedAndSaved() throws Exception {
        login("13800000001");
        final EditTextActivity avatar = editor(open(EditInfoActivity.class, null), R.id.edit_info_icon);
        // The avatar step first asks for an image; answering with a content Uri makes it start a
        // crop, whose output extra names the file it will read.
        Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(avatar).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra("output");
        // A 30 by 30 PNG is written to the crop's output path before the crop result is delivered,
        // so the screen has a file to upload when the edit is sent.
        try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, new Intent());
        click(avatar.getActionBarHintTextView(avatar));
        waitFor("avatar saved", avatar::isFinishing);
        // The saved avatar address must contain /img/upload-, which the assertion takes as the
        // mark of a file the server received.
        assertTrue(profile("avatar").contains("/img/upload-"));
    }
}
