/*
 * Tests MyService against a JDK HttpServer on a free local port. Each test sets the reply and
 * status, fires a request through call, and pumps the main looper in await until a callback lands.
 * It then checks what the server saw and what the callbacks received. setUp points Url's service
 * address at the server and clears the token, and tearDown restores both. The last test checks the
 * login that UserInfo saves.
 */
package com.renvedor.mobile.service;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.android.volley.NetworkResponse;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.utils.UserInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MyService against a local HTTP endpoint: what it sends (method, query or form, session) and
 * what reaches its callbacks; and the saved login in UserInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    /**
     * A MyActivity with nothing to find or do, so Robolectric can create one to pass to MyService
     * and UserInfo.
     */
    public static class Host extends MyActivity {
        @Override
        protected void findId() {
        }

        @Override
        protected void action() {
        }
    }

    /** What the endpoint saw of the last request. */
    static class Seen {
        /**
         * One request as the handler recorded it; query is the raw, undecoded query string and
         * body is the request bytes read as UTF-8.
         */
        String method, query, body, auth, type;
    }

    /** What reached the callbacks. */
    static class Call {
        /**
         * done is the flag await polls. code starts at -1 so that a value set by onSuccess, even
         * 0, can be told from none.
         */
        volatile boolean done;
        String body;
        int code = -1;
        Throwable error;
    }

    private HttpServer server;
    /**
     * seen, status and reply are volatile because the server's handler thread and the test thread
     * each use them.
     */
    private volatile Seen seen;
    private volatile int status;
    private volatile String reply;
    private String base;
    private Host activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back for the service
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            Seen s = new Seen();
            s.method = ex.getRequestMethod();
            s.query = ex.getRequestURI().getRawQuery();
            s.auth = ex.getRequestHeaders().getFirst("Authorization");
            s.type = ex.getRequestHeaders().getFirst("Content-Type");
            s.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            seen = s;
            // reply must be set before each request; the handler sends it with whatever status is
            // current.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        // The previous service address is kept so tearDown can put it back for other tests.
        base = Url.getServiceUrl();
        Url.setServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/v1/");
        status = 200;
        AllOnly.setToken(null);
        activity = Robolectric.buildActivity(Host.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        Url.setServiceUrl(base);
        AllOnly.setToken(null);
    }

    @Test
    public void getSendsQueryAndSavedSessionAndHandsOnCodeAndData() {
        // Logged in and restored the way HomeActivity does it.
        new UserInfo(activity).setUserLoginInfo("tok-1", "7");
        // The login saved in UserInfo is read back and its token put into AllOnly, which is where
        // the request's Bearer header comes from.
        Bundle user = new UserInfo(activity).getUserLoginInfo();
        AllOnly.setToken(user.getString("token"));
        reply = "{\"code\":12000,\"data\":{\"items\":[{\"id\":3}]}}";
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("per-page", "20");

        Call c = await(call(0, Url.house, params, false));

        assertEquals("GET", seen.method);
        // Parameters come from a HashMap, so their order is not fixed, and pairs compares them as
        // a set.
        assertTrue(pairs(seen.query).containsAll(Arrays.asList("page=1", "per-page=20")));
        assertEquals("Bearer tok-1", seen.auth);
        assertEquals(12000, c.code);
        assertEquals(reply, c.body);

        // an address that already holds a query
        await(call(0, Url.orders_id_sub_orders(1, 2), params, false));
        assertTrue(pairs(seen.query).containsAll(Arrays.asList("area_id=2", "page=1", "per-page=20")));
    }

    @Test
    public void postSendsFormWithoutSessionWhenLoggedOutAndWaitsForTheReplyCode() {
        reply = "{\"code\":14222,\"data\":null}";
        Map<String, String> params = new HashMap<>();
        params.put("identifier", "13800000000");
        params.put("credential", "1234");

        Call c = call(1, "member/login", params, true);
        // With wait true, a dialog shows while the request is in flight and is closed once the
        // reply arrives.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        await(c);

        assertEquals("POST", seen.method);
        assertTrue(seen.type.startsWith("application/x-www-form-urlencoded"));
        assertTrue(pairs(seen.body).containsAll(Arrays.asList("identifier=13800000000", "credential=1234")));
        // With no token in AllOnly, no Authorization header is sent at all.
        assertNull(seen.auth);
        // A 200 reply with an error code in its JSON still arrives through onSuccess, with that
        // code.
        assertEquals(14222, c.code);
        assertFalse(waiting.isShowing());
    }

    @Test
    public void methodsTwoAndThreeArePutAndDelete() {
        reply = "{\"code\":12000,\"data\":null}";
        Map<String, String> params = new HashMap<>();
        params.put("houseId", "7,9");
        // Method 3 sends DELETE with the parameters in the query, exactly as houseId=7,9& with the
        // comma as is and a trailing ampersand.
        await(call(3, Url.house, params, false));
        assertEquals("DELETE", seen.method);
        assertEquals("houseId=7,9&", seen.query);

        params.put("name", "home");
        // Method 2 sends PUT with the parameters as a form body.
        await(call(2, Url.edit_house(7), params, false));
        assertEquals("PUT", seen.method);
        assertTrue(pairs(seen.body).contains("name=home"));
    }

    @Test
    public void methodFourUploadsTheFileAsMultipartPart() throws Exception {
        AllOnly.setToken("tok-2");
        File f = File.createTempFile("avatar", ".jpg");
        FileOutputStream fo = new FileOutputStream(f);
        fo.write("JPEGDATA".getBytes(StandardCharsets.UTF_8));
        fo.close();
        reply = "{\"code\":12000,\"data\":{\"id\":5}}";
        Map<String, String> params = new HashMap<>();
        // For method 4 the file parameter is a local path, and its contents go as a multipart part
        // named file.
        params.put("file", f.getPath());

        Call c = await(call(4, Url.oss_upload, params, false));

        assertEquals("POST", seen.method);
        assertTrue(seen.type.startsWith("multipart/form-data"));
        assertTrue(seen.body.contains("name=\"file\""));
        assertTrue(seen.body.contains("JPEGDATA"));
        assertEquals("Bearer tok-2", seen.auth);
        assertEquals(12000, c.code);
        assertEquals(reply, c.body);

        // a success without a body
        status = 204;
        reply = "";
        // A 204 with an empty body reaches onSuccess with an empty string and code 0.
        c = await(call(4, Url.oss_upload, params, false));
        assertEquals("", c.body);
        assertEquals(0, c.code);
    }

    @Test
    public void serverErrorReachesOnFailureAndClosesTheWaitingDialog() {
        status = 500;
        reply = "oops";

        // A null params map is accepted. HTTP 500 goes to onFailure with an error and no body, and
        // the waiting dialog is still closed.
        Call c = await(call(0, Url.version_app_last_ver, null, true));

        assertTrue(c.error != null);
        assertNull(c.body);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Each request's own queue ends with it, and an upload's unused one at once, so no threads pile up. */
    @Test
    public void aRequestsThreadsEndWithIt() throws Exception {
        reply = "{\"code\":12000,\"data\":null}";
        // NetworkDispatcher threads are counted before and after a GET and an upload with no file,
        // and the loop gives them up to 5 seconds to end.
        long before = dispatchers();
        await(call(0, Url.house, null, false));
        await(call(4, Url.oss_upload, new HashMap<String, String>(), false));
        for (long end = System.currentTimeMillis() + 5000; dispatchers() > before && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(dispatchers() <= before);
    }

    private static long dispatchers() {
        // Counts live threads that are Volley NetworkDispatchers, the workers of a request queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void savedLoginSurvivesUntilDeleted() {
        new UserInfo(activity).setUserLoginInfo("tok-3", "12");
        // A UserInfo built on the application context sees what one built on the activity saved.
        Bundle b = new UserInfo(activity.getApplicationContext()).getUserLoginInfo();
        assertEquals("tok-3", b.getString("token"));
        assertEquals("12", b.getString("uid"));

        // Del removes both the token and the uid.
        new UserInfo(activity).Del();
        b = new UserInfo(activity).getUserLoginInfo();
        assertNull(b.getString("token"));
        assertNull(b.getString("uid"));
    }

    private Call call(int method, String path, Map<String, String> params, boolean wait) {
        final Call c = new Call();
        // The request goes out from the constructor alone: the instance is not kept, and its
        // results reach the test only through the Call it fills.
        new MyService(activity, method, Url.getServiceUrl() + path, params, null, wait, "加载中...") {
            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onSuccess(String s, int code) {
                c.body = s;
                c.code = code;
                c.done = true;
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                c.error = error;
                c.done = true;
            }

            @Override
            public void onHeaders(NetworkResponse response) {
            }
        };
        return c;
    }

    /** Replies are delivered on the main looper, which Robolectric keeps paused. */
    private Call await(Call c) {
        // Gives a reply up to 20 seconds. Idling the main looper every 10 ms runs the callbacks
        // posted to it, and the assertion fails the test if none came.
        long end = System.currentTimeMillis() + 20000;
        while (!c.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("no reply reached the callbacks", c.done);
        return c;
    }

    private static Set<String> pairs(String s) {
        // Splits a query or form body into its name=value pairs; a trailing & adds no empty entry
        // because split drops trailing empty strings.
        return new HashSet<>(Arrays.asList(s.split("&")));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
