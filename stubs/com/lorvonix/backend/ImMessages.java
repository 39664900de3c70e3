// Stand-in for the IM backend's message service: sends, inboxes with sequence ids, history, read marks, status changes and blocks, kept in memory; cargo chats (type 10001) have their own store and inboxes.
package com.lorvonix.backend;

import static com.lorvonix.backend.ImServer.ok;
import static com.lorvonix.backend.ImServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImMessages {

    private static final String API = "/ymm-im-app/";
    private static final int PAGE_SIZE = 20;
    private static final int WITHDRAWN = 3;

    /**
     * One kind of conversation: its messages in send order and an inbox per user.
     */
    private static class Store {
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, List<JsonObject>> inboxes = new HashMap<>();
    }

    private final Store chat = new Store();
    private final Store cargo = new Store();
    private final Set<String> blocks = new HashSet<>();
    private long nextOutSeqId = 1;

    private final ImUserData userData;

    ImMessages(ImServer server) {
        for (String kind : new String[]{"message/", "cargo-message/"}) {
            Store store = kind.startsWith("cargo") ? cargo : chat;
            server.route(API + kind + "send", body -> send(store, body));
            server.route(API + kind + "receive", body -> receive(store, body));
            server.route(API + kind + "history", body -> history(store, body));
            server.route(API + kind + "read", body -> read(store, body, body.getAsJsonArray("outSeqIds")));
            server.route(API + kind + "status", body -> status(store, body));
        }
        server.route(API + "ocs-message/read", this::ocsRead);
        userData = new ImUserData(server, this);
    }

    /**
     * The per-user services beside the messages.
     */
    public ImUserData userData() {
        return userData;
    }

    /**
     * From now on sends from blocked to blocker are refused.
     */
    public synchronized void block(String blocker, String blocked) {
        blocks.add(blocker + ">" + blocked);
    }

    public synchronized boolean isBlocked(String blocker, String blocked) {
        return blocks.contains(blocker + ">" + blocked);
    }

    /**
     * How many messages to userId are unread, chats and cargo chats together.
     */
    public synchronized int unreadCount(String userId) {
        int count = 0;
        for (Store store : new Store[]{chat, cargo}) {
            for (JsonObject msg : store.messages) {
                if (userId.equals(str(msg, "toUid")) && msg.getAsJsonObject("base").get("readTime").getAsLong() == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A send refused by a block is answered with HTTP 210 and no body.
     */
    private synchronized Object send(Store store, JsonObject msg) {
        String from = str(msg, "fromUid");
        String to = str(msg, "toUid");
        if (blocks.contains(to + ">" + from)) {
            return new ImServer.Reply(210, null);
        }
        JsonObject stored = msg.deepCopy();
        String outSeqId = String.valueOf(nextOutSeqId++);
        long now = System.currentTimeMillis();
        stored.addProperty("outSeqId", outSeqId);
        JsonObject base = stored.getAsJsonObject("base");
        base.addProperty("timestamp", now);
        base.addProperty("valid", 1);
        base.addProperty("readTime", 0);
        store.messages.add(stored);
        deliver(store, to, stored);
        JsonObject data = new JsonObject();
        data.addProperty("outSeqId", outSeqId);
        data.addProperty("timestamp", now);
        return ok("data", data);
    }

    /**
     * The inbox after the cursor inboxSeqId, a page at a time.
     */
    private synchronized Object receive(Store store, JsonObject request) {
        long cursor = Long.parseLong(str(request, "inboxSeqId"));
        JsonArray page = new JsonArray();
        boolean hasMore = false;
        for (JsonObject entry : inbox(store, str(request, "userId"))) {
            if (entry.get("inSeqId").getAsLong() <= cursor) {
                continue;
            }
            if (page.size() == PAGE_SIZE) {
                hasMore = true;
                break;
            }
            page.add(entry);
        }
        JsonObject answer = ok("data", page);
        answer.addProperty("hasMore", hasMore);
        return answer;
    }

    /**
     * Both sides of one conversation, oldest first; a cargo chat is also keyed by its cargo.
     */
    private synchronized Object history(Store store, JsonObject request) {
        String a = str(request, "fromUid");
        String b = str(request, "toUid");
        JsonArray found = new JsonArray();
        for (JsonObject msg : store.messages) {
            String from = str(msg, "fromUid");
            String to = str(msg, "toUid");
            boolean between = (a.equals(from) && b.equals(to)) || (a.equals(to) && b.equals(from));
            if (between && type(msg) == request.get("conversationType").getAsInt()
                    && cargoId(msg) == cargoId(request)) {
                found.add(msg);
            }
        }
        return ok("data", found);
    }

    /**
     * fromUid has read what toUid sent with these outSeqIds: the messages get a read time and toUid
     * gets a read_message command with the ids.
     */
    private synchronized Object read(Store store, JsonObject request, JsonArray outSeqIds) {
        String reader = str(request, "fromUid");
        String sender = str(request, "toUid");
        long now = System.currentTimeMillis();
        for (JsonObject msg : store.messages) {
            if (sender.equals(str(msg, "fromUid")) && reader.equals(str(msg, "toUid"))
                    && outSeqIds.contains(msg.get("outSeqId"))) {
                msg.getAsJsonObject("base").addProperty("readTime", now);
            }
        }
        JsonObject content = new JsonObject();
        content.add("outSeqIds", outSeqIds);
        command(store, reader, sender, request, "read_message", content);
        return ok(null, null);
    }

    private synchronized Object ocsRead(JsonObject request) {
        JsonArray outSeqIds = new JsonArray();
        for (JsonElement read : request.getAsJsonArray("ocsUserReads")) {
            outSeqIds.addAll(read.getAsJsonObject().getAsJsonArray("outSeqIDs"));
        }
        return read(chat, request, outSeqIds);
    }

    /**
     * fromUid sets the valid state of a message it sent; a withdrawal reaches toUid and fromUid
     * as a withdraw_message command.
     */
    private synchronized Object status(Store store, JsonObject request) {
        String sender = str(request, "fromUid");
        String receiver = str(request, "toUid");
        JsonObject changed = null;
        for (JsonObject msg : store.messages) {
            if (sender.equals(str(msg, "fromUid")) && receiver.equals(str(msg, "toUid"))
                    && msg.get("outSeqId").equals(request.get("outSeqId"))) {
                changed = msg;
            }
        }
        if (changed == null) {
            return fail("no such message");
        }
        int valid = request.get("valid").getAsInt();
        changed.getAsJsonObject("base").addProperty("valid", valid);
        if (valid == WITHDRAWN) {
            JsonObject content = new JsonObject();
            content.add("outSeqId", changed.get("outSeqId"));
            content.addProperty("fromUid", sender);
            content.addProperty("toUid", receiver);
            command(store, sender, receiver, request, "withdraw_message", content);
            // The sender's other side hears it too, as from the peer of that conversation.
            command(store, receiver, sender, request, "withdraw_message", content);
        }
        return ok(null, null);
    }

    /**
     * A command of a chat of this conversation type from a service account (the desk) to a user.
     */
    public synchronized void command(String from, String to, int conversationType, String action, JsonObject content) {
        JsonObject about = new JsonObject();
        about.addProperty("conversationType", conversationType);
        command(chat, from, to, about, action, content);
    }

    /**
     * Reads for reader all it has not read yet in conversations of this type (and cargo, in the
     * cargo store) from sender, or from everyone when sender is null; each sender hears of it.
     * Returns how many messages were read.
     */
    public synchronized int readAll(boolean cargoChat, String reader, String sender, int type, long cargoId) {
        Store store = cargoChat ? cargo : chat;
        Map<String, JsonArray> bySender = new HashMap<>();
        int count = 0;
        for (JsonObject msg : store.messages) {
            String from = str(msg, "fromUid");
            boolean unread = msg.getAsJsonObject("base").get("readTime").getAsLong() == 0;
            if (unread && reader.equals(str(msg, "toUid")) && (sender == null || sender.equals(from))
                    && type(msg) == type && (!cargoChat || cargoId(msg) == cargoId)) {
                bySender.computeIfAbsent(from, k -> new JsonArray()).add(msg.get("outSeqId"));
                count++;
            }
        }
        for (Map.Entry<String, JsonArray> entry : bySender.entrySet()) {
            JsonObject request = new JsonObject();
            request.addProperty("fromUid", reader);
            request.addProperty("toUid", entry.getKey());
            request.addProperty("conversationType", type);
            request.addProperty("cargoId", cargoId);
            read(store, request, entry.getValue());
        }
        return count;
    }

    /**
     * Per cargo and peer, what user has in the cargo store: unread messages and calls, and the
     * time of the latest message.
     */
    public synchronized JsonArray cargoSummary(String user) {
        Map<String, JsonObject> summary = new HashMap<>();
        for (JsonObject msg : cargo.messages) {
            String from = str(msg, "fromUid");
            String to = str(msg, "toUid");
            if (!user.equals(from) && !user.equals(to)) {
                continue;
            }
            String peer = user.equals(from) ? to : from;
            JsonObject entry = summary.computeIfAbsent(cargoId(msg) + "_" + peer, k -> {
                JsonObject e = new JsonObject();
                e.addProperty("fromUid", Long.parseLong(peer));
                e.addProperty("toUid", Long.parseLong(user));
                e.addProperty("cargoId", cargoId(msg));
                e.addProperty("unReadCount", 0);
                e.addProperty("callUnReadCount", 0);
                e.addProperty("lastMessageSendTimestamp", 0L);
                return e;
            });
            JsonObject base = msg.getAsJsonObject("base");
            long time = base.get("timestamp").getAsLong();
            if (time > entry.get("lastMessageSendTimestamp").getAsLong()) {
                entry.addProperty("lastMessageSendTimestamp", time);
            }
            if (user.equals(to) && base.get("readTime").getAsLong() == 0) {
                String key = "call".equals(str(base, "type")) ? "callUnReadCount" : "unReadCount";
                entry.addProperty(key, entry.get(key).getAsInt() + 1);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject entry : summary.values()) {
            list.add(entry);
        }
        return list;
    }

    /**
     * A command message from one user to another, straight into the receiver's inbox.
     */
    private void command(Store store, String from, String to, JsonObject about, String action, JsonObject content) {
        JsonObject body = new JsonObject();
        body.addProperty("action", action);
        body.add("content", content);
        JsonObject base = new JsonObject();
        base.addProperty("type", "cmd");
        base.addProperty("chatType", "chat");
        base.addProperty("conversationType", about.get("conversationType").getAsInt());
        base.addProperty("timestamp", System.currentTimeMillis());
        base.addProperty("valid", 1);
        base.add("content", body);
        JsonObject msg = new JsonObject();
        msg.addProperty("fromUid", from);
        msg.addProperty("toUid", to);
        msg.addProperty("outSeqId", String.valueOf(nextOutSeqId++));
        msg.addProperty("cargoId", cargoId(about));
        msg.add("base", base);
        deliver(store, to, msg);
    }

    private void deliver(Store store, String to, JsonObject msg) {
        List<JsonObject> inbox = inbox(store, to);
        JsonObject entry = msg.deepCopy();
        entry.addProperty("inSeqId", String.valueOf(inbox.size() + 1));
        inbox.add(entry);
    }

    private List<JsonObject> inbox(Store store, String userId) {
        return store.inboxes.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int type(JsonObject msg) {
        return msg.getAsJsonObject("base").get("conversationType").getAsInt();
    }

    private static long cargoId(JsonObject json) {
        JsonElement value = json.get("cargoId");
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
