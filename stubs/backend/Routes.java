/*
 * Stand-in for the app's REST backend, which can't be had here: the route table and the state.
 * Every reply is computed from the request, the seed (stubs/backend/seed.json, rows under the
 * JSON names of the app's models in mobile/service/mydata) and what the app wrote since the start.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import backend.BackendServer.Req;

class Routes {
    // result codes of mobile/utils/Key.java
    static final int OK = 12000, FAIL = 14010, LOSE_PARAMETER = 14030, NO_RESOURCES = 14040,
            INVALID_OPENID = 14220, IMAGE_CODE_ERROR = 14221, MESG_CODE_ERROR = 14222, LOGIN_TIMEOUT = 14223;

    /** An app-level failure: the reply carries the code and no data. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    interface Handler {
        Object run(Req q);
    }

    private static class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.handler = handler;
        }
    }

    private final List<Route> table = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    final JsonObject db;
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>(), identifiers = new HashMap<>();
    private int nextId = 1000;
    private List<String> vars;

    Routes(String seedFile) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedFile)), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        routes();
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    /** The envelope for the request, or null when no route takes its path. */
    synchronized JsonObject handle(Req q) {
        for (int i = 0; i < q.segs.length; i++) {
            for (Route r : table) {
                List<String> v = match(r, q.segs, i);
                if (v == null) continue;
                if (!r.method.equals(q.method)) continue;
                vars = v;
                JsonObject reply = new JsonObject();
                try {
                    reply.add("data", json(r.handler.run(q)));
                    reply.addProperty("code", OK);
                } catch (Fail f) {
                    reply.add("data", JsonNull.INSTANCE);
                    reply.addProperty("code", f.code);
                }
                return reply;
            }
        }
        return null;
    }

    private static List<String> match(Route r, String[] segs, int from) {
        if (segs.length - from != r.pattern.length) return null;
        List<String> v = new ArrayList<>();
        for (int k = 0; k < r.pattern.length; k++) {
            String s = segs[from + k];
            if (r.pattern[k].equals("#")) {
                if (!s.matches("-?\\d+")) return null;
                v.add(s);
            } else if (!r.pattern[k].equals(s)) {
                return null;
            }
        }
        return v;
    }

    private static JsonElement json(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof JsonElement) return ((JsonElement) o).deepCopy();
        return new Gson().toJsonTree(o);
    }

    private void on(String method, String pattern, Handler h) {
        table.add(new Route(method, pattern, h));
    }

    // ---- helpers over the seed rows ----

    private JsonArray rows(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> list(String name, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows(name)) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String name, String field, Object value) {
        for (JsonElement e : rows(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    private JsonObject found(String name, String field, Object value) {
        JsonObject o = find(name, field, value);
        if (o == null) throw new Fail(NO_RESOURCES);
        return o;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private static int num(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    private int var(int k) {
        return Integer.parseInt(vars.get(k));
    }

    private static String need(Req q, String name) {
        String v = q.str(name);
        if (v == null) throw new Fail(LOSE_PARAMETER);
        return v;
    }

    private static Set<String> ids(String csv) {
        Set<String> out = new HashSet<>();
        // a plain "4,9" or the app's bracketed "[4,9]"
        if (csv != null) for (String x : csv.split("[\\[\\],]")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    /** One page of the rows as data<T>: items and _meta {pageCount, currentPage}. */
    private static JsonObject page(Req q, List<JsonObject> all) {
        int per = Math.max(1, q.num("per-page", 20)), page = Math.max(1, q.num("page", 1));
        JsonArray items = new JsonArray();
        for (int k = (page - 1) * per; k < Math.min(all.size(), page * per); k++) items.add(all.get(k));
        JsonObject meta = new JsonObject();
        meta.addProperty("pageCount", (all.size() + per - 1) / per);
        meta.addProperty("currentPage", page);
        JsonObject d = new JsonObject();
        d.add("items", items);
        d.add("_meta", meta);
        return d;
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private int newId() {
        return ++nextId;
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) b.append(random.nextInt(10));
        return b.toString();
    }

    /** The member of the request's session, or the login-timeout code. */
    private JsonObject member(Req q) {
        Integer uid = q.token == null ? null : sessions.get(q.token);
        if (uid == null) throw new Fail(LOGIN_TIMEOUT);
        return found("members", "uid", uid);
    }

    private String session(JsonObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, num(member, "uid"));
        return token;
    }

    /** Takes the SMS code sent to the phone; a wrong one gives the SMS-code error. */
    private void checkSms(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) throw new Fail(MESG_CODE_ERROR);
        smsCodes.remove(phone);
    }

    private JsonObject memberOrNull(Req q) {
        Integer uid = q.token == null ? null : sessions.get(q.token);
        return uid == null ? null : find("members", "uid", uid);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], json(kv[k + 1]));
        return o;
    }

    private static boolean has(JsonObject o, String field, Object value) {
        if (!o.has(field)) return false;
        for (JsonElement e : o.getAsJsonArray(field)) if (e.getAsString().equals(String.valueOf(value))) return true;
        return false;
    }

    private static void toggle(JsonObject o, String field, Object value, boolean on) {
        if (!o.has(field)) o.add(field, new JsonArray());
        JsonArray a = o.getAsJsonArray(field);
        for (int k = a.size() - 1; k >= 0; k--) if (a.get(k).getAsString().equals(String.valueOf(value))) a.remove(k);
        if (on) a.add(json(value));
    }

    /** A city or province name matches with or without its "市"/"省" suffix; no name matches all. */
    private static boolean place(String want, String have) {
        if (want == null) return true;
        return have != null && have.replaceAll("[市省]$", "").equals(want.trim().replaceAll("[市省]$", ""));
    }

    private List<JsonObject> byIds(String name, String field, JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        if (ids != null) for (JsonElement id : ids) {
            JsonObject o = find(name, field, id.getAsString());
            if (o != null) out.add(o);
        }
        return out;
    }

    // ---- categories and goods ----

    /** The category and every category under it. */
    private Set<Integer> subtree(Set<String> roots) {
        Set<Integer> out = new HashSet<>();
        for (String r : roots) out.add(Integer.parseInt(r));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonElement e : rows("cates")) {
                JsonObject c = e.getAsJsonObject();
                if (out.contains(num(c, "parentId")) && out.add(num(c, "cateId"))) grew = true;
            }
        }
        return out;
    }

    private List<JsonObject> goodsUnder(int cateId) {
        Set<Integer> cs = subtree(ids(String.valueOf(cateId)));
        return list("goods", g -> cs.contains(num(g, "cateId")));
    }

    private List<JsonObject> children(int parent) {
        return list("cates", c -> num(c, "parentId") == parent);
    }

    private List<JsonObject> brandsOf(List<JsonObject> goods) {
        Set<Integer> seen = new HashSet<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) if (seen.add(num(g, "brandId"))) out.add(found("brands", "id", num(g, "brandId")));
        out.sort((a, b) -> num(a, "id") - num(b, "id"));
        return out;
    }

    /** A goods row with its category and brand names, and whether the member keeps it. */
    private JsonObject goods(JsonObject g, JsonObject member) {
        JsonObject o = g.deepCopy();
        o.addProperty("cateName", str(found("cates", "cateId", num(g, "cateId")), "cateName"));
        o.addProperty("brandName", str(found("brands", "id", num(g, "brandId")), "name"));
        o.addProperty("favorite", member != null && has(member, "favGoods", num(g, "goodsId")));
        // the package deals that hold the goods; the sale price is shown with the goods' label and unit
        o.add("packages", array(byIds("packages", "id", g.getAsJsonArray("packages"))));
        if (!o.has("cabinetPrice")) o.add("cabinetPrice", new JsonArray());
        o.add("floatPrice", o.get("price"));
        o.add("floatPriceUnit", o.get("unit"));
        o.add("priceType", o.get("label"));
        for (JsonElement e : o.getAsJsonArray("sku")) {
            JsonObject k = e.getAsJsonObject();
            if (!k.has("floatPrice")) k.add("floatPrice", k.get("price"));
            for (String f : new String[]{"goodsId", "goodsName", "cateId", "cateName", "brandId", "brandName", "jingle", "img", "unit", "saleNum",
                    "floatPriceUnit", "priceType", "cabinetPrice"})
                if (!k.has(f)) k.add(f, o.get(f));
        }
        return o;
    }

    private JsonObject cateNode(JsonObject c) {
        JsonArray child = new JsonArray();
        for (JsonObject k : children(num(c, "cateId"))) child.add(cateNode(k));
        return obj("id", num(c, "cateId"), "cateId", num(c, "cateId"), "name", str(c, "cateName"), "logo", str(c, "img"),
                "cateName", str(c, "cateName"), "parentId", num(c, "parentId"), "img", str(c, "img"), "child", child);
    }

    private JsonObject match(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.add("scope", array(byIds("rooms", "id", m.getAsJsonArray("scope"))));
        o.add("style", array(byIds("styles", "id", m.getAsJsonArray("style"))));
        return o;
    }

    private JsonObject store(JsonObject st) {
        JsonObject o = st.deepCopy();
        o.add("activity", array(byIds("activities", "id", st.getAsJsonArray("activity"))));
        return o;
    }

    private JsonObject booking(JsonObject b) {
        JsonObject o = b.deepCopy();
        // the visit code as the image the app decodes from a data URI
        o.addProperty("qrcode", "data:image/png;base64," + Base64.getEncoder()
                .encodeToString(BackendServer.png("qr-" + str(b, "token"), 120, 120, str(b, "token"))));
        JsonObject st = find("stores", "code", num(b, "storeId"));
        if (st != null) o.add("store", obj("storeId", str(st, "code"), "name", str(st, "name"), "addr", str(st, "addr")));
        return o;
    }

    private JsonObject profile(JsonObject m) {
        return obj("name", str(m, "name"), "username", str(m, "username"), "sex", num(m, "sex"), "avatar", str(m, "avatar"),
                "phone", str(m, "phone"), "style", array(byIds("styles", "id", m.getAsJsonArray("style"))),
                "phase", find("phases", "id", num(m, "phase")));
    }

    private List<JsonObject> messages(Req q, JsonObject member, int type) {
        String read = q.str("read");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : list("msgs", x -> num(x, "type") == type
                && (num(x, "uid") == 0 || member != null && num(x, "uid") == num(member, "uid")))) {
            JsonObject o = m.deepCopy();
            o.addProperty("read", member != null && has(member, "readMsgs", num(m, "id")) ? 1 : 0);
            if (read == null || read.equals(str(o, "read"))) out.add(o);
        }
        out.sort((a, b) -> str(b, "updated").compareTo(str(a, "updated")));
        return out;
    }

    private JsonObject order(Req q) {
        JsonObject o = found("orders", "orderId", var(0));
        if (num(o, "uid") != num(member(q), "uid")) throw new Fail(NO_RESOURCES);
        return o;
    }

    private JsonObject house(JsonObject h, Req q) {
        for (String f : new String[]{"name", "addr", "area"}) if (q.str(f) != null) h.addProperty(f, q.str(f));
        if (q.str("layout") != null) h.add("layout", JsonParser.parseString(q.str("layout")));
        return h;
    }

    private void routes() {
        // ---- app and home ----
        on("GET", "version/app/last-ver", q -> db.get("version"));
        on("GET", "item/open", q -> db.get("itemOpen"));
        on("GET", "item/home", q -> db.get("itemHome"));
        on("GET", "home/icon", q -> db.get("icon"));
        on("GET", "home/customer-service-url", q -> db.get("customerServiceUrl"));
        on("GET", "home/shop", q -> db.get("shopHome"));
        on("GET", "home", q -> {
            // the activities of the city's stores, or of all stores
            Set<String> acts = new HashSet<>();
            for (JsonObject st : list("stores", st -> place(q.str("city"), str(st, "city"))))
                for (JsonElement a : st.getAsJsonArray("activity")) acts.add(a.getAsString());
            List<JsonObject> brands = list("brands", b -> true);
            JsonArray home = new JsonArray();
            home.add(obj("name", "banner", "data", obj("banner_2", rows("banners"))));
            home.add(obj("name", "nav", "data", obj("nav_2", rows("navs"))));
            home.add(obj("name", "activity", "data", obj("activity_2", array(list("activities", a -> acts.contains(str(a, "id")))))));
            home.add(obj("name", "packages", "data", obj("packages_2", rows("packages"))));
            home.add(obj("name", "brand", "data", obj("brand", obj("count", brands.size(),
                    "items", array(brands.subList(0, Math.min(6, brands.size())))))));
            home.add(obj("name", "match", "data", obj("match_2",
                    array(list("matches", m -> num(m, "id") <= 4).stream().map(this::match).collect(Collectors.toList())))));
            return home;
        });
        on("GET", "activity", q -> page(q, list("activities", a -> true)));
        on("GET", "tech", q -> rows("tech"));
        on("GET", "knowledge", q -> {
            JsonObject m = memberOrNull(q);
            return page(q, list("knowledge", k -> true).stream().map(k -> {
                JsonObject o = k.deepCopy();
                o.addProperty("favorite", m != null && has(m, "favKnow", num(k, "id")));
                return o;
            }).collect(Collectors.toList()));
        });
        on("GET", "knowledge/banner", q -> array(list("knowledge", k -> k.get("banner").getAsBoolean())));
        on("GET", "style", q -> rows("styles"));
        on("GET", "room", q -> rows("rooms"));
        on("GET", "layout", q -> rows("layouts"));
        on("GET", "house/layout", q -> rows("houseLayout"));
        on("GET", "member/phase", q -> rows("phases"));
        on("GET", "match", q -> page(q, list("matches", m -> (q.str("scope") == null || has(m, "scope", q.str("scope")))
                && (q.str("style") == null || ids(q.str("style")).stream().anyMatch(x -> has(m, "style", x))))
                .stream().map(this::match).collect(Collectors.toList())));
        on("GET", "match/by-goods-id/#", q -> page(q, list("matches", m -> has(m, "goods", var(0)))
                .stream().map(this::match).collect(Collectors.toList())));

        // ---- stores and bookings ----
        on("GET", "store", q -> page(q, list("stores", st -> place(q.str("city"), str(st, "city")))));
        on("GET", "store/#", q -> store(found("stores", "code", var(0))));
        on("GET", "store/count", q -> {
            Map<String, List<JsonObject>> by = list("stores", st -> true).stream()
                    .collect(Collectors.groupingBy(st -> str(st, "province"), LinkedHashMap::new, Collectors.toList()));
            JsonArray out = new JsonArray();
            by.forEach((prov, l) -> out.add(obj("province", prov, "cnt", String.valueOf(l.size()),
                    "lat", String.format("%.5f", l.stream().mapToDouble(st -> Double.parseDouble(str(st, "lat"))).average().getAsDouble()),
                    "lng", String.format("%.5f", l.stream().mapToDouble(st -> Double.parseDouble(str(st, "lng"))).average().getAsDouble()))));
            return out;
        });
        // 1: the user's city has stores, 2: only the province has, 3: neither
        on("GET", "store/level", q -> !list("stores", st -> q.str("city") != null && place(q.str("city"), str(st, "city"))).isEmpty() ? 1
                : !list("stores", st -> q.str("province") != null && place(q.str("province"), str(st, "province"))).isEmpty() ? 2 : 3);
        on("GET", "store/has", q -> !list("stores", st -> place(need(q, "city"), str(st, "city"))).isEmpty());
        on("GET", "store/city", q -> {
            Map<String, List<JsonObject>> by = list("cities", c -> true).stream().sorted((a, b) -> str(a, "pinYin").compareTo(str(b, "pinYin")))
                    .collect(Collectors.groupingBy(c -> str(c, "pinYin").substring(0, 1).toUpperCase(), TreeMap::new, Collectors.toList()));
            JsonArray out = new JsonArray();
            by.forEach((letter, l) -> out.add(obj("pinYin", letter, "data", array(l))));
            return out;
        });
        on("GET", "store/all", q -> {
            JsonArray out = new JsonArray();
            for (String prov : list("stores", st -> true).stream().map(st -> str(st, "province")).distinct().collect(Collectors.toList())) {
                JsonArray cities = new JsonArray();
                for (String city : list("stores", st -> prov.equals(str(st, "province"))).stream().map(st -> str(st, "city")).distinct().collect(Collectors.toList()))
                    cities.add(obj("name", city, "child", array(list("stores", st -> city.equals(str(st, "city"))).stream()
                            .map(st -> obj("name", str(st, "name"), "code", num(st, "code"))).collect(Collectors.toList()))));
                out.add(obj("name", prov, "child", cities));
            }
            return out;
        });
        on("GET", "store/search", q -> page(q, list("stores", st -> place(q.str("city"), str(st, "city"))).stream()
                .map(st -> obj("name", str(st, "name"), "code", num(st, "code"))).collect(Collectors.toList())));
        on("POST", "booking", q -> {
            JsonObject st = found("stores", "code", need(q, "storeId")), m = memberOrNull(q);
            // 14150: this phone already has a pending visit at this store
            if (!list("bookings", b -> num(b, "status") == 0 && num(b, "storeId") == num(st, "code")
                    && str(b, "phone").equals(need(q, "phone"))).isEmpty()) throw new Fail(14150);
            JsonObject b = obj("id", newId(), "uid", m == null ? 0 : num(m, "uid"), "token", digits(6), "name", need(q, "name"),
                    "phone", need(q, "phone"), "status", 0, "storeId", num(st, "code"), "source", q.num("source", 0),
                    "expire", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
            rows("bookings").add(b);
            return booking(b);
        });
        on("GET", "booking", q -> {
            int uid = num(member(q), "uid");
            List<JsonObject> l = list("bookings", b -> num(b, "uid") == uid);
            l.sort((a, b) -> num(b, "id") - num(a, "id"));
            return page(q, l.stream().map(this::booking).collect(Collectors.toList()));
        });
        on("GET", "booking/#", q -> {
            JsonObject b = found("bookings", "id", var(0));
            if (num(b, "uid") != num(member(q), "uid")) throw new Fail(NO_RESOURCES);
            return booking(b);
        });
        on("POST", "booking/callback", q -> {
            rows("callbacks").add(obj("phone", need(q, "phone"), "platform", q.str("platform")));
            return null;
        });

        // ---- shop ----
        on("GET", "cates/first", q -> array(children(0).stream().map(c -> obj("firstCateId", num(c, "cateId"), "name", str(c, "cateName"),
                "cateId", num(c, "cateId"), "cateName", str(c, "cateName"),
                "img", obj("unclenched", str(c, "img"), "clicked", str(c, "img").replace(".png", "-on.png")),
                "cateItem", array(children(num(c, "cateId")).stream().map(k -> obj("cateId", num(k, "cateId"), "cateName", str(k, "cateName"), "type", 1))
                        .collect(Collectors.toList())))).collect(Collectors.toList())));
        on("GET", "cates/child", q -> {
            JsonArray out = new JsonArray();
            for (String id : ids(need(q, "cateIds"))) for (JsonObject c : children(Integer.parseInt(id))) out.add(cateNode(c));
            return out;
        });
        on("GET", "cates/#", q -> {
            JsonObject c = found("cates", "cateId", var(0));
            return obj("banner", str(c, "img").replace(".png", "-banner.png"),
                    "brand", obj("brand", array(brandsOf(goodsUnder(var(0))))),
                    "cate", obj("cate", array(children(var(0)).stream().map(this::cateNode).collect(Collectors.toList()))));
        });
        on("GET", "cates/#/brands", q -> array(brandsOf(goodsUnder(var(0))).stream()
                .map(b -> obj("brandId", num(b, "id"), "brandName", str(b, "name"))).collect(Collectors.toList())));
        on("GET", "cates/#/attributes", q -> {
            Set<String> used = new HashSet<>();
            for (JsonObject g : goodsUnder(var(0))) for (JsonElement v : g.getAsJsonArray("attr")) used.add(v.getAsString());
            JsonArray out = new JsonArray();
            for (JsonObject a : list("attributes", a -> true)) {
                JsonObject o = a.deepCopy();
                JsonArray vals = new JsonArray();
                for (JsonElement v : a.getAsJsonArray("value")) if (used.contains(str(v.getAsJsonObject(), "id"))) vals.add(v);
                o.add("value", vals);
                if (vals.size() > 0) out.add(o);
            }
            return out;
        });
        on("GET", "goods", q -> {
            Set<Integer> cates = q.str("cateId") == null ? null : subtree(ids(q.str("cateId")));
            Set<String> brands = ids(q.str("brandId"));
            List<Set<String>> attrs = new ArrayList<>();
            if (q.str("attr") != null) for (String group : q.str("attr").split(";"))
                if (group.contains(":")) attrs.add(ids(group.substring(group.indexOf(':') + 1)));
            JsonObject m = memberOrNull(q);
            return page(q, list("goods", g -> (cates == null || cates.contains(num(g, "cateId")))
                    && (brands.isEmpty() || brands.contains(str(g, "brandId")))
                    && attrs.stream().allMatch(vals -> vals.stream().anyMatch(v -> has(g, "attr", v))))
                    .stream().map(g -> {
                        // a list row is the goods' first SKU, whose spec is text
                        JsonObject o = goods(g, m);
                        o.add("spec", o.getAsJsonArray("sku").get(0).getAsJsonObject().get("spec"));
                        return o;
                    }).collect(Collectors.toList()));
        });
        on("GET", "goods/#", q -> goods(found("goods", "goodsId", var(0)), memberOrNull(q)));
        on("GET", "goods/id", q -> {
            String sku = need(q, "skuId");
            for (JsonObject g : list("goods", g -> true))
                for (JsonElement k : g.getAsJsonArray("sku")) if (sku.equals(str(k.getAsJsonObject(), "skuId"))) return obj("goodsId", num(g, "goodsId"));
            throw new Fail(NO_RESOURCES);
        });
        on("GET", "brand/topic", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject top : children(0)) {
                List<JsonObject> bs = brandsOf(goodsUnder(num(top, "cateId")));
                out.add(obj("cateId", num(top, "cateId"), "cateName", str(top, "cateName"), "brand", array(bs.stream()
                        .map(b -> obj("id", num(b, "id"), "name", str(b, "name"), "logo", str(b, "logo"), "cateName", str(top, "cateName")))
                        .collect(Collectors.toList()))));
            }
            return out;
        });
        on("GET", "brand/topic/#", q -> {
            JsonObject b = found("brands", "id", var(0));
            List<JsonObject> cates = list("goods", g -> num(g, "brandId") == var(0)).stream().map(g -> num(g, "cateId")).distinct()
                    .map(c -> found("cates", "cateId", c)).map(c -> obj("cateId", num(c, "cateId"), "cateName", str(c, "cateName")))
                    .collect(Collectors.toList());
            return obj("brandName", str(b, "name"), "logo", str(b, "logo"), "banner", str(b, "banner"), "content", str(b, "content"), "cates", array(cates));
        });
        on("GET", "shop/furniture", q -> page(q, list("furniture", f -> q.str("style") == null || ids(q.str("style")).contains(str(f, "style")))));
        on("GET", "shop/furniture/#", q -> {
            JsonObject f = found("furniture", "id", var(0)), b = found("brands", "id", num(f, "brand"));
            JsonArray space = new JsonArray();
            for (JsonElement e : f.getAsJsonArray("space")) {
                JsonObject sp = e.getAsJsonObject();
                space.add(obj("name", str(sp, "name"), "subGoods", array(byIds("goods", "goodsId", sp.getAsJsonArray("goods")).stream()
                        .map(g -> obj("goodsId", str(g, "goodsId"), "title", str(g, "goodsName"), "img", str(g, "img"),
                                "tags", array(Arrays.asList(obj("name", str(found("styles", "id", num(g, "style")), "name"))))))
                        .collect(Collectors.toList()))));
            }
            int sales = list("goods", g -> num(g, "brandId") == num(b, "id")).stream().mapToInt(g -> num(g, "saleNum")).sum();
            return obj("title", str(f, "title"), "desc", str(f, "desc"), "space", space,
                    "brand", obj("id", num(b, "id"), "name", str(b, "name"), "icon", str(b, "logo"), "saleNum", sales),
                    "other", array(list("furniture", o -> num(o, "style") == num(f, "style") && num(o, "id") != num(f, "id"))));
        });

        // ---- captcha and member ----
        on("GET", "captcha/img", q -> {
            String key = UUID.randomUUID().toString(), text = digits(4);
            captchas.put(key, text);
            return obj("key", key, "data", "data:image/png;base64,"
                    + Base64.getEncoder().encodeToString(BackendServer.png(key, 120, 48, text)));
        });
        on("POST", "captcha/sms", q -> {
            String phone = need(q, "phone"), text = captchas.remove(need(q, "key"));
            if (text == null || !text.equals(q.str("captcha"))) throw new Fail(IMAGE_CODE_ERROR);
            String code = digits(6);
            smsCodes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return new JsonObject();
        });
        on("POST", "member/login", q -> {
            String id = need(q, "identifier"), credential = need(q, "credential");
            JsonObject m;
            if ("0".equals(q.str("type"))) {
                checkSms(id, credential);
                m = find("members", "phone", id);
                if (m == null) {
                    m = obj("uid", newId(), "phone", id, "name", "", "username", "用户" + id.substring(Math.max(0, id.length() - 4)),
                            "sex", 0, "style", new JsonArray(), "status", 1, "firstLogin", 1);
                    rows("members").add(m);
                }
            } else {
                // a platform sign-in: the member that bound this access token, else uid "0"
                m = find("members", "snsToken", credential);
                if (m == null) return obj("uid", "0", "status", 0, "firstLogin", 0);
            }
            JsonObject out = obj("uid", str(m, "uid"), "status", num(m, "status"), "firstLogin", num(m, "firstLogin"), "name", str(m, "username"));
            if (num(m, "status") != 0) out.addProperty("token", session(m));
            m.addProperty("firstLogin", 0);
            return out;
        });
        on("POST", "member/device", q -> {
            member(q).addProperty("device", need(q, "name"));
            return null;
        });
        on("GET", "member/logout", q -> {
            member(q);
            sessions.remove(q.token);
            return null;
        });
        on("GET", "member/profile", q -> profile(member(q)));
        on("PUT", "member/profile", q -> {
            JsonObject m = member(q);
            for (String f : new String[]{"name", "username"}) if (q.str(f) != null) m.addProperty(f, q.str(f));
            if (q.str("sex") != null) m.addProperty("sex", q.num("sex", 0));
            if (q.str("phase") != null) m.addProperty("phase", ids(q.str("phase")).stream().mapToInt(Integer::parseInt).findFirst().orElse(0));
            if (q.str("style") != null)
                m.add("style", json(ids(q.str("style")).stream().map(Integer::parseInt).sorted().collect(Collectors.toList())));
            if (q.str("avatar") != null) {
                if (!uploads.containsKey("upload-" + q.str("avatar") + ".png")) throw new Fail(NO_RESOURCES);
                m.addProperty("avatar", "/img/upload-" + q.str("avatar") + ".png");
            }
            return profile(m);
        });
        on("POST", "oss/upload", q -> {
            member(q);
            byte[] file = q.files.get("file");
            if (file == null) throw new Fail(LOSE_PARAMETER);
            int id = newId();
            uploads.put("upload-" + id + ".png", file);
            return obj("id", id);
        });
        on("GET", "member/validate", q -> question(member(q)));
        on("POST", "member/validate", q -> {
            JsonObject m = member(q);
            if (q.num("answer", -1) != num(m.getAsJsonObject("question"), "answer")) throw new Fail(FAIL);
            m.addProperty("status", 1);
            sessions.remove(q.token);
            return obj("token", session(m));
        });
        on("GET", "member/nxphone", q -> question(found("members", "phone", need(q, "phone"))));
        on("POST", "member/nxphone", q -> {
            JsonObject m = found("members", "phone", need(q, "phone"));
            if (q.num("answer", -1) != num(m.getAsJsonObject("question"), "answer")) throw new Fail(FAIL);
            return identifier(m);
        });
        on("PUT", "member/phone", q -> {
            JsonObject m = member(q);
            if (!need(q, "phone").equals(str(m, "phone"))) throw new Fail(FAIL);
            checkSms(q.str("phone"), q.str("code"));
            return identifier(m);
        });
        on("POST", "member/bind-new-phone", q -> {
            Integer uid = identifiers.remove(need(q, "identifier"));
            String phone = need(q, "phone");
            if (uid == null || find("members", "phone", phone) != null) throw new Fail(FAIL);
            checkSms(phone, q.str("code"));
            found("members", "uid", uid).addProperty("phone", phone);
            return null;
        });
        on("POST", "member/user-confirmation", q -> {
            String phone = need(q, "phone");
            checkSms(phone, q.str("credential"));
            return obj("status", find("members", "phone", phone) != null ? 1 : 0);
        });
        on("GET", "member/binded", q -> {
            JsonObject m = member(q);
            JsonArray out = new JsonArray();
            String[] names = {"QQ", "微信", "微博"};
            for (int t = 1; t <= 3; t++) out.add(obj("type", t, "name", names[t - 1], "binded", has(m, "sns", t) ? 1 : 0));
            return out;
        });
        on("POST", "member/sns/#", q -> {
            JsonObject m = member(q);
            toggle(m, "sns", var(0), true);
            m.addProperty("snsToken", need(q, "accessToken"));
            return null;
        });
        on("DELETE", "member/sns/#", q -> {
            toggle(member(q), "sns", var(0), false);
            return null;
        });
        on("POST", "report", q -> {
            JsonObject m = memberOrNull(q);
            rows("reports").add(obj("uid", m == null ? 0 : num(m, "uid"), "content", need(q, "content")));
            return null;
        });

        // ---- messages ----
        on("GET", "msg", q -> page(q, messages(q, member(q), q.num("type", 1))));
        on("GET", "msg/activity-list", q -> page(q, messages(q, memberOrNull(q), q.num("type", 2))));
        on("GET", "msg/count-and-title", q -> {
            JsonObject m = memberOrNull(q);
            List<JsonObject> all = messages(q, m, q.num("type", 1));
            return obj("count", all.stream().filter(x -> num(x, "read") == 0).count(), "item", all.isEmpty() ? null : all.get(0));
        });
        on("PUT", "msg/read", q -> {
            JsonObject m = member(q);
            for (String id : ids(need(q, "msgId"))) toggle(m, "readMsgs", Integer.parseInt(id), true);
            return null;
        });

        // ---- houses ----
        on("GET", "house", q -> {
            int uid = num(member(q), "uid");
            return page(q, list("houses", h -> num(h, "uid") == uid));
        });
        on("POST", "house", q -> {
            JsonObject h = house(obj("id", newId(), "uid", num(member(q), "uid"), "name", need(q, "name"), "area", 0), q);
            rows("houses").add(h);
            return h;
        });
        on("PUT", "house/#", q -> {
            JsonObject h = found("houses", "id", var(0));
            if (num(h, "uid") != num(member(q), "uid")) throw new Fail(NO_RESOURCES);
            return house(h, q);
        });
        on("DELETE", "house", q -> {
            int uid = num(member(q), "uid");
            Set<String> gone = ids(need(q, "houseId"));
            rows("houses").asList().removeIf(h -> num(h.getAsJsonObject(), "uid") == uid && gone.contains(str(h.getAsJsonObject(), "id")));
            return null;
        });

        // ---- favourites ----
        on("POST", "favorite/goods", q -> {
            JsonObject g = found("goods", "goodsId", need(q, "goodsId"));
            toggle(member(q), "favGoods", num(g, "goodsId"), true);
            return obj("favoriteId", num(g, "goodsId"));
        });
        on("POST", "favorite/know", q -> {
            toggle(member(q), "favKnow", num(found("knowledge", "id", need(q, "konwId")), "id"), true);
            return null;
        });
        on("DELETE", "favorite/goods/#", q -> {
            toggle(member(q), "favGoods", var(0), false);
            return null;
        });
        on("GET", "favorite/goods", q -> {
            int cate = q.num("cateId", -1);
            return page(q, byIds("goods", "goodsId", member(q).getAsJsonArray("favGoods")).stream()
                    .filter(g -> cate == -1 || num(g, "cateId") == cate)
                    .map(g -> obj("goodsId", num(g, "goodsId"), "goodsName", str(g, "goodsName"), "img", str(g, "img"),
                            "label", num(g, "label"), "labelPrice", str(g, "labelPrice"), "selected", 0)).collect(Collectors.toList()));
        });
        on("GET", "favorite/goods-cate", q -> array(byIds("goods", "goodsId", member(q).getAsJsonArray("favGoods")).stream()
                .map(g -> num(g, "cateId")).distinct().map(c -> found("cates", "cateId", c))
                .map(c -> obj("cateId", num(c, "cateId"), "cateName", str(c, "cateName"))).collect(Collectors.toList())));
        on("GET", "favorite/know", q -> page(q, byIds("knowledge", "id", member(q).getAsJsonArray("favKnow")).stream().map(k -> {
            JsonObject o = k.deepCopy();
            o.addProperty("favorite", true);
            return o;
        }).collect(Collectors.toList())));
        on("DELETE", "favorite", q -> {
            JsonObject m = member(q);
            if (q.str("goodsId") == null && q.str("konwId") == null) throw new Fail(LOSE_PARAMETER);
            for (String id : ids(q.str("goodsId"))) toggle(m, "favGoods", Integer.parseInt(id), false);
            for (String id : ids(q.str("konwId"))) toggle(m, "favKnow", Integer.parseInt(id), false);
            return q.str("konwId") != null ? Boolean.TRUE : null;
        });

        // ---- orders ----
        on("GET", "orders", q -> {
            int uid = num(member(q), "uid");
            return page(q, list("orders", o -> num(o, "uid") == uid));
        });
        on("GET", "orders/#", q -> order(q));
        on("GET", "orders/#/price", q -> {
            JsonObject o = order(q);
            double total = 0;
            for (JsonElement d : o.getAsJsonArray("detail")) total += Double.parseDouble(str(d.getAsJsonObject(), "money"));
            return obj("total", String.format("%.2f", total), "detail", o.get("detail"));
        });
        on("GET", "orders/#/sub-orders", q -> {
            int area = q.num("area_id", -1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : order(q).getAsJsonArray("subOrders")) {
                JsonObject sub = e.getAsJsonObject();
                if (num(sub, "areaId") != area) continue;
                JsonArray items = new JsonArray();
                for (JsonElement it : sub.getAsJsonArray("item")) {
                    JsonObject item = it.getAsJsonObject().deepCopy(), g = found("goods", "goodsId", num(item, "goodsId"));
                    item.addProperty("goodsName", str(g, "goodsName"));
                    item.addProperty("goodsImage", str(g, "img"));
                    items.add(item);
                }
                out.add(obj("cate", str(sub, "cate"), "item", items));
            }
            return page(q, out);
        });
    }

    /** The member's security question with its options, without the answer. */
    private static JsonObject question(JsonObject m) {
        JsonObject o = m.getAsJsonObject("question").deepCopy();
        o.remove("answer");
        return o;
    }

    private JsonObject identifier(JsonObject m) {
        String id = UUID.randomUUID().toString();
        identifiers.put(id, num(m, "uid"));
        return obj("identifier", id);
    }
}
