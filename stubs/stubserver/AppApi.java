// Part of the stand-in for the app's own server (see StubServer): global settings, reports, OSS token.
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
        // Short-lived OSS credentials; the objects live on this server under /oss/.
        s.route("/api/oss/token", req -> {
            JsonObject t = new JsonObject();
            t.addProperty("AccessKeyId", "stub-" + s.store.nextId());
            t.addProperty("AccessKeySecret", Long.toHexString(Double.doubleToLongBits(Math.random())));
            t.addProperty("SecurityToken", "");
            t.addProperty("BucketName", "diary");
            t.addProperty("Endpoint", s.url() + "/oss");
            t.addProperty("ObjectPrefix", "user/");
            return t;
        });
    }
}
