// Part of the stand-in for the app's own server (see StubServer): cloud backups of the diary
// database, kept per user as versions. A full upload (auto_back_up) holds the export's "my_time_db"
// object (table -> rows); an incremental upload applies its changed rows to the current version's
// data and refuses a base that is no longer current; a restore makes a new current version from an
// older one. The app reads back the current version (mooda_backup_json), its manifest and the list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class BackupApi {
    private BackupApi() {
    }

    /** The counts of UserMoodaInfoRsp and the tables they count. */
    private static final String[][] COUNTS = {
            {"Mood", "mood"}, {"MoodGroup", "mood_group"}, {"MoodSticker", "mood_sticker"},
            {"MoodDiary", "diary"}, {"MemoList", "Memo"}, {"TodoList", "memotodo2"},
            {"TodoGroup", "memotodogroup"}, {"NoteList", "NOTE2"}, {"DayCard", "DAY_CARD"},
            {"DecDay", "DEC_DAY"}, {"Reminder", "REMINDER"}};
    private static final int FULL = 1, RESTORE = 2, INCREMENTAL = 3;

    static void register(StubServer s) {
        s.route("/mooda/mooda_info", req -> {
            JsonObject user = s.store.user(req);
            JsonObject cur = current(s, user);
            JsonObject data = cur == null ? new JsonObject() : cur.getAsJsonObject("Data");
            JsonObject info = new JsonObject();
            info.add("UserId", user.get("Id"));
            for (String[] c : COUNTS) info.addProperty(c[0], rows(data, c[1]).size());
            info.addProperty("Image", OssApi.count(s, user, "images"));
            info.addProperty("Voice", OssApi.count(s, user, "audio"));
            info.addProperty("TotalCount", total(data));
            info.addProperty("BackUpFileUpdatedAt", cur == null ? null : cur.get("UpdatedAt").getAsString());
            return info;
        });
        s.route("/mooda/auto_back_up", req -> {
            JsonObject user = s.store.user(req);
            JsonObject data;
            try {
                data = JsonParser.parseString(req.param().get("File").getAsString()).getAsJsonObject()
                        .getAsJsonObject("my_time_db");
            } catch (RuntimeException e) {
                data = null;
            }
            if (data == null) throw new StubServer.Fail("Fail", "备份文件格式不正确");
            addVersion(s, req, user, data, FULL, total(data), null);
            return null;
        });
        s.route("/mooda/incremental_back_up2", req -> {
            JsonObject user = s.store.user(req);
            JsonObject p = req.param();
            JsonObject cur = current(s, user);
            if (cur == null || !cur.get("UpdatedAt").getAsString().equals(str(p, "BaseBackupUpdatedAt"))) {
                throw new StubServer.Fail("Fail", "云端备份已变化，请完整备份");
            }
            JsonObject data = cur.getAsJsonObject("Data").deepCopy();
            JsonArray changes = p.has("Changes") && p.get("Changes").isJsonArray() ? p.getAsJsonArray("Changes") : new JsonArray();
            for (JsonElement e : changes) {
                JsonObject c = e.getAsJsonObject();
                String table = str(c, "Table"), key = str(c, "Key");
                if (table.isEmpty()) continue;
                if (!data.has(table)) data.add(table, new JsonArray());
                JsonArray rows = data.getAsJsonArray(table);
                for (int i = rows.size() - 1; i >= 0; i--) {
                    if (key.equals(keyOf(rows.get(i).getAsJsonObject()))) rows.remove(i);
                }
                // A deleted row (opType -1) leaves the cloud copy; any other change replaces it.
                if (c.get("OpType").getAsInt() != -1 && c.has("Row") && c.get("Row").isJsonObject()) rows.add(c.get("Row"));
            }
            addVersion(s, req, user, data, INCREMENTAL, changes.size(),
                    "appVersion=" + str(p, "AppVersion") + ",dbVersion=" + str(p, "DbVersion"));
            return null;
        });
        s.route("/mooda/mooda_backup_manifest", req -> {
            JsonObject cur = current(s, s.store.user(req));
            JsonArray tables = new JsonArray();
            int total = 0;
            if (cur != null) {
                for (Map.Entry<String, JsonElement> t : cur.getAsJsonObject("Data").entrySet()) {
                    if (!t.getValue().isJsonArray()) continue;
                    JsonArray rows = t.getValue().getAsJsonArray();
                    int keyed = 0, maxVersion = 0;
                    for (JsonElement r : rows) {
                        if (!keyOf(r.getAsJsonObject()).isEmpty()) keyed++;
                        maxVersion = Math.max(maxVersion, intOf(r.getAsJsonObject(), "rowVersion"));
                    }
                    JsonObject m = new JsonObject();
                    m.addProperty("Table", t.getKey());
                    m.addProperty("ActiveRowCount", rows.size());
                    m.addProperty("KeyedRowCount", keyed);
                    m.addProperty("MaxRowVersion", maxVersion);
                    m.addProperty("RowDigest", sha256(rows.toString()));
                    tables.add(m);
                    total += rows.size();
                }
            }
            JsonObject manifest = new JsonObject();
            manifest.addProperty("HasBackup", cur != null);
            manifest.addProperty("UpdatedAt", cur == null ? null : cur.get("UpdatedAt").getAsString());
            manifest.addProperty("DigestAlgorithm", "SHA-256");
            manifest.addProperty("TotalActiveRows", total);
            manifest.add("Tables", tables);
            return manifest;
        });
        s.route("/mooda/mooda_backup_history", req -> {
            List<JsonObject> versions = s.store.rowsOf("backup_versions", s.store.user(req));
            int size = Math.max(1, intOf(req.param(), "PageSize"));
            int from = (Math.max(1, intOf(req.param(), "PageNum")) - 1) * size;
            JsonArray rows = new JsonArray();
            // Newest first; the newest is the current version, which is not offered for restore.
            for (int i = versions.size() - 1 - from; i >= 0 && rows.size() < size; i--) {
                JsonObject row = versions.get(i).deepCopy();
                row.remove("Data");
                boolean isCurrent = i == versions.size() - 1;
                row.addProperty("IsCurrent", isCurrent);
                row.addProperty("CanRestore", !isCurrent);
                row.addProperty("IsAnchorSnapshot", row.get("OperationType").getAsInt() != INCREMENTAL);
                row.addProperty("IsReplayable", 1);
                rows.add(row);
            }
            return new StubServer.Page(versions.size(), from + rows.size() < versions.size(), rows);
        });
        s.route("/mooda/mooda_backup_json", req -> {
            JsonObject cur = current(s, s.store.user(req));
            JsonObject file = new JsonObject();
            if (cur != null) {
                JsonObject root = new JsonObject();
                root.add("my_time_db", cur.get("Data"));
                file.addProperty("Json", root.toString());
            }
            file.addProperty("UpdatedAt", cur == null ? null : cur.get("UpdatedAt").getAsString());
            return file;
        });
        s.route("/mooda/restore_backup_version", req -> {
            JsonObject user = s.store.user(req);
            long id = intOf(req.param(), "BackupLogId");
            JsonObject src = null;
            for (JsonObject v : s.store.rowsOf("backup_versions", user)) {
                if (v.get("Id").getAsLong() == id) src = v;
            }
            if (src == null) throw new StubServer.Fail("Fail", "备份版本不存在");
            if (src == current(s, user)) throw new StubServer.Fail("Fail", "当前已经是这个版本");
            long srcVersion = src.get("UploadVersion").getAsLong();
            JsonObject data = src.getAsJsonObject("Data").deepCopy();
            JsonObject v = addVersion(s, req, user, data, RESTORE, total(data),
                    "restore_from_upload_version=" + srcVersion + ",restore_from_log_id=" + id);
            v.addProperty("RestoredFromUploadVersion", srcVersion);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("SourceLogId", id);
            rsp.addProperty("SourceUploadVersion", srcVersion);
            rsp.add("NewLogId", v.get("Id"));
            rsp.add("NewUploadVersion", v.get("UploadVersion"));
            rsp.add("RestoredAt", v.get("CreatedAt"));
            return rsp;
        });
    }

    /** The user's newest version, or null before the first backup. */
    private static JsonObject current(StubServer s, JsonObject user) {
        List<JsonObject> versions = s.store.rowsOf("backup_versions", user);
        return versions.isEmpty() ? null : versions.get(versions.size() - 1);
    }

    private static JsonObject addVersion(StubServer s, StubServer.Req req, JsonObject user, JsonObject data,
                                         int operation, int changes, String remark) {
        JsonObject cur = current(s, user);
        long parent = cur == null ? 0 : cur.get("UploadVersion").getAsLong();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        JsonObject v = new JsonObject();
        v.addProperty("Id", s.store.nextId());
        v.add("UserId", user.get("Id"));
        v.addProperty("UploadVersion", parent + 1);
        v.addProperty("ParentUploadVersion", parent);
        v.addProperty("BaseUploadVersion", operation == INCREMENTAL ? parent : 0);
        v.addProperty("RootUploadVersion", operation == INCREMENTAL ? cur.get("RootUploadVersion").getAsLong() : parent + 1);
        v.addProperty("OperationType", operation);
        v.addProperty("ChangeCount", changes);
        v.addProperty("DeviceId", str(req.envelope, "DeviceId"));
        v.addProperty("ClientUploadedAt", str(req.param(), "ClientUploadedAt"));
        v.addProperty("CreatedAt", now);
        v.addProperty("AppliedAt", now);
        v.addProperty("UpdatedAt", now);
        v.addProperty("Remark", remark);
        JsonObject summary = new JsonObject();
        summary.addProperty("moodDiaryCount", rows(data, "diary").size());
        summary.addProperty("memoCount", rows(data, "Memo").size());
        summary.addProperty("todoCount", rows(data, "memotodo2").size());
        summary.addProperty("noteCount", rows(data, "NOTE2").size());
        summary.addProperty("totalCount", total(data));
        v.addProperty("SummaryJson", summary.toString());
        v.add("Data", data);
        s.store.table("backup_versions").add(v);
        return v;
    }

    private static JsonArray rows(JsonObject data, String table) {
        JsonElement e = data.get(table);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static int total(JsonObject data) {
        int n = 0;
        for (Map.Entry<String, JsonElement> t : data.entrySet()) n += rows(data, t.getKey()).size();
        return n;
    }

    /** A row's key: "id" in the mood and diary tables, "_id" in the others (as the app keys them). */
    private static String keyOf(JsonObject row) {
        JsonElement k = row.has("_id") ? row.get("_id") : row.get("id");
        return k == null || k.isJsonNull() ? "" : k.getAsString();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOf(JsonObject o, String name) {
        try {
            return (int) Double.parseDouble(str(o, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
