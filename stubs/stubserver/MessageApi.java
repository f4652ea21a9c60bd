// Part of the stand-in for the app's own server (see StubServer): the user's messages (rows of the
// "messages" table with UserId, MsgType, MsgTemp, MsgText, MsgCover, MsgUrl, CreatedAt, IsRead),
// newest first, and their read marks.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MessageApi {
    private MessageApi() {
    }

    static int intParam(JsonObject p, String key, int fallback) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsInt() : fallback;
    }

    /** Page [page] (from 1) of [size] rows out of [all]. */
    static StubServer.Page page(List<JsonObject> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        int to = Math.min(all.size(), from + Math.max(0, size));
        return new StubServer.Page(all.size(), to < all.size(), new ArrayList<>(all.subList(from, to)));
    }

    private static boolean isRead(JsonObject row) {
        return row.has("IsRead") && row.get("IsRead").getAsBoolean();
    }

    static void register(StubServer s) {
        s.route("/msg/list", req -> {
            List<JsonObject> rows = new ArrayList<>(s.store.rowsOf("messages", s.store.user(req)));
            Collections.reverse(rows);
            JsonObject p = req.param();
            return page(rows, intParam(p, "PageNum", 1), intParam(p, "PageSize", 10));
        });
        s.route("/msg/set_read", req -> {
            for (JsonObject row : s.store.rowsOf("messages", s.store.user(req))) row.addProperty("IsRead", true);
            return null;
        });
        s.route("/msg/unread_check", req -> {
            for (JsonObject row : s.store.rowsOf("messages", s.store.user(req))) {
                if (!isRead(row)) return true;
            }
            return false;
        });
    }
}
