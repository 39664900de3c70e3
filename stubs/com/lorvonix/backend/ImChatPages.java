// Stand-in for the IM backend's chat-page service: user profiles, the trade top bar of a cargo, whether two users may chat, how to call a user (and its masked numbers), and each user's phrases, kept in memory.
package com.lorvonix.backend;

import static com.lorvonix.backend.ImServer.ok;
import static com.lorvonix.backend.ImServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImChatPages {

    private static final String API = "/ymm-im-app/";

    private final ImMessages messages;
    private final Map<Long, JsonObject> users = new HashMap<>();
    private final Map<Long, JsonObject> topBars = new HashMap<>();
    private final Map<Long, JsonObject> callStrategies = new HashMap<>();
    private final Map<Integer, List<String>> recommendedPhrases = new HashMap<>();
    private final Map<String, List<JsonObject>> phrases = new HashMap<>();
    private final Map<String, String> maskedTelephones = new HashMap<>();
    private long nextPhraseId = 1;

    ImChatPages(ImServer server, ImMessages messages) {
        this.messages = messages;
        server.route(API + "chat-detail/instant-user", this::instantUser);
        server.route(API + "chat-detail/user-info", this::userInfo);
        server.route(API + "chat-detail/top-bar", this::topBar);
        server.route(API + "chat-detail/chat-window", this::chatWindow);
        server.route(API + "chat-detail/call-strategy", this::callStrategy);
        server.route(API + "chat-detail/decode-phone", this::decodePhone);
        server.route(API + "common-language/list", this::phraseList);
        server.route(API + "common-language/add", this::phraseAdd);
        server.route(API + "common-language/delete", this::phraseDelete);
    }

    public synchronized void user(long userId, String userName, String avatar, String telephone) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("userName", userName);
        user.addProperty("avatar", avatar);
        user.addProperty("telephone", telephone);
        users.put(userId, user);
    }

    /**
     * The top bar of a cargo, in the fields the page shows (startCity, endCity, topBarUrl, ...).
     */
    public synchronized void topBar(long cargoId, JsonObject topBar) {
        topBars.put(cargoId, topBar);
    }

    /**
     * How a call to the user goes: 0 dials the telephone, 1 and 2 go through the cargo platform,
     * 3 decodes a virtual number, 4 and 5 open the schema.
     */
    public synchronized void callStrategy(long userId, int type, String schema) {
        JsonObject strategy = new JsonObject();
        strategy.addProperty("type", type);
        strategy.addProperty("schema", schema);
        callStrategies.put(userId, strategy);
    }

    /**
     * A phrase offered to everyone for cargos in the given state.
     */
    public synchronized void recommendPhrase(int nodeStatus, String content) {
        recommendedPhrases.computeIfAbsent(nodeStatus, k -> new ArrayList<>()).add(content);
    }

    private synchronized Object instantUser(JsonObject body) {
        JsonObject user = users.get(body.get("userId").getAsLong());
        return ok("data", user == null ? null : user.deepCopy());
    }

    private synchronized Object userInfo(JsonObject body) {
        JsonObject user = users.get(body.get("toUserId").getAsLong());
        if (user == null) {
            return fail("No such user");
        }
        JsonObject answer = ok(null, null);
        answer.addProperty("toUserId", user.get("userId").getAsLong());
        answer.addProperty("toUsername", user.get("userName").getAsString());
        answer.addProperty("toUserAvatar", user.get("avatar").getAsString());
        answer.addProperty("telephone", user.get("telephone").getAsString());
        return answer;
    }

    private synchronized Object topBar(JsonObject body) {
        JsonObject topBar = topBars.get(body.get("cargoId").getAsLong());
        return ok("data", topBar == null ? null : topBar.deepCopy());
    }

    /**
     * The chat window shows unless the peer has blocked the caller.
     */
    private Object chatWindow(JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("showChatWindow", !messages.isBlocked(body.get("toUid").getAsString(), ImServer.caller()));
        return ok("data", data);
    }

    private synchronized Object callStrategy(JsonObject body) {
        long userId = body.get("userId").getAsLong();
        JsonObject strategy = callStrategies.containsKey(userId) ? callStrategies.get(userId).deepCopy() : new JsonObject();
        JsonObject user = users.get(userId);
        if (user != null) {
            String telephone = user.get("telephone").getAsString();
            // Type 3 hands out the number masked; decode-phone gives it back.
            if (strategy.has("type") && strategy.get("type").getAsInt() == 3) {
                String masked = telephone.length() > 7
                        ? telephone.substring(0, 3) + "****" + telephone.substring(7) : telephone;
                maskedTelephones.put(masked, telephone);
                telephone = masked;
            }
            strategy.addProperty("toTelephone", telephone);
        }
        return ok("data", strategy);
    }

    /**
     * Each group of masked numbers back as the numbers they stand for.
     */
    private synchronized Object decodePhone(JsonObject body) {
        JsonArray groups = new JsonArray();
        for (JsonElement item : body.getAsJsonArray("itemList")) {
            JsonArray original = new JsonArray();
            for (JsonElement masked : item.getAsJsonObject().getAsJsonArray("maskValueList")) {
                original.add(maskedTelephones.getOrDefault(masked.getAsString(), masked.getAsString()));
            }
            JsonObject group = new JsonObject();
            group.add("originalValueList", original);
            group.add("type", item.getAsJsonObject().get("type"));
            groups.add(group);
        }
        return ok("data", groups);
    }

    /**
     * The phrases recommended for the cargo state (type 0), then the caller's own (type 1).
     */
    private synchronized Object phraseList(JsonObject body) {
        JsonArray list = new JsonArray();
        int nodeStatus = body.has("nodeStatus") ? body.get("nodeStatus").getAsInt() : 0;
        for (String content : recommendedPhrases.getOrDefault(nodeStatus, new ArrayList<>())) {
            JsonObject word = new JsonObject();
            word.addProperty("id", 0);
            word.addProperty("content", content);
            word.addProperty("type", 0);
            list.add(word);
        }
        for (JsonObject word : phrases.getOrDefault(ImServer.caller(), new ArrayList<>())) {
            list.add(word.deepCopy());
        }
        return ok("imCommonLangugeList", list);
    }

    private synchronized Object phraseAdd(JsonObject body) {
        String content = body.has("content") ? body.get("content").getAsString() : "";
        if (content.trim().isEmpty()) {
            return fail("The phrase cannot be empty");
        }
        JsonObject word = new JsonObject();
        long id = nextPhraseId++;
        word.addProperty("id", id);
        word.addProperty("content", content);
        word.addProperty("type", 1);
        phrases.computeIfAbsent(ImServer.caller(), k -> new ArrayList<>()).add(word);
        JsonObject answer = ok(null, null);
        answer.addProperty("data", id);
        return answer;
    }

    private synchronized Object phraseDelete(JsonObject body) {
        long id = body.get("id").getAsLong();
        Iterator<JsonObject> it = phrases.getOrDefault(ImServer.caller(), new ArrayList<>()).iterator();
        while (it.hasNext()) {
            if (it.next().get("id").getAsLong() == id) {
                it.remove();
                return ok(null, null);
            }
        }
        return fail("No such phrase");
    }
}
