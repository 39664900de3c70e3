// Stand-in for the IM backend's conversation-list services: read marks of the signed-in user (all, by peer, by cargo, driver team), user profiles and favourable rates, kept in memory.
package com.lorvonix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ImChatLists {

    private static final String API = "/ymm-im-app/";
    private static final int DRIVER_TEAM = 6;

    private final ImMessages messages;
    private final Map<String, JsonObject> users = new HashMap<>();

    ImChatLists(ImServer server) {
        messages = server.messages();
        server.route(API + "message/clear-unread", body -> read(messages.readAll(false, ImServer.caller(), null, null, null)
                + messages.readAll(true, ImServer.caller(), null, null, null)));
        server.route(API + "message/read-all", body -> read(messages.readAll(false, ImServer.caller(), str(body, "fromUserId"), null, null)));
        server.route(API + "cargo-message/read-all", body -> read(messages.readAll(true, ImServer.caller(), str(body, "fromUserId"),
                null, body.get("cargoId").getAsLong())));
        server.route(API + "driver-message/read-all", body -> read(messages.readAll(false, ImServer.caller(), str(body, "fromUserId"),
                DRIVER_TEAM, null)));
        server.route(API + "user/info", this::userInfo);
        server.route(API + "user/favorate", this::favorate);
        // the users' side: a profile {userId, name, avatar, memoName, rate}
        server.route(API + "admin/user", this::putUser);
    }

    private synchronized Object putUser(JsonObject body) {
        users.put(str(body, "userId"), body);
        return ok();
    }

    private synchronized Object userInfo(JsonObject body) {
        JsonObject user = users.get(str(body, "toUserId"));
        if (user == null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("result", 0);
            answer.addProperty("errorMsg", "no such user");
            return answer;
        }
        JsonObject answer = ok();
        answer.addProperty("toUserId", user.get("userId").getAsLong());
        answer.add("toUsername", user.get("name"));
        answer.add("toUserAvatar", user.get("avatar"));
        answer.add("memoName", user.get("memoName"));
        return answer;
    }

    /**
     * The rates of the asked users that have one.
     */
    private synchronized Object favorate(JsonObject body) {
        JsonObject rates = new JsonObject();
        for (JsonElement id : body.getAsJsonArray("userIds")) {
            JsonObject user = users.get(id.getAsString());
            if (user != null && user.has("rate")) {
                rates.add(id.getAsString(), user.get("rate"));
            }
        }
        JsonObject answer = ok();
        answer.add("userRates", rates);
        return answer;
    }

    private static JsonObject read(int count) {
        JsonObject answer = ok();
        answer.addProperty("count", count);
        return answer;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        return answer;
    }

    private static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
