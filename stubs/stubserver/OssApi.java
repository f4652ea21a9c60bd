// Part of the stand-in for the app's own server (see StubServer): Aliyun OSS upload credentials and
// the bucket they write to, kept in memory. Aliyun's OSS SDK (com.aliyun.dpa:oss-android-sdk) sends
// an IP endpoint path-style requests (PUT /bucket/key, without the endpoint's path) signed with the
// issued key and security token; the app keeps virtual-host URLs (bucket.host/oss/key), answered at
// /oss/key. Uploads need an issued credential; objects are readable without one.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class OssApi {
    private OssApi() {
    }

    static final String BUCKET = "diary";

    static void register(StubServer s) {
        // Short-lived upload credentials for the user, with a folder of their own (body: images,
        // audio or live).
        s.route("/api/oss/token", req -> {
            JsonObject user = s.store.user(req);
            String folder = req.busParam.isJsonPrimitive() ? req.busParam.getAsString() : "images";
            JsonObject t = new JsonObject();
            t.addProperty("AccessKeyId", "stub-" + s.store.nextId());
            t.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            t.addProperty("SecurityToken", UUID.randomUUID().toString());
            t.addProperty("BucketName", BUCKET);
            t.addProperty("Endpoint", s.url() + "/oss");
            t.addProperty("ObjectPrefix", "user/" + user.get("Id").getAsLong() + "/" + folder + "/");
            JsonObject key = t.deepCopy();
            key.add("UserId", user.get("Id"));
            s.store.table("oss_keys").add(key);
            return t;
        });
        Map<String, byte[]> objects = new ConcurrentHashMap<>();
        StubServer.RawHandler handler = ex -> {
            String path = ex.getRequestURI().getPath();
            String key = path.substring(path.indexOf('/', 1) + 1);
            JsonObject meta = null;
            synchronized (s.store) {
                for (JsonObject o : s.store.table("oss_objects")) if (o.get("Key").getAsString().equals(key)) meta = o;
            }
            switch (ex.getRequestMethod()) {
                case "PUT": {
                    JsonObject cred = credential(s, ex);
                    if (cred == null) {
                        error(ex, 403, "AccessDenied");
                        return;
                    }
                    byte[] body = ex.getRequestBody().readAllBytes();
                    synchronized (s.store) {
                        if (meta == null) {
                            meta = new JsonObject();
                            meta.addProperty("Key", key);
                            s.store.table("oss_objects").add(meta);
                        }
                        meta.add("UserId", cred.get("UserId"));
                        String type = ex.getRequestHeaders().getFirst("Content-Type");
                        meta.addProperty("ContentType", type == null ? "application/octet-stream" : type);
                        meta.addProperty("ETag", "\"" + md5(body) + "\"");
                        objects.put(key, body);
                    }
                    ex.getResponseHeaders().set("ETag", meta.get("ETag").getAsString());
                    StubServer.send(ex, 200, "application/xml", new byte[0]);
                    return;
                }
                case "GET":
                case "HEAD": {
                    byte[] body = objects.get(key);
                    if (meta == null || body == null) {
                        error(ex, 404, "NoSuchKey");
                        return;
                    }
                    ex.getResponseHeaders().set("ETag", meta.get("ETag").getAsString());
                    if (ex.getRequestMethod().equals("GET")) {
                        StubServer.send(ex, 200, meta.get("ContentType").getAsString(), body);
                        return;
                    }
                    ex.getResponseHeaders().set("Content-Type", meta.get("ContentType").getAsString());
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                    ex.sendResponseHeaders(200, -1);
                    ex.close();
                    return;
                }
                default:
                    error(ex, 405, "MethodNotAllowed");
            }
        };
        s.routeRaw("/" + BUCKET + "/", handler);
        s.routeRaw("/oss/", handler);
    }

    /** How many objects the user has uploaded into the folder. */
    static int count(StubServer s, JsonObject user, String folder) {
        int n = 0;
        for (JsonObject o : s.store.rowsOf("oss_objects", user)) {
            if (o.get("Key").getAsString().contains("/" + folder + "/")) n++;
        }
        return n;
    }

    /** The issued credential that the request's "OSS <AccessKeyId>:<signature>" and token name. */
    private static JsonObject credential(StubServer s, HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        // Only the AccessKeyId before the colon and the security token are compared here. The
        // signature after the colon is never checked, and an issued key never expires. Aliyun OSS,
        // by contrast, rejects a request whose signature does not match or whose STS token has
        // expired.
        if (auth == null || !auth.startsWith("OSS ") || !auth.contains(":")) return null;
        String id = auth.substring(4, auth.indexOf(':'));
        synchronized (s.store) {
            for (JsonObject k : s.store.table("oss_keys")) {
                if (k.get("AccessKeyId").getAsString().equals(id) && k.get("SecurityToken").getAsString().equals(token)) return k;
            }
        }
        return null;
    }

    private static void error(HttpExchange ex, int status, String code) throws IOException {
        StubServer.send(ex, status, "application/xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code + "</Message></Error>");
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
