// Stands in for the app's HTTP backend (the server behind Constants.BASE_URL, BASE_LIVE_URL and
// ApiUrls.BASE_URL) and, through LivePush, for its live push socket. A JDK HttpServer on 127.0.0.1
// with a free port; records live in memory, seeded from backend-data.json next to this file.
// Every reply is the envelope {"status":..,"info":..,"data":..} computed from the request and the
// records. Nothing here makes a purchase succeed: paid courses stay unpaid.
package com.tellavex.electronicworkshop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellavex.electronicworkshop.ApiConfig;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    /** Where the seed records are: a system property, else the class path, else this path from the project root.
     *  With -Dew.backend.trace=true every request and the start of its reply are logged to System.err. */
    public static final String DATA_PROPERTY = "ew.backend.data";
    static final String DATA_FILE = "stubs/com/tellavex/electronicworkshop/server/backend-data.json";

    interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** A refusal carried out of a handler as {"status":status,"info":info}. */
    static class Refuse extends RuntimeException {
        final int status;

        Refuse(int status, String info) {
            super(info);
            this.status = status;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final java.util.Set<String> livePaths = new java.util.HashSet<>();
    private final java.util.Set<String> openPaths = new java.util.HashSet<>();
    private final Map<String, Long> appTokens = new HashMap<>();
    final Map<String, String> liveTokens = new HashMap<>();
    /** The records; "{base}" in the seed stands for this server's base URL (images, files and media it serves). */
    JsonObject db;
    private final String seed;
    /** Files served under upload/ (avatars sent to the profile endpoints). */
    final Map<String, byte[]> uploads = new HashMap<>();
    final int pageSize;
    long tokenTtlMs;
    private int seq = 9000;
    private HttpServer http;
    private ExecutorService pool;
    LivePush push;
    /** Codes "sent" by SMS or mail, code -> mobile or email, and the account a recovery code was checked for. */
    final Map<String, String> sentCodes = new HashMap<>();
    String verifiedRecovery;

    public BackendServer() throws IOException {
        this(loadSeed());
    }

    BackendServer(String json) {
        seed = json;
        db = JsonParser.parseString(json.replace("{base}", "http://127.0.0.1/")).getAsJsonObject();
        JsonObject set = obj(db, "settings");
        pageSize = set.has("page_size") ? set.get("page_size").getAsInt() : 4;
        tokenTtlMs = (set.has("token_ttl_seconds") ? set.get("token_ttl_seconds").getAsLong() : 7200) * 1000L;
        Routes.install(this);
    }

    static String loadSeed() throws IOException {
        String p = System.getProperty(DATA_PROPERTY);
        if (p != null) return new String(Files.readAllBytes(new File(p).toPath()), StandardCharsets.UTF_8);
        InputStream in = BackendServer.class.getResourceAsStream("backend-data.json");
        if (in != null) {
            try (InputStream s = in) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int n;
                while ((n = s.read(b)) > 0) out.write(b, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8);
    }

    /** Starts a server with the seed records on a free port of 127.0.0.1, its live socket included. */
    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        s.listen(0);
        return s;
    }

    public synchronized void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        db = JsonParser.parseString(seed.replace("{base}", baseUrl())).getAsJsonObject();
        push = new LivePush(this);
        push.begin();
    }

    /** "http://127.0.0.1:port/": the value the app's base URL settings take. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Points the app's base URL settings (Constants, ApiUrls, ApiConfig) at this server. */
    public void pointApp() {
        Constants.BASE_URL = baseUrl();
        Constants.BASE_LIVE_URL = baseUrl();
        ApiUrls.BASE_URL = ApiUrls.baseUrl = ApiUrls.GETBASEURL = ApiUrls.HOST = baseUrl();
        ApiConfig.baseUrl = baseUrl();
    }

    public void stop() {
        if (push != null) push.end();
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer();
        s.listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + s.baseUrl() + " (live socket wss://" + s.push.host() + ":" + s.push.port() + "/)");
        System.out.println("start the app with -Dew.base_url=" + s.baseUrl() + " -Djavax.net.ssl.trustStore=" + s.push.trustStore()
                + " -Djavax.net.ssl.trustStorePassword=backend -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }

    void route(String constant, Handler h) {
        String path = constant;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        while (path.endsWith("&")) path = path.substring(0, path.length() - 1);
        routes.put(path, h);
    }

    /** A live-server endpoint: answered {status, message, data} and checked against the live token. */
    void bindLive(String constant, Handler h) {
        route(constant, h);
        livePaths.add(pathOf(constant));
    }

    /** An endpoint the app calls without its access_token (the app token itself, and a few signed GETs). */
    void open(String constant) {
        openPaths.add(pathOf(constant));
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonElement reply;
        int code = 200;
        try {
            Req r = new Req(ex);
            Handler h = routes.get(r.path);
            byte[] file = h == null ? file(r.path) : null;
            if (file != null) {
                // a "Range: bytes=N-" request (a resumed download) gets the rest of the file from N
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : -1;
                if (from >= file.length) {
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                if (from >= 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                ex.sendResponseHeaders(from >= 0 ? 206 : 200, file.length - Math.max(0, from));
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file, Math.max(0, from), file.length - Math.max(0, from));
                }
                return;
            }
            if (h == null) {
                System.err.println("backend stand-in: no endpoint for " + ex.getRequestMethod() + " " + ex.getRequestURI());
                reply = envelope(404, "no such endpoint: " + r.path, new JsonPrimitive(""), false);
                code = 404;
            } else {
                boolean live = livePaths.contains(r.path);
                synchronized (this) {
                    try {
                        if (live) checkLiveToken(r);
                        else if (!openPaths.contains(r.path)) checkAppToken(r);
                        JsonElement data = h.handle(r);
                        reply = envelope(1, "success", data == null ? new JsonPrimitive("") : data, live);
                    } catch (Refuse f) {
                        reply = envelope(f.status, f.getMessage(), new JsonPrimitive(""), live);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope(0, "server error: " + e, new JsonPrimitive(""), false);
            code = 500;
        }
        if (Boolean.getBoolean("ew.backend.trace")) {
            String t = reply.toString();
            System.err.println("backend stand-in: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + t.substring(0, Math.min(160, t.length())));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** 1x1 PNG for img/ and upload/ without a stored upload. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** The placeholder content of the seed's img/, files/ and media/ addresses and the uploaded files; null for anything else. */
    private synchronized byte[] file(String path) {
        if (uploads.containsKey(path)) return uploads.get(path);
        if (path.startsWith("img/") || path.startsWith("upload/")) return PNG;
        if (path.startsWith("files/")) return pdf(path);
        if (path.startsWith("media/")) {
            // bytes of its own, made from its name: 4 KB of the path repeated
            byte[] name = path.getBytes(StandardCharsets.UTF_8), out = new byte[4096];
            for (int i = 0; i < out.length; i++) out[i] = name[i % name.length];
            return out;
        }
        if (path.startsWith("live/ch")) return new byte[0];
        return null;
    }

    /** A one-page PDF whose page shows the path, with its cross-reference table. */
    private static byte[] pdf(String path) {
        String text = "BT /F1 18 Tf 72 720 Td (" + path.replaceAll("[^\\w./-]", "") + ") Tj ET";
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Resources<</Font<</F1 5 0 R>>>>/Contents 4 0 R>>",
                "<</Length " + text.length() + ">>stream\n" + text + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj").append(objs[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String pathOf(String c) {
        int q = c.indexOf('?');
        return q < 0 ? c : c.substring(0, q);
    }

    static JsonObject envelope(int status, String info, JsonElement data, boolean live) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", info);
        if (live) o.addProperty("message", info);
        o.add("data", data);
        return o;
    }

    // ---- tokens and sessions ----

    /** The client_id and client_secret sent must be a registered client's. */
    void checkClient(Req r) {
        String id = r.p("client_id"), secret = r.p("client_secret");
        JsonObject clients = obj(obj(db, "settings"), "clients");
        if (id.isEmpty() || !clients.has(id) || !clients.get(id).getAsString().equals(secret)) {
            throw new Refuse(0, "客户端无效");
        }
    }

    String issueAppToken(Req r) {
        checkClient(r);
        String t = UUID.randomUUID().toString().replace("-", "");
        appTokens.put(t, System.currentTimeMillis() + tokenTtlMs);
        return t;
    }

    private void checkAppToken(Req r) {
        Long until = appTokens.get(r.query.get("access_token"));
        if (until == null || until < System.currentTimeMillis()) throw new Refuse(-100, "access_token 已过期");
    }

    private void checkLiveToken(Req r) {
        for (List<String> vs : r.headers.values()) {
            for (String v : vs) {
                String t = v.startsWith("Bearer ") ? v.substring(7) : v;
                if (liveTokens.containsKey(t)) return;
            }
        }
        if (liveTokens.containsKey(r.p("live_token")) || liveTokens.containsKey(r.p("token"))) return;
        throw new Refuse(-100, "live_token 无效");
    }

    /** The logged-in user; a missing or stale session is refused with -200. */
    JsonObject me(Req r) {
        JsonObject u = meOrGuest(r);
        if (u == null) throw new Refuse(-200, "请先登录");
        return u;
    }

    /** null for a guest (no uid, or no user_token sent at all); a uid with a wrong user_token is refused with -200. */
    JsonObject meOrGuest(Req r) {
        String uid = r.p("uid");
        if (uid.isEmpty() || !(r.form.containsKey("user_token") || r.query.containsKey("user_token"))) return null;
        JsonObject u = find("users", "uid", uid);
        if (u == null || s(u, "user_token").isEmpty() || !s(u, "user_token").equals(r.p("user_token"))) {
            throw new Refuse(-200, "账号已失效，请重新登录");
        }
        return u;
    }

    /** Opens a new session for the user: a fresh user_token, which ends any earlier one. */
    JsonObject session(JsonObject u, boolean withIsLogin) {
        u.addProperty("user_token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject d = o("uid", s(u, "uid"), "user_token", s(u, "user_token"), "photo", s(u, "photo"),
                "username", s(u, "username"), "user_type", u.has("user_type") ? u.get("user_type").getAsInt() : 0);
        if (withIsLogin) d.addProperty("is_login", s(u, "is_login").isEmpty() ? "1" : s(u, "is_login"));
        return d;
    }

    // ---- records ----

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    JsonArray coll(String name) {
        return arr(db, name);
    }

    JsonObject find(String coll, String key, String val) {
        for (JsonElement e : coll(coll)) {
            if (e.isJsonObject() && s(e.getAsJsonObject(), key).equals(val)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject need(String coll, String key, String val) {
        JsonObject o = find(coll, key, val);
        if (o == null) throw new Refuse(0, "未找到内容");
        return o;
    }

    /** A page of items by next_page (zero-based) with init_time, under the given key. */
    JsonObject page(Req r, List<JsonElement> all, String key) {
        int p = Math.max(0, r.i("next_page", 0));
        JsonObject o = o("init_time", initTime(r), "next_page", p + 1);
        o.add(key, slice(all, p * pageSize, pageSize));
        return o;
    }

    long initTime(Req r) {
        long t = 0;
        try {
            t = Long.parseLong(r.p("init_time").trim());
        } catch (NumberFormatException ignored) {
        }
        return t > 0 ? t : System.currentTimeMillis() / 1000;
    }

    JsonArray slice(List<JsonElement> all, int from, int n) {
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + n); i++) a.add(all.get(i));
        return a;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // ---- JSON helpers ----

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) {
        try {
            return Integer.parseInt(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonObject()) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(v)) return true;
        return false;
    }

    static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).isJsonPrimitive() && a.get(i).getAsString().equals(v)) a.remove(i);
        }
    }

    /** A copy without the given keys. */
    static JsonObject without(JsonObject src, String... keys) {
        JsonObject c = src.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    static List<JsonElement> list(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e);
        return l;
    }
}
