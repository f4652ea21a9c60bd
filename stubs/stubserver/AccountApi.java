// Part of the stand-in for the app's own server (see StubServer): accounts and sessions.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class AccountApi {
    private AccountApi() {
    }

    /** A new user row, in the wire form of UserBaseInfoRsp plus the credentials the server keeps. */
    static JsonObject newUser(StubServer s, String nickName) {
        JsonObject u = new JsonObject();
        u.addProperty("Id", s.store.nextId());
        u.addProperty("ChannelId", 0);
        u.addProperty("AppId", 2);
        u.addProperty("NickName", nickName);
        u.addProperty("UserSex", "Unknown");
        u.addProperty("RegisterTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        u.addProperty("State", "Normal");
        u.addProperty("InvitationCode", Long.toString(u.get("Id").getAsLong(), 36).toUpperCase());
        u.addProperty("ParentUserId", 0);
        u.addProperty("PersonalizedRecommend", "Recommend");
        u.addProperty("IsVip", false);
        u.addProperty("VipLevelType", "Normal");
        s.store.table("users").add(u);
        return u;
    }

    /** What the app sees of a user: its row without the credentials, with a fresh token. */
    static JsonObject baseInfo(JsonObject user, String token) {
        JsonObject out = user.deepCopy();
        out.remove("Password");
        out.addProperty("AuthToken", token);
        return out;
    }

    static void register(StubServer s) {
        s.route("/account/base_info", req -> baseInfo(s.store.user(req), req.token()));
        s.route("/account/account_info", req -> {
            JsonObject user = s.store.user(req);
            JsonObject a = new JsonObject();
            double balance = user.has("Balance") ? user.get("Balance").getAsDouble() : 0;
            a.addProperty("UserBalance", balance);
            a.addProperty("TotalAmount", balance);
            a.addProperty("UserFrozenBalance", 0);
            a.addProperty("TotalFrozenAmount", 0);
            a.addProperty("CreatedAt", user.get("RegisterTime").getAsString());
            a.addProperty("UpdatedAt", user.get("RegisterTime").getAsString());
            return a;
        });
    }
}
