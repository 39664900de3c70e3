// Stand-in for the backend services behind the chat's extension panel: each user's cargo lists (published, expired, quoted) and favourites, and the panel menu per conversation type, kept in memory.
package com.lorvonix.backend;

import static com.lorvonix.backend.ImServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImExtensions {

    private final Map<String, List<JsonObject>> publishedCargoes = new HashMap<>();
    private final Map<String, List<JsonObject>> expiredCargoes = new HashMap<>();
    private final Map<String, List<JsonObject>> quoteRecords = new HashMap<>();
    private final Map<String, List<JsonObject>> favorites = new HashMap<>();
    private long nextFavoriteId = 1;
    private final Map<Integer, JsonArray> panelMenus = new HashMap<>();

    ImExtensions(ImServer server) {
        server.route("/ymm-cargo-app/history/blackboard", this::published);
        server.route("/ymm-cargo-app/history/expire", this::expired);
        server.route("/trade-notify-app/app/onlineService/myBargainList", this::quoted);
        server.route("/ymm-im-app/favorite/add", this::addFavorite);
        server.route("/ymm-im-app/favorite/list", this::listFavorites);
        server.route("/ymm-im-app/favorite/delete", this::deleteFavorite);
        server.route("/ymm-im-app/chat-detail/panel-menu", this::panelMenu);
    }

    /** The panel items (title, iconUrl, jumpUrl, actionType) a conversation type gets; none set: no panel. */
    public synchronized void setPanelMenu(int conversationType, JsonArray panelList) {
        panelMenus.put(conversationType, panelList);
    }

    /** The list a user (the caller when null) has in a per-user store. */
    private static List<JsonObject> of(Map<String, List<JsonObject>> store, String userId) {
        return store.computeIfAbsent(userId == null ? ImServer.caller() : userId, k -> new ArrayList<>());
    }

    /** A cargo the user publishes now (a CargoInfo). */
    public synchronized void publishCargo(String userId, JsonObject cargo) {
        of(publishedCargoes, userId).add(cargo);
    }

    /** A cargo of the user's that went off the shelf (an OffshelveItem). */
    public synchronized void expireCargo(String userId, JsonObject cargo) {
        of(expiredCargoes, userId).add(cargo);
    }

    /** A cargo the user quoted for (a QuoteRecordInfo). */
    public synchronized void addQuoteRecord(String userId, JsonObject record) {
        of(quoteRecords, userId).add(record);
    }

    public synchronized List<JsonObject> favorites(String userId) {
        return new ArrayList<>(of(favorites, userId));
    }

    private synchronized Object published(JsonObject body) {
        List<JsonObject> publishedCargoes = of(this.publishedCargoes, null);
        JsonObject answer = ok(null, null);
        answer.add("list", array(publishedCargoes, 0, publishedCargoes.size()));
        return answer;
    }

    /** count items after the cursor "after" (an index); all is 1 once the last is sent. */
    private synchronized Object expired(JsonObject body) {
        List<JsonObject> expiredCargoes = of(this.expiredCargoes, null);
        int after = (int) body.get("after").getAsLong();
        int end = Math.min(expiredCargoes.size(), after + body.get("count").getAsInt());
        JsonObject answer = ok(null, null);
        answer.add("cargoItems", array(expiredCargoes, Math.min(after, end), end));
        answer.addProperty("after", end);
        answer.addProperty("all", end >= expiredCargoes.size() ? 1 : 0);
        return answer;
    }

    /** Page pageNum (from 1) of pageSize records. */
    private synchronized Object quoted(JsonObject body) {
        List<JsonObject> quoteRecords = of(this.quoteRecords, null);
        int size = body.get("pageSize").getAsInt();
        int start = Math.min(quoteRecords.size(), (body.get("pageNum").getAsInt() - 1) * size);
        JsonObject page = new JsonObject();
        page.add("list", array(quoteRecords, start, Math.min(quoteRecords.size(), start + size)));
        page.addProperty("totalPages", (quoteRecords.size() + size - 1) / size);
        JsonObject answer = ok(null, null);
        answer.add("data", page);
        return answer;
    }

    private synchronized Object addFavorite(JsonObject body) {
        JsonObject favorite = new JsonObject();
        favorite.addProperty("favoriteId", nextFavoriteId++);
        favorite.add("favoriteType", body.get("favoriteType"));
        favorite.add("collection", body.get("collection"));
        favorite.addProperty("favoriteTime", System.currentTimeMillis());
        of(favorites, null).add(0, favorite);
        return ok(null, null);
    }

    private synchronized Object listFavorites(JsonObject body) {
        JsonObject answer = ok(null, null);
        List<JsonObject> favorites = of(this.favorites, null);
        answer.add("data", array(favorites, 0, favorites.size()));
        return answer;
    }

    private synchronized Object deleteFavorite(JsonObject body) {
        long id = body.get("favoriteId").getAsLong();
        of(favorites, null).removeIf(f -> f.get("favoriteId").getAsLong() == id);
        return ok(null, null);
    }

    private synchronized Object panelMenu(JsonObject body) {
        JsonObject answer = ok(null, null);
        JsonArray panelList = panelMenus.get(body.get("conversationType").getAsInt());
        if (panelList != null) {
            JsonObject data = new JsonObject();
            data.add("panelList", panelList);
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonArray array(List<JsonObject> items, int from, int to) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items.subList(from, to)) {
            array.add(item);
        }
        return array;
    }
}
