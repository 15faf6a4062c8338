package com.renvedor.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvedor.core.power.Management;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in runs in-process on a free port, the app's Url points at it,
 * the permissions the splash asks for are granted and the consent is given (the splash test clears these).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class JobTestBase {

    protected BackendServer server;
    protected String base;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        base = "http://127.0.0.1:" + server.getPort() + "/";
        Url.setServiceUrl(base);
        AllOnly.setToken(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Management.PERMISSIONS);
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", true);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Points the app at a closed port, so its requests fail as with no network, until online(). */
    protected static void offline() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            Url.setServiceUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    /** Points the app at the backend stand-in again. */
    protected void online() {
        Url.setServiceUrl(base);
    }

    /**
     * Follows an adapter's notices as its RecyclerView does: each must fall inside the list as the notices
     * so far describe it, and check() wants their sum to match the adapter's count.
     */
    protected static class Notices extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter<?> adapter;
        private int count;
        private String fault;

        public Notices(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            count = adapter.getItemCount();
            adapter.registerAdapterDataObserver(this);
        }

        @Override
        public void onChanged() {
            count = adapter.getItemCount();
        }

        @Override
        public void onItemRangeChanged(int start, int n) {
            within("changed", start, start + n);
        }

        @Override
        public void onItemRangeInserted(int start, int n) {
            within("inserted", start, start);
            count += n;
        }

        @Override
        public void onItemRangeRemoved(int start, int n) {
            within("removed", start, start + n);
            count -= n;
        }

        @Override
        public void onItemRangeMoved(int from, int to, int n) {
            within("moved", Math.min(from, to), Math.max(from, to) + n);
        }

        private void within(String what, int start, int end) {
            if (fault == null && (start < 0 || end > count)) {
                fault = what + " at " + start + " of " + count + " notified rows";
            }
        }

        public void check() {
            assertNull(fault, fault);
            assertEquals("rows notified", adapter.getItemCount(), count);
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on worker threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                // not there yet
            }
        }
        fail("timed out waiting for " + what);
    }

    /** As waitFor, with the main looper's clock moving on too: many screens post their loads with a delay. */
    protected static void waitTimed(String what, final Callable<Boolean> condition) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** A pull to refresh, as a user makes it at the top of a list, with the screens' 1 s load delay passed. */
    protected static void pull(final SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor("refreshed", () -> !swipe.isRefreshing());
    }

    /** Lets pending replies and posted work run for a while. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Opens a screen as MyActivity.setIntent does: the bundle travels under "INTENT_KEY". */
    protected static <T extends Activity> T open(Class<T> cls, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (bundle != null) {
            intent.putExtra("INTENT_KEY", bundle);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen that the given one started last, checked to be of the expected class, and started. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " was not started", next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + " instead of " + expected.getName());
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Clicks a view and lets what it started run. */
    protected static void click(View v) {
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the stand-in's captcha, SMS and login paths and saves the session as the app does. */
    protected String login(String phone) throws Exception {
        JsonObject img = call("GET", "captcha/img", "");
        String key = img.getAsJsonObject("data").get("key").getAsString();
        call("POST", "captcha/sms", "phone=" + phone + "&key=" + key + "&captcha=" + server.captchaText(key));
        JsonObject reply = call("POST", "member/login",
                "type=0&identifier=" + phone + "&credential=" + server.lastSmsCode(phone));
        JsonObject data = reply.getAsJsonObject("data");
        String token = data.get("token").getAsString();
        new UserInfo(RuntimeEnvironment.getApplication()).setUserLoginInfo(token, data.get("uid").getAsString());
        AllOnly.setToken(token);
        return token;
    }

    /** A plain request to the stand-in, outside the app (for setting up and for reading back what the app wrote). */
    protected JsonObject call(String method, String path, String form) throws Exception {
        boolean query = method.equals("GET") || method.equals("DELETE");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path + (query && !form.isEmpty() ? "?" + form : "")).openConnection();
        connection.setRequestMethod(method);
        String token = AllOnly.getToken();
        if (token != null && !token.isEmpty()) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (!query) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        }
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
