// Stand-in for the IM backend's conversation-list service: the favourable rate of each user, kept in memory.
package com.lorvonix.backend;

import static com.lorvonix.backend.ImServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ImChatLists {

    private static final String API = "/ymm-im-app/";

    private final Map<String, JsonElement> rates = new HashMap<>();

    ImChatLists(ImServer server) {
        server.route(API + "user/favorate", this::favorate);
        // the users' side: {userId, rate}
        server.route(API + "admin/user-rate", this::putRate);
    }

    private synchronized Object putRate(JsonObject body) {
        rates.put(body.get("userId").getAsString(), body.get("rate"));
        return ok(null, null);
    }

    /**
     * The rates of the asked users that have one.
     */
    private synchronized Object favorate(JsonObject body) {
        JsonObject found = new JsonObject();
        for (JsonElement id : body.getAsJsonArray("userIds")) {
            if (rates.containsKey(id.getAsString())) {
                found.add(id.getAsString(), rates.get(id.getAsString()));
            }
        }
        JsonObject answer = ok(null, null);
        answer.add("userRates", found);
        return answer;
    }
}
