// Part of the stand-in for the app's own server (see StubServer): the mine tab's banners (rows of
// "mooda_banners"), the jwwm link and the static pages (agreements, FAQ, about...), which are HTML
// built from the server-side settings ("StaticPages", by page id) at /static?id=N.
package stubserver;

import com.google.gson.JsonObject;

final class MoodaApi {
    private MoodaApi() {
    }

    private static JsonObject page(String title, String body) {
        JsonObject p = new JsonObject();
        p.addProperty("Title", title);
        p.addProperty("Body", body);
        return p;
    }

    static void register(StubServer s) {
        String[][] pages = {
                {"Faq", "常见问题", "日记保存在本机；登录后可以备份到云端。"},
                {"AboutUs", "关于我们", "一款记录心情、笔记和习惯的日记应用。"},
                {"Tutorial", "使用教程", "在心情页选一个心情，写下今天的日记。"},
                {"UserAgreement", "用户协议", "使用本应用即表示您同意本协议的各项条款。"},
                {"PrivacyAgreement", "隐私协议", "我们只在提供服务所需的范围内处理您的信息。"},
                {"DeleteAccount", "注销须知", "注销后账号资料和云端备份将被删除，且无法恢复。"},
                {"Jwwm", "精选", "今日精选内容。"},
        };
        JsonObject urls = new JsonObject();
        JsonObject html = new JsonObject();
        for (int i = 0; i < pages.length; i++) {
            String url = s.url() + "/static?id=" + i + "&appid=2";
            if (pages[i][0].equals("Jwwm")) s.store.settings.addProperty("JwwmLink", url);
            else urls.addProperty(pages[i][0], url);
            html.add(Integer.toString(i), page(pages[i][1], pages[i][2]));
        }
        s.store.settings.add("AppUrlSetting", urls);
        s.store.settings.add("StaticPages", html);

        s.routeRaw("/static", ex -> {
            String id = StubServer.query(ex.getRequestURI().getRawQuery()).getOrDefault("id", "");
            JsonObject p;
            synchronized (s.store) {
                JsonObject all = s.store.settings.getAsJsonObject("StaticPages");
                p = all != null && all.has(id) ? all.getAsJsonObject(id).deepCopy() : null;
            }
            if (p == null) {
                StubServer.send(ex, 404, "text/plain; charset=UTF-8", "no page " + id);
                return;
            }
            String title = p.get("Title").getAsString();
            StubServer.send(ex, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + title + "</title></head><body><h1>" + title + "</h1><p>" + p.get("Body").getAsString() + "</p></body></html>");
        });
        s.route("/mooda/banner", req -> s.store.table("mooda_banners"));
        s.route("/mooda/jwwm_link", req -> {
            s.store.user(req);
            return s.store.settings.has("JwwmLink") ? s.store.settings.get("JwwmLink").getAsString() : "";
        });
    }
}
