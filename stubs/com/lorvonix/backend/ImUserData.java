// Stand-in for the IM backend's per-user services: read-all and clear-unread over the stored messages, the cargo chat summary, the to-do count, the allow-chat switch, certificate pictures, card checks, cargo places, sent places and call records, kept in memory.
package com.lorvonix.backend;

import static com.lorvonix.backend.ImServer.ok;
import static com.lorvonix.backend.ImServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImUserData {

    private static final String API = "/ymm-im-app/";
    private static final int MAX_CERTIFICATES = 20;

    private final ImMessages messages;
    private final Map<String, JsonObject> backlogs = new HashMap<>();
    private final Map<String, Integer> allowChat = new HashMap<>();
    private final Map<String, List<JsonObject>> certificates = new HashMap<>();
    private final Set<String> grayMessages = new HashSet<>();
    private final Map<Long, Set<String>> orderUsers = new HashMap<>();
    private final Map<Long, JsonArray> cargoLocations = new HashMap<>();
    private final Map<String, List<JsonObject>> sentAddresses = new HashMap<>();
    private final Map<String, List<JsonObject>> callRecords = new HashMap<>();
    private long nextImageId = 1;

    ImUserData(ImServer server, ImMessages messages) {
        this.messages = messages;
        server.route(API + "message/read-all", body -> readAll(false, body, 1));
        server.route(API + "driver-message/read-all", body -> readAll(false, body, 6));
        server.route(API + "cargo-message/read-all", body -> readAll(true, body, 10001));
        server.route(API + "message/clear-unread", this::clearUnread);
        server.route(API + "cargo-message/summary", body -> ok("data", messages.cargoSummary(ImServer.caller())));
        server.route(API + "backlog/amount", this::backlog);
        server.route(API + "setting/allow-chat", body -> allowChat(null));
        server.route(API + "setting/allow-chat/update", body -> allowChat(body.get("cargo").getAsInt()));
        server.route(API + "certificate/list", body -> certificateList());
        server.route(API + "certificate/add", this::certificateAdd);
        server.route(API + "certificate/order", this::certificateOrder);
        server.route(API + "certificate/delete", this::certificateDelete);
        server.route(API + "card/gray-status", this::grayStatus);
        server.route(API + "card/order-jump", this::orderJump);
        server.route(API + "cargo/locations", this::locations);
        server.route(API + "location/send-address", body -> record(sentAddresses, body));
        server.route(API + "call/upload", body -> record(callRecords, body));
    }

    /**
     * The user's to-do count, as the order service would report it; grayFlag 0 hides it.
     */
    public synchronized void backlog(String userId, int grayFlag, int amount) {
        JsonObject backlog = new JsonObject();
        backlog.addProperty("grayFlag", grayFlag);
        backlog.addProperty("amount", amount);
        backlogs.put(userId, backlog);
    }

    /**
     * From now on a check of this card message says it is out of date.
     */
    public synchronized void grayMessage(String messageId) {
        grayMessages.add(messageId);
    }

    /**
     * The users who may open this order.
     */
    public synchronized void order(long orderId, String... userIds) {
        orderUsers.computeIfAbsent(orderId, k -> new HashSet<>()).addAll(java.util.Arrays.asList(userIds));
    }

    public synchronized void cargoLocations(long cargoId, JsonArray locations) {
        cargoLocations.put(cargoId, locations);
    }

    private Object readAll(boolean cargoChat, JsonObject body, int type) {
        long cargoId = body.has("cargoId") ? body.get("cargoId").getAsLong() : 0;
        messages.readAll(cargoChat, ImServer.caller(), body.get("fromUserId").getAsString(), type, cargoId);
        return ok(null, null);
    }

    private Object clearUnread(JsonObject body) {
        int count = messages.readAll(false, ImServer.caller(), null, 1, 0)
                + messages.readAll(false, ImServer.caller(), null, 6, 0);
        JsonObject answer = ok(null, null);
        answer.addProperty("count", count);
        return answer;
    }

    private synchronized Object backlog(JsonObject body) {
        JsonObject backlog = backlogs.get(ImServer.caller());
        if (backlog == null) {
            backlog = new JsonObject();
            backlog.addProperty("grayFlag", 1);
            backlog.addProperty("amount", 0);
        }
        return ok("data", backlog.deepCopy());
    }

    /**
     * Others may start chats with a user until the user turns it off.
     */
    private synchronized Object allowChat(Integer update) {
        String user = ImServer.caller();
        if (update != null) {
            allowChat.put(user, update);
        }
        JsonObject data = new JsonObject();
        data.addProperty("cargo", allowChat.getOrDefault(user, 1));
        return ok("data", data);
    }

    private synchronized Object certificateList() {
        JsonArray list = new JsonArray();
        for (JsonObject image : certificates.getOrDefault(ImServer.caller(), new ArrayList<>())) {
            list.add(image.deepCopy());
        }
        return ok("data", list);
    }

    private synchronized Object certificateAdd(JsonObject body) {
        List<JsonObject> images = certificates.computeIfAbsent(ImServer.caller(), k -> new ArrayList<>());
        JsonArray added = body.getAsJsonArray("images");
        if (images.size() + added.size() > MAX_CERTIFICATES) {
            return fail("At most " + MAX_CERTIFICATES + " certificate pictures");
        }
        for (JsonElement element : added) {
            JsonObject image = element.getAsJsonObject().deepCopy();
            image.addProperty("imageId", String.valueOf(nextImageId++));
            images.add(image);
        }
        return certificateList();
    }

    /**
     * The given pictures move to the front, in the given order.
     */
    private synchronized Object certificateOrder(JsonObject body) {
        List<JsonObject> images = certificates.getOrDefault(ImServer.caller(), new ArrayList<>());
        List<JsonObject> ordered = new ArrayList<>();
        for (JsonElement id : body.getAsJsonArray("imageIds")) {
            for (JsonObject image : images) {
                if (image.get("imageId").equals(id)) {
                    ordered.add(image);
                }
            }
        }
        images.removeAll(ordered);
        images.addAll(0, ordered);
        return ok(null, null);
    }

    private synchronized Object certificateDelete(JsonObject body) {
        JsonArray ids = body.getAsJsonArray("imageIds");
        Iterator<JsonObject> it = certificates.getOrDefault(ImServer.caller(), new ArrayList<>()).iterator();
        int removed = 0;
        while (it.hasNext()) {
            if (ids.contains(it.next().get("imageId"))) {
                it.remove();
                removed++;
            }
        }
        return removed == 0 ? fail("No such picture") : ok(null, null);
    }

    private synchronized Object grayStatus(JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("grey", grayMessages.contains(body.get("messageId").getAsString()));
        return ok("data", data);
    }

    private synchronized Object orderJump(JsonObject body) {
        Set<String> users = orderUsers.get(body.get("orderId").getAsLong());
        boolean canJump = users != null && users.contains(ImServer.caller());
        JsonObject answer = ok(null, null);
        answer.addProperty("canJump", canJump);
        if (!canJump) {
            answer.addProperty("toast", "This order is not yours");
        }
        return answer;
    }

    private synchronized Object locations(JsonObject body) {
        JsonArray locations = cargoLocations.get(body.get("cargoId").getAsLong());
        JsonObject answer = ok(null, null);
        answer.add("locations", locations == null ? new JsonArray() : locations.deepCopy());
        return answer;
    }

    private synchronized Object record(Map<String, List<JsonObject>> records, JsonObject body) {
        records.computeIfAbsent(ImServer.caller(), k -> new ArrayList<>()).add(body.deepCopy());
        return ok(null, null);
    }
}
