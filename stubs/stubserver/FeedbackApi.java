// Part of the stand-in for the app's own server (see StubServer): feedback to the customer service
// (the "feedback" table) and the replies under each entry ("feedback_replies"; the service answers
// by a row with ReplyFrom "Admin").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class FeedbackApi {
    private FeedbackApi() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user's own entry with that id; refused otherwise. */
    private static JsonObject entryOf(StubServer s, JsonObject user, long id) throws StubServer.Fail {
        for (JsonObject row : s.store.rowsOf("feedback", user)) {
            if (row.get("Id").getAsLong() == id) return row;
        }
        throw new StubServer.Fail("NotFound", "反馈不存在");
    }

    static void register(StubServer s) {
        s.route("/cs/feedback_create", req -> {
            JsonObject user = s.store.user(req);
            JsonObject p = req.param();
            String content = p.has("Content") && !p.get("Content").isJsonNull() ? p.get("Content").getAsString() : "";
            if (content.isBlank()) throw new StubServer.Fail("ParamsIsNull", "反馈内容不能为空");
            JsonObject row = new JsonObject();
            row.addProperty("Id", s.store.nextId());
            row.add("UserId", user.get("Id"));
            row.add("FeedbackType", p.get("FaqType"));
            row.addProperty("Content", content);
            row.addProperty("IsRead", true);
            row.addProperty("CreatedAt", now());
            s.store.table("feedback").add(row);
            return null;
        });
        s.route("/cs/feedback_reply", req -> {
            JsonObject user = s.store.user(req);
            JsonObject p = req.param();
            JsonObject entry = entryOf(s, user, p.get("ReplyToId").getAsLong());
            JsonObject reply = new JsonObject();
            reply.addProperty("Id", s.store.nextId());
            reply.add("FeedbackId", entry.get("Id"));
            reply.addProperty("ReplyFrom", "User");
            reply.add("ReplyContent", p.get("Content"));
            reply.addProperty("CreatedAt", now());
            s.store.table("feedback_replies").add(reply);
            return null;
        });
        s.route("/cs/feedback_list", req -> {
            JsonObject p = req.param();
            String type = p.has("FaqType") ? p.get("FaqType").getAsString() : "";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : s.store.rowsOf("feedback", s.store.user(req))) {
                if (type.isEmpty() || type.equals(row.get("FeedbackType").getAsString())) rows.add(row);
            }
            Collections.reverse(rows);
            return MessageApi.page(rows, MessageApi.intParam(p, "Page", 1), MessageApi.intParam(p, "Size", 10));
        });
        // Reading the replies marks the entry read.
        s.route("/cs/feedback_replies", req -> {
            JsonObject entry = entryOf(s, s.store.user(req), req.busParam.getAsLong());
            entry.addProperty("IsRead", true);
            JsonArray replies = new JsonArray();
            for (JsonObject row : s.store.table("feedback_replies")) {
                if (row.get("FeedbackId").getAsLong() == entry.get("Id").getAsLong()) replies.add(row);
            }
            return replies;
        });
    }
}
