// Stand-in for the app's backend gateway: a small in-memory HTTP server (JDK com.sun.net.httpserver
// + Gson) that plays every host the app talks to. The app keeps its URLs; the JVM's
// http.proxyHost/http.proxyPort point them here, so requests arrive with absolute URIs
// ("POST http://gateway.example/store/...") and are routed by host:
//
//   gateway.example      any path (the app uses /store/console/dispatch/gateway.do): a gateway call.
//                        Style H: ?reqbody=<Base64 of {"method":..,"param":{..}}>, header
//                        head=<Base64 of {"os","vc","ver","tk","id"}>. Style R: ?method=<name>
//                        &param=<raw JSON>, plain headers os/ver/up/pw/tk/id. POST or GET; the body
//                        is ignored unless it is a form (application/x-www-form-urlencoded).
//                        Reply: HTTP 200 {"rCode":"100","rData":<Envelope.seal(inner JSON)>}.
//   upload.example       (any path, POST) an image upload, Qiniu form style: multipart/form-data
//                        with fields "key", "token" and the bytes in "file"; or a raw body with
//                        ?key=..&token=.. in the query. The token must come from newUploadToken()
//                        (else 401). Stores the bytes under key and answers 200, header X-Reqid,
//                        {"hash":"<qiniu etag>","key":"<key>"}.
//   images.example, cdn-a.example, cdn-b.example, cdn.example, category-images.example,
//   label-images.example GET /<key>[?imageView2/...]: the uploaded bytes of that key (query
//                        ignored), or a file seeded with putFile(host, path, bytes).
//   any other host       (downloads.example, apps.example, app.example, ...) GET: files seeded
//                        with putFile(host, path, bytes), e.g. the update APK. Range "bytes=N-"
//                        is honoured (206). Unknown: 404.
// Direct requests (Host 127.0.0.1/localhost) work too: a path ending in gateway.do is a gateway
// call, POST /upload an upload, GET /<key> an uploaded file.
//
// Gateway methods live in a map: register(name, (params, me) -> innerJson). params is the request's
// "param" object, me the authenticated caller (resolveUser, notes 1.3) or null. Throw Fail("1xx")
// (the param helpers do) to answer {"rCode":"1xx"}; unknown method -> {"rCode":"104"}. Calls run one
// at a time under the server's lock. To add methods, write a class with a static
// register(GatewayServer) (as Catalogue does) and call it from registerMethods().
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plays every backend host in memory, routing each request by host to one of three paths: a
 * gateway call, an upload, or a file download. A gateway call is parsed into a method, its params
 * and the caller. The method runs through the synchronized call() on the registered handler map,
 * and the result is sealed with Envelope. An upload is stored in the uploads map, which the image
 * hosts serve by key, while seeded files are looked up by host plus path. The users and tokens
 * maps are shared with the handlers and are guarded by the instance lock, and the test settings
 * are volatile.
 */
public final class GatewayServer {

    /** One gateway method: the request's param object and the caller (null = anonymous) to the inner JSON. */
    public interface Handler {
        JsonObject handle(JsonObject params, Account me) throws Exception;
    }

