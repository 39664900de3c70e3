// Stand-in for the IM backend's user settings: whether others may start a chat with a user (allow-chat,
// on unless the user turned it off), kept per signed-in user.
package com.lorvonix.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImSettings {

    private static final String API = "/ymm-im-app/setting/";

    private final Map<String, Integer> allowChat = new ConcurrentHashMap<>();

    ImSettings(ImServer server) {
        server.route(API + "allow-chat", body -> allowChat(ImServer.caller()));
        server.route(API + "allow-chat/update", body -> {
            allowChat.put(ImServer.caller(), body.get("cargo").getAsInt());
            return allowChat(ImServer.caller());
        });
    }

    private Object allowChat(String user) {
        JsonObject data = new JsonObject();
        data.addProperty("cargo", allowChat.getOrDefault(user, 1));
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.add("data", data);
        return answer;
    }
}
