/*
 * Stand-in for the app's REST backend, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver: it answers the paths the app calls (see Routes) from the plain seed file
 * stubs/backend/seed.json and keeps what the app writes in memory.
 *
 * Start: mvn -q compile && java -cp "target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar" backend.BackendServer
 * Port: system property backend.port or environment variable BACKEND_PORT (default 8080), on 127.0.0.1.
 * Seed: system property backend.seed (default stubs/backend/seed.json, relative to the project root).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

    private final HttpServer http;
    private final Routes routes;

    private BackendServer(int port, String seedFile) throws IOException {
        routes = new Routes(seedFile);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0 takes a free one) with the default seed file. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, System.getProperty("backend.seed", "stubs/backend/seed.json"));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to the phone, or null: the reply never carries it. */
    public String lastSmsCode(String phone) {
        synchronized (routes) {
            return routes.smsCodes.get(phone);
        }
    }

    /** The text the image captcha of the key shows, or null once it is used. */
    public String captchaText(String key) {
        synchronized (routes) {
            return routes.captchas.get(key);
        }
    }

    public static void main(String[] args) throws IOException {
        String port = System.getProperty("backend.port", System.getenv("BACKEND_PORT"));
        BackendServer server = start(port == null ? 8080 : Integer.parseInt(port));
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] segs = Arrays.stream(path.split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
            // any prefix before the route (e.g. "v1/") is skipped
            for (int i = 0; i < segs.length; i++) {
                if ("img".equals(segs[i]) && i == segs.length - 2 && segs[i + 1].endsWith(".png")) {
                    byte[] upload = routes.upload(segs[i + 1]);
                    send(ex, 200, "image/png", upload != null ? upload : png(segs[i + 1], 96, 64, null));
                    return;
                }
                if ("apk".equals(segs[i]) && i == segs.length - 2 && segs[i + 1].endsWith(".apk")) {
                    send(ex, 200, "application/vnd.android.package-archive", apk(segs[i + 1]));
                    return;
                }
            }
            Req q = new Req(ex.getRequestMethod(), segs, ex.getRequestHeaders().getFirst("Host"));
            q.params.putAll(form(ex.getRequestURI().getRawQuery()));
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), q);
            } else if (body.length > 0) {
                q.params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                q.token = auth.substring(7).trim();
            }
            JsonObject reply = routes.handle(q);
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", "{\"code\":14040,\"data\":null}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            links(reply, q.host);
            send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request: method, path segments from the route on, query and form parameters, uploads. */
    static class Req {
        final String method;
        final String[] segs;
        final String host;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String token;

        Req(String method, String[] segs, String host) {
            this.method = method;
            this.segs = segs;
            this.host = host == null ? "127.0.0.1" : host;
        }

        String str(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** Seed paths "/img/x.png", "//img/x.png" and "/apk/x.apk" become links to this server's own base. */
    private static void links(JsonElement e, String host) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (isSeedPath(v)) en.setValue(new JsonPrimitive(link(v.getAsString(), host)));
                else links(v, host);
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isSeedPath(a.get(i))) a.set(i, new JsonPrimitive(link(a.get(i).getAsString(), host)));
                else links(a.get(i), host);
            }
        }
    }

    private static boolean isSeedPath(JsonElement v) {
        return v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()
                && (v.getAsString().startsWith("/img/") || v.getAsString().startsWith("//img/") || v.getAsString().startsWith("/apk/"));
    }

    private static String link(String s, String host) {
        return s.startsWith("//") ? "//" + host + s.substring(1) : "http://" + host + s;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            // the app's GET query is not always encoded: bytes the JDK read as Latin-1 are UTF-8
            return URLDecoder.decode(new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, Req q) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (headers.contains("filename=")) q.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            else q.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** The update package: an archive (as an apk is) holding one entry named after it. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // Only this one text entry is written, so unlike a real Android package the archive
            // has no AndroidManifest.xml or signature and cannot be installed on a device; it only
            // gives the app bytes to download.
            zip.putNextEntry(new ZipEntry(name + ".txt"));
            zip.write(name.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** Digits 0-9 as 3x5 bitmaps, one row a 3-bit number, for the image captcha. */
    private static final int[][] DIGITS = {{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7},
            {5, 5, 7, 1, 1}, {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /**
     * A small PNG: one solid colour from the name, with the digits of text drawn on it in dark
     * pixels when text is given.
     */
    static byte[] png(String name, int w, int h, String text) {
        int c = name.hashCode();
        int r = 96 + (c & 0x7f), g = 96 + ((c >> 8) & 0x7f), b = 96 + ((c >> 16) & 0x7f);
        int scale = text == null ? 0 : Math.min(w / (text.length() * 4 + 1), h / 7);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    boolean ink = false;
                    if (scale > 0) {
                        int cx = x / scale - 1, cy = y / scale - 1, i = cx / 4;
                        ink = cx >= 0 && cy >= 0 && cy < 5 && i < text.length() && cx % 4 < 3
                                && (DIGITS[text.charAt(i) - '0'][cy] >> (2 - cx % 4) & 1) == 1;
                    }
                    raw.write(ink ? 20 : r);
                    raw.write(ink ? 20 : g);
                    raw.write(ink ? 20 : b);
                }
            }
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
                deflater.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", compressed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }
}
