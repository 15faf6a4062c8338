/*
 * Checks the customer-service entry points: the consult list on the My tab, with its hotline
 * dialog and online chat, and ServiceActivity reached from the store map screen. fromStoreMap is
 * shared by both tests. The second test points the service URL at an address that does not answer,
 * so the screen's failure toast and its refusal to open the chat page are checked.
 */
package com.renvedor.mobile.activity.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.book.BookCallActivity;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.activity.store.ExpMapActivity;
import com.renvedor.mobile.fragment.user.MyTabJobBase;
import com.renvedor.mobile.service.Url;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ServiceJobTest extends MyTabJobBase {

    /**
     * The store map is opened for gc_id 101, and its call button leads to ServiceActivity.
     */
    private static ServiceActivity fromStoreMap() {
        Bundle store = new Bundle();
        store.putInt("gc_id", 101);
        ExpMapActivity map = open(ExpMapActivity.class, store);
        click(map.findViewById(R.id.explor_details_call));
        return follow(map, ServiceActivity.class);
    }

    @Test
    public void customerServiceFromTheMyTabAndTheStoreMap() throws Exception {
        final HomeActivity home = myTab();
        final RecyclerView consult = (RecyclerView) home.findViewById(R.id.consult_reycler);
        click(item(consult, "电话客服").findViewById(R.id.click_linear));
        AlertDialog hotline = (AlertDialog) ShadowDialog.getLatestDialog();
        // The hotline dialog's message shows the number from the server reply.
        assertEquals("400-000-0000", ((TextView) hotline.findViewById(android.R.id.message)).getText().toString());
        click(hotline.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button starts a call intent from the home screen.
        assertEquals(Intent.ACTION_CALL, shadowOf(home).getNextStartedActivity().getAction());
        // The chat link comes with a reply, so the tap is repeated inside the wait; taps made
        // before the link arrives start nothing.
        waitTimed("consult page", () -> {
            click(item(consult, "在线咨询").findViewById(R.id.click_linear));
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        // Web gets the chat address under "URL" in the INTENT_KEY bundle.
        assertEquals("https://kefu.example/chat", follow(home, Web.class).getIntent().getBundleExtra("INTENT_KEY").getString("URL"));

        final ServiceActivity service = fromStoreMap();
        waitTimed("consult page", () -> {
            click(service.findViewById(R.id.service_consult));
            return shadowOf(service).peekNextStartedActivity() != null;
        });
        // The same bundle carries the page title under "TITLE".
        assertEquals("在线咨询", follow(service, Web.class).getIntent().getBundleExtra("INTENT_KEY").getString("TITLE"));
        click(service.findViewById(R.id.service_book_call));
        // The book-call button starts BookCallActivity directly.
        assertEquals(BookCallActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consultWithoutTheServerSaysSoAndOpensNothing() throws Exception {
        Url.setServiceUrl("http://127.0.0.1:1/");
        final ServiceActivity service = fromStoreMap();
        waitTimed("failed load", () -> "网络异常，链接客服失败".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast from the load means the toast checked next can only come from the
        // tap.
        ShadowToast.reset();
        click(service.findViewById(R.id.service_consult));
        assertEquals("网络异常，链接客服失败", ShadowToast.getTextOfLatestToast());
        // With no chat link loaded, the tap starts no activity.
        assertNull(shadowOf(service).getNextStartedActivity());
    }
}
