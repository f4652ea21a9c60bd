// Part of the stand-in for the app's own server (see StubServer): what the server keeps, in memory.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** Server-side settings that the app reads (global setting, static pages, links...). */
    public final JsonObject settings = new JsonObject();
    private long nextId = 1000;

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized long nextId() {
        return nextId++;
    }

    /** A new session token for the user. */
    public synchronized String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    public synchronized void logout(String token) {
        tokens.remove(token);
    }

    /** The user of the request's token; refused as Unauthorization without one. */
    public synchronized JsonObject user(StubServer.Req req) throws StubServer.Fail {
        JsonObject user = tokens.get(req.token());
        if (user == null || !table("users").contains(user)) throw new StubServer.Fail("Unauthorization", "请先登录");
        return user;
    }

    /** The rows of a table that belong to the user. */
    public synchronized List<JsonObject> rowsOf(String table, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has("UserId") && row.get("UserId").getAsLong() == user.get("Id").getAsLong()) out.add(row);
        }
        return out;
    }
}
