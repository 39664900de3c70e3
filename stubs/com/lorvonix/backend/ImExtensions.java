// Stand-in for the backend services behind the chat's extension panel: the signed-in user's cargo lists (published, expired, quoted) and favourites, kept in memory.
package com.lorvonix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ImExtensions {

    private final List<JsonObject> publishedCargoes = new ArrayList<>();
    private final List<JsonObject> expiredCargoes = new ArrayList<>();
    private final List<JsonObject> quoteRecords = new ArrayList<>();
    private final List<JsonObject> favorites = new ArrayList<>();
    private long nextFavoriteId = 1;

    ImExtensions(ImServer server) {
        server.route("/ymm-cargo-app/history/blackboard", this::published);
        server.route("/ymm-cargo-app/history/expire", this::expired);
        server.route("/trade-notify-app/app/onlineService/myBargainList", this::quoted);
        server.route("/ymm-im-app/favorite/add", this::addFavorite);
        server.route("/ymm-im-app/favorite/list", this::listFavorites);
        server.route("/ymm-im-app/favorite/delete", this::deleteFavorite);
    }

    /** A cargo the user publishes now (a CargoInfo). */
    public synchronized void publishCargo(JsonObject cargo) {
        publishedCargoes.add(cargo);
    }

    /** A cargo of the user's that went off the shelf (an OffshelveItem). */
    public synchronized void expireCargo(JsonObject cargo) {
        expiredCargoes.add(cargo);
    }

    /** A cargo the user quoted for (a QuoteRecordInfo). */
    public synchronized void addQuoteRecord(JsonObject record) {
        quoteRecords.add(record);
    }

    public synchronized List<JsonObject> favorites() {
        return new ArrayList<>(favorites);
    }

    private synchronized Object published(JsonObject body) {
        JsonObject answer = ok();
        answer.add("list", array(publishedCargoes, 0, publishedCargoes.size()));
        return answer;
    }

    /** count items after the cursor "after" (an index); all is 1 once the last is sent. */
    private synchronized Object expired(JsonObject body) {
        int after = (int) body.get("after").getAsLong();
        int end = Math.min(expiredCargoes.size(), after + body.get("count").getAsInt());
        JsonObject answer = ok();
        answer.add("cargoItems", array(expiredCargoes, Math.min(after, end), end));
        answer.addProperty("after", end);
        answer.addProperty("all", end >= expiredCargoes.size() ? 1 : 0);
        return answer;
    }

    /** Page pageNum (from 1) of pageSize records. */
    private synchronized Object quoted(JsonObject body) {
        int size = body.get("pageSize").getAsInt();
        int start = Math.min(quoteRecords.size(), (body.get("pageNum").getAsInt() - 1) * size);
        JsonObject page = new JsonObject();
        page.add("list", array(quoteRecords, start, Math.min(quoteRecords.size(), start + size)));
        page.addProperty("totalPages", (quoteRecords.size() + size - 1) / size);
        JsonObject answer = ok();
        answer.add("data", page);
        return answer;
    }

    private synchronized Object addFavorite(JsonObject body) {
        JsonObject favorite = new JsonObject();
        favorite.addProperty("favoriteId", nextFavoriteId++);
        favorite.add("favoriteType", body.get("favoriteType"));
        favorite.add("collection", body.get("collection"));
        favorite.addProperty("favoriteTime", System.currentTimeMillis());
        favorites.add(0, favorite);
        return ok();
    }

    private synchronized Object listFavorites(JsonObject body) {
        JsonObject answer = ok();
        answer.add("data", array(favorites, 0, favorites.size()));
        return answer;
    }

    private synchronized Object deleteFavorite(JsonObject body) {
        long id = body.get("favoriteId").getAsLong();
        favorites.removeIf(f -> f.get("favoriteId").getAsLong() == id);
        return ok();
    }

    private static JsonArray array(List<JsonObject> items, int from, int to) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items.subList(from, to)) {
            array.add(item);
        }
        return array;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        return answer;
    }
}
