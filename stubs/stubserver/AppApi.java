// Part of the stand-in for the app's own server (see StubServer): global settings, reports, OSS read token.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AppApi {
    private AppApi() {
    }

    static void register(StubServer s) {
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("IsUpGrade", false);
        upgrade.addProperty("IsForceUpGrade", false);
        upgrade.addProperty("NewVersionNo", 0);
        JsonObject appSetting = new JsonObject();
        appSetting.addProperty("PackageName", "com.jalvazo.diary");
        appSetting.addProperty("State", "Normal");
        s.store.settings.add("UpGrade", upgrade);
        s.store.settings.add("AppSetting", appSetting);
        s.store.settings.add("AppUrlSetting", new JsonObject());
        s.store.settings.add("OtherInfoSetting", new JsonObject());

        s.route("/app/report", req -> {
            JsonObject dto = s.store.settings.deepCopy();
            JsonArray banners = new JsonArray();
            for (JsonObject b : s.store.table("banners")) banners.add(b);
            dto.add("Banners", banners);
            return dto;
        });
        s.route("/app/report_ip", req -> {
            s.store.table("ip_reports").add(req.param());
            return null;
        });
        // The app asks whether the server still wants this device's IP record.
        s.route("/app/report_ask_ip", req -> {
            String device = req.envelope.has("DeviceId") ? req.envelope.get("DeviceId").getAsString() : "";
            for (JsonObject row : s.store.table("ip_devices")) {
                if (row.get("DeviceId").getAsString().equals(device)) throw new StubServer.Fail("Fail", "");
            }
            JsonObject row = new JsonObject();
            row.addProperty("DeviceId", device);
            s.store.table("ip_devices").add(row);
            return null;
        });
        s.route("/app/report_ecpm", req -> {
            s.store.table("ecpm").add(req.param());
            return null;
        });
        // Read-only OSS credentials for signing media URLs (a plain GET, answered in the envelope's
        // shape), valid for an hour.
        s.routeRaw("/api/oss/read-token", ex -> {
            JsonObject t = new JsonObject();
            t.addProperty("AccessKeyId", "stub-read-" + s.store.nextId());
            t.addProperty("AccessKeySecret", Long.toHexString(Double.doubleToLongBits(Math.random())));
            t.addProperty("SecurityToken", java.util.UUID.randomUUID().toString());
            java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
            utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            t.addProperty("Expiration", utc.format(new java.util.Date(System.currentTimeMillis() + 3600_000L)));
            t.addProperty("BucketName", "diary");
            t.addProperty("Region", "local");
            t.addProperty("Endpoint", s.url() + "/oss");
            t.addProperty("ObjectPrefix", "user/");
            JsonObject rsp = new JsonObject();
            rsp.addProperty("IsSuccess", true);
            rsp.add("BusParam", t);
            StubServer.send(ex, 200, "application/json; charset=UTF-8", s.gson.toJson(rsp));
        });
        // The IP-location service the app asks for its position (ip-api's JSON form): this machine
        // only sees loopback callers, which lie in a reserved range and have no location.
        s.routeRaw("/json", ex -> {
            JsonObject rsp = new JsonObject();
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            boolean reserved = ex.getRemoteAddress().getAddress().isLoopbackAddress()
                    || ex.getRemoteAddress().getAddress().isSiteLocalAddress();
            rsp.addProperty("status", reserved ? "fail" : "success");
            if (reserved) rsp.addProperty("message", "reserved range");
            rsp.addProperty("query", ip);
            StubServer.send(ex, 200, "application/json; charset=UTF-8", s.gson.toJson(rsp));
        });
    }
}
