// Stand-in for the app's own server (accounts, settings, messages, feedback, backups, banners, OSS
// token, ...), which can't be had: a small working server on the JDK's com.sun.net.httpserver that
// keeps what the app sends it and answers from that, for the endpoints the app's jobs call. Each
// *Api class in this folder registers one group of endpoints. The app reaches it through the
// setting that ApiHostProvider reads (system property "diary.api.host").
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miroto.newapi.infrastructure.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One request: the app's BaseReq envelope, or the query of a plain GET. */
    public static final class Req {
        public final String path;
        public final JsonObject envelope;
        public final JsonElement busParam;
        public final Map<String, String> query;
        public final HttpExchange exchange;

        Req(String path, JsonObject envelope, Map<String, String> query, HttpExchange exchange) {
            this.path = path;
            this.envelope = envelope;
            JsonElement bp = envelope.get("BusParam");
            this.busParam = bp == null ? JsonNull.INSTANCE : bp;
            this.query = query;
            this.exchange = exchange;
        }

        public String token() {
            JsonElement t = envelope.get("Token");
            return t == null || t.isJsonNull() ? "" : t.getAsString();
        }

        /** The BusParam as an object ({} when the app sent a bare value or nothing). */
        public JsonObject param() {
            return busParam.isJsonObject() ? busParam.getAsJsonObject() : new JsonObject();
        }
    }

    /** A refusal with one of the app's BaseRspCode values. */
    public static final class Fail extends Exception {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One page of rows: answered in BasePageRsp's shape (Total, HasNext, Rows beside the envelope). */
    public static final class Page {
        public final long total;
        public final boolean hasNext;
        public final Object rows;

        public Page(long total, boolean hasNext, Object rows) {
            this.total = total;
            this.hasNext = hasNext;
            this.rows = rows;
        }
    }

    /** Answers one BaseReq endpoint with the BusParam of its BaseRsp (or a Page). */
    public interface Handler {
        Object handle(Req req) throws Fail;
    }

    /** Answers one path (or path prefix) by writing the HTTP response itself. */
    public interface RawHandler {
        void handle(HttpExchange exchange) throws IOException;
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final Store store = new Store();
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, RawHandler> rawRoutes = new LinkedHashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::dispatch);
    }

    /** Starts a server with every endpoint group on the loopback address (port 0: any free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        AppApi.register(s);
        AccountApi.register(s);
        PaymentApi.register(s);
        BackupApi.register(s);
        OssApi.register(s);
        LoginApi.register(s);
        MessageApi.register(s);
        FeedbackApi.register(s);
        MoodaApi.register(s);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void routeRaw(String pathPrefix, RawHandler handler) {
        rawRoutes.put(pathPrefix, handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            for (Map.Entry<String, RawHandler> e : rawRoutes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    e.getValue().handle(ex);
                    return;
                }
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(ex, 404, "text/plain", "no endpoint " + path);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("text/plain") && !body.isEmpty()) body = CryptoUtils.decrypt(body, "");
            JsonElement parsed = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
            JsonObject envelope = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            Req req = new Req(path, envelope, query(ex.getRequestURI().getRawQuery()), ex);
            Object result;
            String code = "Success", msg = "";
            boolean ok = true;
            try {
                synchronized (store) {
                    result = handler.handle(req);
                }
            } catch (Fail f) {
                result = null;
                code = f.code;
                msg = f.getMessage();
                ok = false;
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("Code", code);
            rsp.addProperty("Msg", msg);
            rsp.addProperty("IsSuccess", ok);
            rsp.addProperty("RspTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            rsp.addProperty("ReqId", UUID.randomUUID().toString());
            if (result instanceof Page) {
                Page page = (Page) result;
                rsp.addProperty("Total", page.total);
                rsp.addProperty("HasNext", page.hasNext);
                rsp.add("Rows", gson.toJsonTree(page.rows));
                result = null;
            }
            rsp.add("BusParam", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
            send(ex, 200, "application/json; charset=UTF-8", gson.toJson(rsp));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server on its own (port from the first argument, else any) until it is killed. */
    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + s.url());
        Thread.currentThread().join();
    }
}
