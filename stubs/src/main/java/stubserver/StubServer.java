// Stand-in for the app's server (http://service.example/picture-edit/, not to be had here): a small
// working HTTP server on the JDK's HttpServer that answers every path api.ApiService declares, in
// the envelope the app's beans expect ({ret: "0" on success, msg, data}). Its state and logic are
// in ServerState; its data files are the resources under stubserver/.
// Start: java stubserver.StubServer [port] (default 8080), then run the app with
// -Didphoto.server=http://127.0.0.1:<port>/picture-edit/ ; tests call StubServer.start(0).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    /** The path the app's base URL ends in; requests may come with or without it. */
    static final String PREFIX = "picture-edit/";
    static final String COOKIE = "token";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final ServerState STATE = new ServerState();

    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        log("listening; start the app with -Didphoto.server=" + s.baseUrl());
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port); see getPort() and baseUrl(). */
    public static StubServer start(int port) throws IOException {
        // Binds to loopback only, so unlike the real server, which the app reaches over the
        // network, only clients on this machine can connect; a device or emulator elsewhere cannot
        // reach it.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", StubServer::handle);
        http.start();
        StubServer s = new StubServer(http, executor);
        log("started on " + s.baseUrl());
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's idphoto.server system property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/" + PREFIX;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        log("stopped");
    }

    // ---- calls a test may make (the server itself never pays an order or holds a coupon) ----

    /** Marks an order paid, as the payment provider's notice would; the plan's days go to its user. */
    public static boolean markOrderPaid(long orderId) {
        return STATE.markOrderPaid(orderId);
    }

    /** Adds a coupon code that redeems to the given VIP plan. */
    public static void addCoupon(String code, long planId) {
        STATE.addCoupon(code, planId);
    }

    /** Adds a WeChat auth code, as WeChat would after the user's consent, for the given openid. */
    public static void addWechatCode(String code, String openId) {
        STATE.addWechatCode(code, openId);
    }

    /** The SMS code last sent to the phone (the server logs codes instead of sending them). */
    public static String lastSmsCode(String phone) {
        return STATE.lastSmsCode(phone);
    }

    // ---- HTTP plumbing ----

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith(PREFIX)) {
                path = path.substring(PREFIX.length());
            }
            Request req = new Request(exchange, path);
            log(exchange.getRequestMethod() + " /" + path + " params=" + req.params.keySet()
                    + " packageName=" + req.packageName + " versionCode=" + req.versionCode
                    + " channelName=" + req.channelName);
            Reply reply = STATE.route(req);
            if (reply == null) {
                reply = Reply.status(404, "no such path: /" + path);
            }
            send(exchange, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, Reply.status(500, "server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", reply.contentType);
        for (String cookie : reply.cookies) {
            headers.add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static void log(String msg) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
        System.out.println("[stubserver " + time + "] " + msg);
    }

    /** One parsed request: path (without the prefix), query + form params, JSON body, headers, session cookie. */
    static class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        JsonObject json;
        final String packageName;
        final String versionCode;
        final String channelName;
        final String token;
        final String host;

        Request(HttpExchange exchange, String path) throws IOException {
            this.method = exchange.getRequestMethod();
            this.path = path;
            Headers h = exchange.getRequestHeaders();
            packageName = h.getFirst("packageName");
            versionCode = h.getFirst("versionCode");
            channelName = h.getFirst("channelName");
            host = h.getFirst("Host");
            parseForm(exchange.getRequestURI().getRawQuery());
            String body = readAll(exchange.getRequestBody());
            String type = h.getFirst("Content-Type");
            if (!body.isEmpty()) {
                if (type != null && type.contains("json")) {
                    JsonElement e = JsonParser.parseString(body);
                    if (e.isJsonObject()) {
                        json = e.getAsJsonObject();
                        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                            if (entry.getValue().isJsonPrimitive()) {
                                params.put(entry.getKey(), entry.getValue().getAsString());
                            }
                        }
                    }
                } else {
                    parseForm(body);
                }
            }
            String tok = null;
            String cookieHeader = h.getFirst("Cookie");
            if (cookieHeader != null) {
                for (String part : cookieHeader.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && COOKIE.equals(kv[0])) {
                        tok = kv[1];
                    }
                }
            }
            token = tok;
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                params.put(key, value);
            }
        }

        private static String readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** A response: status, body, content type and cookies to set. */
    static class Reply {
        int status = 200;
        String body;
        String contentType = "application/json; charset=utf-8";
        final java.util.List<String> cookies = new java.util.ArrayList<>();

        /** The app's envelope: ret "0" and data. */
        static Reply ok(String msg, Object data) {
            return envelope("0", msg, data);
        }

        /** The app's envelope with a failure ret and its message. */
        static Reply fail(String msg) {
            return envelope("1", msg, null);
        }

        static Reply envelope(String ret, String msg, Object data) {
            JsonObject o = new JsonObject();
            o.addProperty("ret", ret);
            o.addProperty("msg", msg);
            o.add("data", GSON.toJsonTree(data));
            Reply r = new Reply();
            r.body = GSON.toJson(o);
            return r;
        }

        /** An HTTP error status (403 for an unknown or expired session) with an envelope body. */
        static Reply status(int status, String msg) {
            Reply r = envelope(String.valueOf(status), msg, null);
            r.status = status;
            return r;
        }

        static Reply html(String html) {
            Reply r = new Reply();
            r.body = html;
            r.contentType = "text/html; charset=utf-8";
            return r;
        }

        Reply cookie(String cookie) {
            cookies.add(cookie);
            return this;
        }
    }
}
