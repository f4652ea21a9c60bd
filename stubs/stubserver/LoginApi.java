// Part of the stand-in for the app's own server (see StubServer): login and registration by custom
// account or email, email codes, password reset, profile edits and account deletion.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

public final class LoginApi {
    private static final Random random = new Random();

    private LoginApi() {
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject findUser(StubServer s, String key, String value) {
        for (JsonObject u : s.store.table("users")) {
            if (value.equals(str(u, key))) return u;
        }
        return null;
    }

    /** The code the server last sent to the address, or "" (tests read it from here). */
    public static String sentCode(Store store, String email) {
        String code = "";
        for (JsonObject row : store.table("email_codes")) {
            if (email.equals(str(row, "Email"))) code = str(row, "Code");
        }
        return code;
    }

    private static void checkCode(StubServer s, String email, String code) throws StubServer.Fail {
        if (code.isEmpty() || !code.equals(sentCode(s.store, email))) throw new StubServer.Fail("Fail", "验证码错误");
    }

    /** A new session for the user, answered as the app's UserBaseInfoRsp. */
    private static JsonObject login(StubServer s, JsonObject user) {
        return AccountApi.baseInfo(user, s.store.login(user));
    }

    static void register(StubServer s) {
        s.route("/account/login_by_custom", req -> {
            JsonObject p = req.param();
            String account = str(p, "CustomAccountName"), password = str(p, "CustomAccountPsw");
            if (account.isEmpty() || password.isEmpty()) throw new StubServer.Fail("ParamsIsNull", "账号和密码不能为空");
            JsonObject user = findUser(s, "CustomAccount", account);
            if (p.has("IsRegisterUserInfo") && p.get("IsRegisterUserInfo").getAsBoolean()) {
                if (user != null) throw new StubServer.Fail("Fail", "账号已存在");
                user = AccountApi.newUser(s, account);
                user.addProperty("CustomAccount", account);
                user.addProperty("Password", password);
            } else if (user == null || !password.equals(str(user, "Password"))) {
                throw new StubServer.Fail("Fail", "账号或密码错误");
            }
            return login(s, user);
        });
        // The "sent" code is kept in the store; nothing leaves this machine.
        s.route("/account/send_email_code", req -> {
            String email = str(req.param(), "Email");
            if (email.isEmpty()) throw new StubServer.Fail("ParamsIsNull", "邮箱号不能为空");
            JsonObject row = new JsonObject();
            row.addProperty("Email", email);
            row.addProperty("Code", String.format("%06d", random.nextInt(1_000_000)));
            s.store.table("email_codes").add(row);
            return null;
        });
        s.route("/account/login_by_email", req -> {
            JsonObject p = req.param();
            String email = str(p, "Email"), password = str(p, "Password");
            if (email.isEmpty() || password.isEmpty()) throw new StubServer.Fail("ParamsIsNull", "邮箱号和密码不能为空");
            JsonObject user = findUser(s, "Email", email);
            if (p.has("IsRegisterUserInfo") && !p.get("IsRegisterUserInfo").isJsonNull() && p.get("IsRegisterUserInfo").getAsBoolean()) {
                checkCode(s, email, str(p, "VerificationCode"));
                if (user != null) throw new StubServer.Fail("Fail", "该邮箱已注册");
                user = AccountApi.newUser(s, email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')));
                user.addProperty("Email", email);
                user.addProperty("Password", password);
            } else if (user == null || !password.equals(str(user, "Password"))) {
                throw new StubServer.Fail("Fail", "邮箱或密码错误");
            }
            return login(s, user);
        });
        s.route("/account/reset_email_password", req -> {
            JsonObject p = req.param();
            String email = str(p, "Email"), password = str(p, "NewPassword");
            checkCode(s, email, str(p, "VerificationCode"));
            JsonObject user = findUser(s, "Email", email);
            if (user == null) throw new StubServer.Fail("NotFound", "该邮箱未注册");
            if (password.isEmpty()) throw new StubServer.Fail("ParamsIsNull", "密码不能为空");
            user.addProperty("Password", password);
            return null;
        });
        s.route("/account/edit_profile", req -> {
            JsonObject user = s.store.user(req);
            JsonObject p = req.param();
            for (String key : new String[]{"UserHead", "NickName", "UserJob", "UserEducationBackground", "UserHobby", "UserBirthday", "UserSex"}) {
                if (p.has(key)) user.add(key, p.get(key));
            }
            return null;
        });
        // The account is gone, and with it every session of the user.
        s.route("/account/unregister_userinfo", req -> {
            JsonObject user = s.store.user(req);
            s.store.table("users").remove(user);
            return null;
        });
    }
}
