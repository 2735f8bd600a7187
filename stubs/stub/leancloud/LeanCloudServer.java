// Stand-in for the LeanCloud REST server that the app's SDK (cn.leancloud:storage-core) talks to,
// which can't be had: objects, queries, users logging in with authData and session tokens, file
// upload and download, and the cloud functions the app calls (getCurrentTime, sendEmail, order).
// It also stands in for WeChat's OAuth endpoint (sns/oauth2/access_token), which can't be had either.
// In memory, on 127.0.0.1 only, with an optional seed file.
package stub.leancloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Unlike the LeanCloud server, it checks no app id or key headers, enforces no ACL or class
 * permissions, and keeps no data once the process ends.
 */
public class LeanCloudServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private LeanCloudServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
    }

    /** Starts on 127.0.0.1 (port 0: any free port), loading seedFile when it is not null. */
    public static LeanCloudServer start(int port, String seedFile) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "leancloud-stub");
                t.setDaemon(true);
                return t;
            });
            LeanCloudServer server = new LeanCloudServer(http, pool);
            if (seedFile != null) server.seed(Paths.get(seedFile));
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The stored objects of a class (users are "_User", files "_File"). */
    public List<Map<String, Object>> objects(String className) {
        synchronized (store) {
            return store.objects(className);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        LeanCloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000,
                args.length > 1 ? args[1] : "stubs/seed.json");
        System.out.println("LeanCloud stand-in at " + server.url());
        Thread.currentThread().join();
    }

    /** Seed: {"ClassName": [objects]}; "{base}" becomes url(), a "path" is a file's bytes beside the seed. */
    @SuppressWarnings("unchecked")
    private void seed(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), UTF_8).replace("{base}", url());
        Map<String, Object> classes = JSON.parseObject(text, Feature.OrderedField);
        for (Map.Entry<String, Object> e : classes.entrySet()) {
            for (Object o : (List<Object>) e.getValue()) {
                Map<String, Object> rec = new LinkedHashMap<>((Map<String, Object>) o);
                Object path = rec.remove("path");
                if (path != null) files.put((String) rec.get("objectId"), Files.readAllBytes(file.resolveSibling((String) path)));
                store.insert(e.getKey(), rec);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if (path.startsWith("/files/")) {
                String id = path.split("/")[2];
                synchronized (store) {
                    type = String.valueOf(store.get("_File", id).get("mime_type"));
                }
                out = files.get(id);
                if (out == null) throw new Store.Fail(404, 1, "File not uploaded.");
            } else if (path.startsWith("/upload/")) {
                files.put(path.split("/")[2], body);
                out = "{}".getBytes(UTF_8);
            } else {
                Map<String, Object> json = body.length == 0 ? new LinkedHashMap<>()
                        : JSON.parseObject(new String(body, UTF_8), Feature.OrderedField);
                synchronized (store) {
                    Object reply = route(ex.getRequestMethod(), path.replaceFirst("^/(1\\.1/)?", ""),
                            query(ex.getRequestURI().getRawQuery()), json, ex.getRequestHeaders().getFirst("X-LC-Session"));
                    out = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
                }
            }
        } catch (Store.Fail f) {
            status = f.status;
            out = JSON.toJSONString(map("code", f.code, "error", f.getMessage())).getBytes(UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = JSON.toJSONString(map("code", 1, "error", e.toString())).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String method, String path, Map<String, String> q, Map<String, Object> body, String session) {
        String[] seg = path.split("/");
        switch (seg[0]) {
            case "classes":
                return classes(method, seg[1], seg.length > 2 ? seg[2] : null, q, body);
            case "users":
                return users(method, seg, q, body, session);
            case "functions":
            case "call":
                return function(seg[1], body, session);
            case "sns":
                return weChatToken(q);
            case "fileTokens":
                return fileToken(body);
            case "fileCallback": {
                // A failed upload drops its _File record.
                String id = String.valueOf(body.get("token"));
                if (!Boolean.TRUE.equals(body.get("result")) && store.table("_File").remove(id) != null) files.remove(id);
                return map();
            }
            default:
                throw new Store.Fail(404, 1, "Unknown path " + path);
        }
    }

    private Object classes(String method, String cls, String id, Map<String, String> q, Map<String, Object> body) {
        if (id == null && method.equals("GET")) {
            Map<String, Object> where = q.containsKey("where") ? JSON.parseObject(q.get("where"), Feature.OrderedField) : map();
            int skip = q.containsKey("skip") ? Integer.parseInt(q.get("skip")) : 0;
            int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 100;
            // The count and keys query parameters are ignored and limit has no cap, whereas the
            // real server returns a count on request, only the chosen keys, and at most 1000
            // objects.
            return map("results", store.query(cls, where, q.get("order"), skip, limit, q.get("include")));
        }
        if (id == null && method.equals("POST")) return saved(store.create(cls, body), "createdAt", q);
        if (id != null && method.equals("GET")) return store.render(store.get(cls, id), Store.includeTree(q.get("include")));
        if (id != null && method.equals("PUT")) return saved(store.update(cls, id, body), "updatedAt", q);
        // DELETE of an object, which the real REST API supports, ends here in 405 like any other
        // method not handled above.
        throw new Store.Fail(405, 1, method + " classes/" + cls + " is not supported");
    }

    private Object saved(Map<String, Object> rec, String timeKey, Map<String, String> q) {
        if ("true".equals(q.get("fetchWhenSave"))) return store.render(rec, map());
        return map("objectId", rec.get("objectId"), timeKey, rec.get(timeKey));
    }

    @SuppressWarnings("unchecked")
    private Object users(String method, String[] seg, Map<String, String> q, Map<String, Object> body, String session) {
        if (seg.length == 1 && method.equals("POST")) {
            // Login with authData: the same account (platform and openid/uid) gets the same user.
            Map<String, Object> authData = (Map<String, Object>) body.get("authData");
            if (authData != null) {
                for (Map<String, Object> user : store.table("_User").values()) {
                    if (sameAccount((Map<String, Object>) user.get("authData"), authData)) {
                        Map<String, Object> merged = new LinkedHashMap<>((Map<String, Object>) user.get("authData"));
                        merged.putAll(authData);
                        user.put("authData", merged);
                        return self(user);
                    }
                }
            }
            // A sign-up without authData needs no username or password here and gets a random
            // username, whereas the real server refuses a sign-up that lacks either.
            Map<String, Object> user = new LinkedHashMap<>();
            Store.apply(user, body);
            user.putIfAbsent("username", Store.newId());
            int userId = 0;
            for (Map<String, Object> u : store.table("_User").values()) {
                if (u.get("userId") instanceof Number) userId = Math.max(userId, ((Number) u.get("userId")).intValue());
            }
            user.put("userId", userId + 1);
            user.put("sessionToken", Store.newId());
            return self(store.insert("_User", user));
        }
        if (seg.length == 2 && seg[1].equals("me") && method.equals("GET")) {
            return self(userBySession(session != null ? session : q.get("session_token")));
        }
        if (seg.length == 3 && seg[2].equals("refreshSessionToken") && method.equals("PUT")) {
            Map<String, Object> user = userBySession(session);
            if (!seg[1].equals(user.get("objectId"))) throw new Store.Fail(403, 206, "Session token does not match the user.");
            user.put("sessionToken", Store.newId());
            return self(user);
        }
        throw new Store.Fail(405, 1, method + " users is not supported");
    }

    private static boolean sameAccount(Map<String, Object> stored, Map<String, Object> given) {
        if (stored == null) return false;
        for (String platform : given.keySet()) {
            Object a = accountId(stored.get(platform)), b = accountId(given.get(platform));
            if (a != null && a.equals(b)) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Object accountId(Object auth) {
        if (!(auth instanceof Map)) return null;
        Map<String, Object> m = (Map<String, Object>) auth;
        return m.containsKey("openid") ? m.get("openid") : m.get("uid");
    }

    private Map<String, Object> userBySession(String token) {
        for (Map<String, Object> user : store.table("_User").values()) {
            if (token != null && token.equals(user.get("sessionToken"))) return user;
        }
        throw new Store.Fail(400, 211, "Could not find user.");
    }

    /** A user as its owner sees it, with its session token. */
    private Map<String, Object> self(Map<String, Object> user) {
        Map<String, Object> out = store.render(user, map());
        out.put("sessionToken", user.get("sessionToken"));
        return out;
    }

    private Object function(String name, Map<String, Object> params, String session) {
        Map<String, Object> user = session == null || session.isEmpty() ? null : userBySession(session);
        switch (name) {
            case "getCurrentTime":
                return map("result", System.currentTimeMillis());
            case "sendEmail": {
                Map<String, Object> request = new LinkedHashMap<>(params);
                if (user != null) request.put("user", pointer("_User", user));
                store.insert("EmailRequest", request);
                return map("result", "ok");
            }
            case "order": {
                // An unpaid WeChat order; nothing is paid here, so its status stays NOTPAY.
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("tradeId", Store.newId());
                order.put("fee", params.get("fee"));
                order.put("pdtDesc", params.get("desc"));
                order.put("channel", params.get("channel"));
                order.put("appName", params.get("appName"));
                order.put("prepayId", "wx" + Store.newId());
                order.put("nonceStr", Store.newId());
                order.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                order.put("sign", Store.newId().toUpperCase());
                order.put("status", "NOTPAY");
                if (user != null) order.put("user", pointer("_User", user));
                store.insert("Order", order);
                Map<String, Object> result = map("__type", "Object", "className", "Order");
                result.putAll(store.render(order, map()));
                return map("result", result);
            }
            default:
                throw new Store.Fail(404, 1, "Cloud function not found: " + name);
        }
    }

    /**
     * WeChat's exchange of a login code: a code stands for one WeChat account of the app, so the
     * same code gives the same openid, with a new access token; a code that WeChat can't have
     * issued (empty, or not letters and digits) is refused with WeChat's error fields.
     */
    private Object weChatToken(Map<String, String> q) {
        String code = q.getOrDefault("code", "");
        // WeChat accepts a code only once and checks the app secret; here the secret and
        // grant_type are ignored and a code can be exchanged any number of times.
        if (!code.matches("[0-9A-Za-z]+")) return map("errcode", 40029, "errmsg", "invalid code");
        String openid = "o" + UUID.nameUUIDFromBytes((q.get("appid") + ":" + code).getBytes(UTF_8)).toString().replace("-", "");
        return map("access_token", Store.newId(), "expires_in", 7200, "refresh_token", Store.newId(),
                "openid", openid, "scope", "snsapi_userinfo");
    }

    /** The first step of an upload: a _File record, its URL here and where to PUT the bytes. */
    private Object fileToken(Map<String, Object> body) {
        Map<String, Object> file = new LinkedHashMap<>();
        Store.apply(file, body);
        String id = Store.newId();
        file.put("objectId", id);
        file.put("url", url() + "/files/" + id + "/" + URLEncoder.encode(String.valueOf(file.get("name")), UTF_8).replace("+", "%20"));
        file.put("provider", "s3");
        file.put("bucket", "stub");
        file.put("key", id);
        Map<String, Object> reply = new LinkedHashMap<>(store.insert("_File", file));
        reply.put("token", id);
        reply.put("upload_url", url() + "/upload/" + id);
        return reply;
    }

    private static Map<String, Object> pointer(String cls, Map<String, Object> rec) {
        return map("__type", "Pointer", "className", cls, "objectId", rec.get("objectId"));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return q;
    }
}