    /** Thrown inside a handler to answer {"rCode": code}. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String code;

        public Fail(String code) {
            super("rCode " + code);
            this.code = code;
        }
    }

    public static final String GATEWAY_HOST = "gateway.example";
    public static final String UPLOAD_HOST = "upload.example";
    public static final String IMAGES_HOST = "images.example";
    public static final String DOWNLOADS_HOST = "downloads.example";
    /** The APK URLs the app downloads (MainUpdateDialogListener, SettingDownloadListener). */
    public static final String APK_URL = "http://downloads.example/app/update.apk";
    public static final String APK_URL_2 = "http://apps.example/down/app/update.apk";
    /** Hosts whose path (without the leading '/') is an upload key. */
    public static final Set<String> IMAGE_HOSTS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            IMAGES_HOST, "cdn-a.example", "cdn-b.example", "cdn.example",
            "category-images.example", "label-images.example")));

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> methods = new HashMap<String, Handler>();
    /** userId -> account, in registration order. Guard with the server's lock outside handlers. */
    public final Map<Integer, Account> users = new LinkedHashMap<Integer, Account>();
    /** token -> userId. */
    public final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Set<String> uploadTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final byte[] uploadSecret = new byte[20];
    private final Catalogue catalogue;
    private final Model model;
    private int nextUserId = 1;

    private volatile int versionNow = 1;
    private volatile int forceUpdate = 0;
    private volatile String loadingPhoto = "";
    private volatile String updateMessage = "发现新版本，修复了若干问题，建议立即升级。";
    private volatile boolean log;

    private GatewayServer(HttpServer http) {
        this.http = http;
        final AtomicInteger n = new AtomicInteger();
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateway-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        RANDOM.nextBytes(uploadSecret);
        catalogue = new Catalogue(System.currentTimeMillis());
        catalogue.seedImages(this);
        model = new Model(this);
        putFile("app.example", "/store/userAgreement.html", ("<html><head><meta charset=\"utf-8\"><title>用户协议</title>"
                + "</head><body><h3>用户协议</h3><p>本服务为测试环境，数据仅保存在内存中。</p></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        registerMethods();
    }

    /** Every gateway method group registers here. */
    private void registerMethods() {
        Catalogue.register(this);
        AccountMethods.register(this);
        OfferMethods.register(this);
        SearchMethods.register(this);
        SocialMethods.register(this);
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static GatewayServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            GatewayServer s = new GatewayServer(http);
            http.createContext("/", s::handle);
            http.setExecutor(s.pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Starts on the port given (default 8089), prints the port, logs each request to stderr. */
    public static void main(String[] args) throws InterruptedException {
        GatewayServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.setLog(true);
        System.out.println(s.getPort());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- settings for tests

    /** version_now in versionCheck; above the app's versionCode (1) it shows the update prompt. */
    public void setVersionNow(int v) {
        versionNow = v;
    }

    public int getVersionNow() {
        return versionNow;
    }

    public void setForceUpdate(int v) {
        forceUpdate = v;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    /**
     * index_loading_photo in versionCheck: an image key (a full http://images.example/ URL is cut
     * to its key). Empty or null = no splash download.
     */
    public void setLoadingPhoto(String keyOrUrl) {
        String k = keyOrUrl == null ? "" : keyOrUrl;
        String prefix = "http://" + IMAGES_HOST + "/";
        loadingPhoto = k.startsWith(prefix) ? k.substring(prefix.length()) : k;
    }

    /** Sets the splash image key and stores its bytes, served at http://images.example/key. */
    public void setLoadingPhoto(String key, byte[] data) {
        putUpload(key, data);
        setLoadingPhoto(key);
    }

    public String getLoadingPhoto() {
        return loadingPhoto;
    }

    /** The text of versionCheck's version[1].systemConfigKey (UpdateVersionActivity's message). */
    public void setUpdateMessage(String m) {
        updateMessage = m;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getApkUrl() {
        return APK_URL;
    }

    /** Serves these bytes at both APK URLs the app downloads. */
    public void setApk(byte[] apk) {
        putFile(DOWNLOADS_HOST, "/app/update.apk", apk);
        putFile("apps.example", "/down/app/update.apk", apk);
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    /** The shared data of the gateway methods, with the seeding API for tests. */
    public Model model() {
        return model;
    }

    /** Logs one line per request to stderr. */
    public void setLog(boolean on) {
        log = on;
    }

    // ---------------------------------------------------------------- gateway methods

    /** Adds or replaces a gateway method. */
    public synchronized void register(String method, Handler handler) {
        methods.put(method, handler);
    }

    /** Runs one gateway method as if called over HTTP (inner JSON, before encryption). */
    public synchronized JsonObject call(String method, JsonObject params, Account me) {
        Handler h = methods.get(method);
        if (h == null) {
            return rc("104");
        }
        try {
            JsonObject r = h.handle(params == null ? new JsonObject() : params, me);
            return r == null ? ok() : r;
        } catch (Fail f) {
            return rc(f.code);
        } catch (Exception e) {
            System.err.println("[gateway] " + method + " failed: " + e);
            e.printStackTrace();
            return rc("102");
        }
    }

    /** Parses one gateway request (query/form parameters + headers) and runs it. */
    JsonObject dispatch(Map<String, String> q, Headers headers) {
        String method;
        JsonObject params;
        Account me;
        try {
            if (q.containsKey("reqbody")) {
                String b64 = q.get("reqbody").replace(' ', '+').trim();
                JsonObject req = JsonParser.parseString(
                        new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8)).getAsJsonObject();
                method = optStr(req, "method");
                params = paramObject(req.get("param"));
                me = resolveUser(headers, true);
            } else if (q.containsKey("method")) {
                method = q.get("method");
                String p = q.get("param");
                params = p == null || p.trim().isEmpty() ? new JsonObject() : paramObject(JsonParser.parseString(p));
                me = resolveUser(headers, false);
            } else {
                return rc("101");
            }
        } catch (RuntimeException e) {
            return rc("102");
        }
        if (method == null || method.isEmpty()) {
            return rc("101");
        }
        if (log) {
            System.err.println("[gateway] " + method + " me=" + (me == null ? "-" : me.id) + " " + params);
        }
        return call(method, params, me);
    }

    private static JsonObject paramObject(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return new JsonObject();
        }
        if (!e.isJsonObject()) {
            throw new Fail("102");
        }
        return e.getAsJsonObject();
    }

    // ---------------------------------------------------------------- accounts and tokens

    public synchronized Account addUser(String phone, String password, String nickname) {
        Account a = new Account(nextUserId++, phone, password, nickname);
        users.put(a.id, a);
        return a;
    }

    public synchronized Account user(int id) {
        return users.get(id);
    }

    public synchronized Account userByPhone(String phone) {
        for (Account a : users.values()) {
            if (a.phone != null && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** A new token ([A-Za-z0-9], 32 chars) for that user; older ones stay valid. */
    public synchronized String issueToken(Account a) {
        String t = randomAlnum(32);
        tokens.put(t, a.id);
        return t;
    }

    public synchronized void revokeTokens(int userId) {
        tokens.values().removeIf(v -> v == userId);
    }

    public synchronized Account userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /**
     * The caller per notes 1.3. Style H: only the head header, whose tk must be the token of the
     * user named by its id. Style R: only the plain headers: tk + id, else up (phone) + pw
     * (password as stored). Anything else: null (anonymous).
     */
    public synchronized Account resolveUser(Headers h, boolean styleH) {
        if (styleH) {
            String head = h.getFirst("head");
            if (head == null || head.trim().isEmpty()) {
                return null;
            }
            try {
                JsonObject o = JsonParser.parseString(new String(
                        Base64.getMimeDecoder().decode(head.trim()), StandardCharsets.UTF_8)).getAsJsonObject();
                return byTokenAndId(optStr(o, "tk"), optStr(o, "id"));
            } catch (RuntimeException e) {
                return null;
            }
        }
        Account a = byTokenAndId(h.getFirst("tk"), h.getFirst("id"));
        if (a != null) {
            return a;
        }
        String up = h.getFirst("up");
        if (up != null && !up.isEmpty()) {
            Account u = userByPhone(up);
            if (u != null && u.passwordMatches(h.getFirst("pw"))) {
                return u;
            }
        }
        return null;
    }

    private Account byTokenAndId(String tk, String id) {
        Account a = userByToken(tk);
        if (a == null || id == null) {
            return null;
        }
        try {
            return new BigDecimal(id.trim()).intValueExact() == a.id ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- uploads and served files

    /** Stores bytes under an upload key, served at http://images.example/key (and the other image hosts). */
    public void putUpload(String key, byte[] data) {
        uploads.put(key, data);
    }

    public byte[] getUpload(String key) {
        return uploads.get(key);
    }

    /** Serves bytes at http://host/path (path starts with '/'; a query in the request is ignored). */
    public void putFile(String host, String path, byte[] data) {
        files.put(host.toLowerCase() + (path.startsWith("/") ? path : "/" + path), data);
    }

    public byte[] getFile(String host, String path) {
        return files.get(host.toLowerCase() + (path.startsWith("/") ? path : "/" + path));
    }

    /**
     * An upload token in Qiniu's format, AK:urlsafeB64(HMAC-SHA1(SK, policy)):urlsafeB64(policy),
     * policy {"scope":"stone","deadline":now+3600}. Only tokens made here are accepted by uploads.
     */
    public String newUploadToken() {
        try {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "stone");
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            Base64.Encoder enc = Base64.getUrlEncoder();
            String p = enc.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
            String token = "standin-ak:" + enc.encodeToString(mac.doFinal(p.getBytes(StandardCharsets.UTF_8))) + ":" + p;
            uploadTokens.add(token);
            return token;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers for methods

    public static JsonObject rc(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("rCode", code);
        return o;
    }

    public static JsonObject ok() {
        return rc("100");
    }

    /** A model.Time object (notes 1.7) for epoch millis, in China time (timezoneOffset -480). */
    public static JsonObject time(long ms) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        c.setTimeInMillis(ms);
        JsonObject t = new JsonObject();
        t.addProperty("time", ms);
        t.addProperty("year", c.get(Calendar.YEAR) - 1900);
        t.addProperty("month", c.get(Calendar.MONTH));
        t.addProperty("date", c.get(Calendar.DAY_OF_MONTH));
        t.addProperty("day", c.get(Calendar.DAY_OF_WEEK) - 1);
        t.addProperty("hours", c.get(Calendar.HOUR_OF_DAY));
        t.addProperty("minutes", c.get(Calendar.MINUTE));
        t.addProperty("seconds", c.get(Calendar.SECOND));
        t.addProperty("timezoneOffset", -(c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000);
        return t;
    }

    /** A string parameter, or null when absent/null; numbers come back as their text. */
    public static String optStr(JsonObject p, String name) {
        JsonElement e = p.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw new Fail("102");
        }
        return e.getAsString();
    }

    /** A required, non-empty string parameter (101 if missing). */
    public static String str(JsonObject p, String name) {
        String v = optStr(p, name);
        if (v == null || v.isEmpty()) {
            throw new Fail("101");
        }
        return v;
    }

    /** An int sent as a number or a numeric string (notes 6); def when absent or empty; 102 if not numeric. */
    public static int intParam(JsonObject p, String name, int def) {
        String v = optStr(p, name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return new BigDecimal(v.trim()).intValueExact();
        } catch (RuntimeException e) {
            throw new Fail("102");
        }
    }

    /** A required int (101 if missing, 102 if not numeric). */
    public static int reqInt(JsonObject p, String name) {
        if (optStr(p, name) == null) {
            throw new Fail("101");
        }
        return intParam(p, name, 0);
    }

    /**
     * Puts items [(page-1)*pageSize, page*pageSize) under key, following notes 1.7: page 1 gives []
     * when empty; an empty later page leaves the key out.
     */
    public static void putPage(JsonObject r, String key, List<? extends JsonElement> items, int page, int pageSize) {
        page = Math.max(page, 1);
        pageSize = pageSize < 1 ? 10 : pageSize;
        JsonArray a = new JsonArray();
        long from = (long) (page - 1) * pageSize;
        for (long i = from; i < Math.min(items.size(), from + pageSize); i++) {
            a.add(items.get((int) i));
        }
        if (a.size() > 0 || page == 1) {
            r.add(key, a);
        }
    }

    public static String randomAlnum(int n) {
        StringBuilder b = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            b.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            byte[] body = readAll(ex.getRequestBody());
            URI uri = ex.getRequestURI();
            String host = hostOf(ex);
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            boolean direct = host.isEmpty() || host.equals("127.0.0.1") || host.equals("localhost");
            if (log) {
                System.err.println("[gateway] " + ex.getRequestMethod() + " " + host + path);
            }
            if (host.equals(GATEWAY_HOST) || (direct && path.endsWith("gateway.do"))) {
                Map<String, String> q = parseForm(uri.getRawQuery());
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (body.length > 0 && ct != null && ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                    for (Map.Entry<String, String> e : parseForm(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                        q.putIfAbsent(e.getKey(), e.getValue());
                    }
                }
                JsonObject inner = dispatch(q, ex.getRequestHeaders());
                send(ex, 200, "application/json;charset=UTF-8", Envelope.body(inner).getBytes(StandardCharsets.US_ASCII));
            } else if (host.equals(UPLOAD_HOST) || (direct && path.startsWith("/upload"))) {
                upload(ex, uri, body);
            } else {
                serveFile(ex, host, path, direct);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain;charset=UTF-8", ("server error: " + t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    private void upload(HttpExchange ex, URI uri, byte[] body) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            sendJson(ex, 405, "{\"error\":\"POST only\"}");
            return;
        }
        Map<String, String> fields = parseForm(uri.getRawQuery());
        byte[] data = body;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = multipart(body, boundary(ct));
            for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                if (!e.getKey().equals("file")) {
                    fields.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
                }
            }
            data = parts.get("file");
        }
        String token = fields.get("token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (token == null && auth != null && auth.startsWith("UpToken ")) {
            token = auth.substring(8).trim();
        }
        // Only tokens minted by newUploadToken are accepted, and they stay valid for the life of
        // the server because the deadline in the policy is never checked here, whereas the real
        // upload service rejects a token past its deadline.
        if (token == null || !uploadTokens.contains(token)) {
            sendJson(ex, 401, "{\"error\":\"invalid upload token\"}");
            return;
        }
        if (data == null || data.length == 0) {
            sendJson(ex, 400, "{\"error\":\"file is empty\"}");
            return;
        }
        String hash = etag(data);
        String key = fields.get("key");
        if (key == null || key.isEmpty()) {
            key = hash;
        }
        putUpload(key, data);
        JsonObject r = new JsonObject();
        r.addProperty("hash", hash);
        r.addProperty("key", key);
        ex.getResponseHeaders().set("X-Reqid", randomAlnum(16));
        sendJson(ex, 200, r.toString());
    }

    private void serveFile(HttpExchange ex, String host, String path, boolean direct) throws IOException {
        byte[] data = files.get(host + path);
        if (data == null && (direct || IMAGE_HOSTS.contains(host)) && path.length() > 1) {
            data = uploads.get(path.substring(1));
        }
        if (data == null) {
            send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + host + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().toLowerCase().startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.trim().substring(6).split("-", 2);
            try {
                long len = data.length;
                long start = se[0].isEmpty() ? Math.max(0, len - Long.parseLong(se[1].trim())) : Long.parseLong(se[0].trim());
                long end = se[0].isEmpty() || se.length < 2 || se[1].trim().isEmpty() ? len - 1
                        : Math.min(len - 1, Long.parseLong(se[1].trim()));
                if (start >= len || start > end) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                    send(ex, 416, "text/plain", new byte[0]);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
                send(ex, 206, contentType(path, data), Arrays.copyOfRange(data, (int) start, (int) end + 1));
                return;
            } catch (NumberFormatException ignored) {
                // malformed range: whole file
            }
        }
        send(ex, 200, contentType(path, data), data);
    }

    private static String hostOf(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        String host = uri.isAbsolute() ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        host = host.trim().toLowerCase();
        int colon = host.lastIndexOf(':');
        if (colon > 0 && !host.endsWith("]")) {
            host = host.substring(0, colon);
        }
        return host;
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static String contentType(String path, byte[] d) {
        String p = path.toLowerCase();
        if (p.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (p.endsWith(".html") || p.endsWith(".htm")) {
            return "text/html;charset=UTF-8";
        }
        if (p.endsWith(".json")) {
            return "application/json;charset=UTF-8";
        }
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length > 2 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** name=value pairs of a query or form body, percent-decoded as UTF-8 (first value wins). */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                m.putIfAbsent(k, v);
            } catch (IOException | IllegalArgumentException e) {
                // skip a malformed pair
            }
        }
        return m;
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring(9).trim();
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    /** Parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        if (boundary.isEmpty()) {
            return parts;
        }
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        int skip = first.length;
        while (pos >= 0) {
            int start = pos + skip;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = dispositionName(headers);
            if (name != null) {
                parts.put(name, Arrays.copyOfRange(body, headEnd + 4, next));
            }
            pos = next;
            skip = delim.length;
        }
        return parts;
    }

    private static String dispositionName(String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition")) {
                int i = line.indexOf("name=\"");
                if (i >= 0) {
                    int j = line.indexOf('"', i + 6);
                    return j > i ? line.substring(i + 6, j) : null;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Qiniu's etag: urlsafe Base64 of 0x16+SHA1(data) (<= 4 MB) or 0x96+SHA1(SHA1 of each 4 MB block). */
    static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] digest;
            byte prefix;
            if (data.length <= block) {
                digest = sha.digest(data);
                prefix = 0x16;
            } else {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int off = 0; off < data.length; off += block) {
                    all.write(MessageDigest.getInstance("SHA-1").digest(
                            Arrays.copyOfRange(data, off, Math.min(data.length, off + block))));
                }
                digest = sha.digest(all.toByteArray());
                prefix = (byte) 0x96;
            }
            byte[] out = new byte[digest.length + 1];
            out[0] = prefix;
            System.arraycopy(digest, 0, out, 1, digest.length);
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
