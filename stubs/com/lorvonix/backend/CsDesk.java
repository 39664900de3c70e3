// Stand-in for the online customer-service backend: a desk per service account with agent seats and a queue, sessions, leave and dequeue, entries, order details, the knowledge base, feedback and evaluations, kept in memory; queue changes reach the user as wait / cancel_wait / timeout_close commands.
package com.lorvonix.backend;

import static com.lorvonix.backend.ImServer.ok;
import static com.lorvonix.backend.ImServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsDesk {

    private static final String API = "/online-customer-service-app/";
    /** Conversation type of a customer-service chat. */
    private static final int CS = 4;
    private static final int KNOWLEDGE_PAGE = 3;
    private static final int IN_QUEUE = 1;
    private static final int SERVED = 2;

    /** One service account: free agent seats, waiting users in order, users being served. */
    private static class Desk {
        int seats;
        final List<String> queue = new ArrayList<>();
        final List<String> served = new ArrayList<>();
        JsonArray entries = new JsonArray();
        JsonObject guess = new JsonObject();
    }

    private final ImMessages messages;
    private final Map<String, Desk> desks = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final List<JsonObject> knowledge = new ArrayList<>();
    private final JsonArray evaluations = new JsonArray();
    private final JsonArray feedback = new JsonArray();

    CsDesk(ImServer server) {
        messages = server.messages();
        // the user's side
        server.route(API + "conversation/connect", this::connect);
        server.route(API + "conversation/queueStatus", this::queueStatus);
        server.route(API + "conversation/dequeue", this::dequeue);
        server.route(API + "conversation/leave", this::leave);
        server.route(API + "conversation/saveEvalResult", this::saveEvaluation);
        server.route(API + "conversation/evaluate", this::saveEvaluation);
        server.route(API + "entry/list", body -> answer("entryList", desk(str(body, "serviceAccountId")).entries));
        server.route(API + "order/detail", this::orderDetail);
        server.route(API + "knowledge/refreshList", this::refreshKnowledge);
        server.route(API + "knowledge/fuzzy", this::fuzzy);
        server.route(API + "knowledge/resolve", this::addFeedback);
        server.route(API + "intelligent/evaluate", this::addFeedback);
        server.route("/ymm-im-app/chat-detail/guess", this::guess);
        // the agents' side
        server.route(API + "desk/seats", this::seats);
        server.route(API + "desk/close", this::close);
        server.route(API + "desk/entries", body -> set(body, "entries"));
        server.route(API + "desk/guess", body -> set(body, "guess"));
        server.route(API + "desk/order", this::putOrder);
        server.route(API + "desk/knowledge", this::addKnowledge);
        server.route(API + "desk/evaluations", body -> answer("data", evaluations));
        server.route(API + "desk/feedback", body -> answer("data", feedback));
    }

    /**
     * A free seat serves the user at once; otherwise the user joins the queue and gets a wait
     * command with its place.
     */
    private synchronized Object connect(JsonObject request) {
        String account = str(request, "serviceAccountId");
        String user = ImServer.caller();
        Desk desk = desk(account);
        String tips;
        if (desk.served.contains(user)) {
            tips = "";
        } else if (desk.queue.contains(user)) {
            tips = queueTips(desk, user);
        } else if (desk.seats > 0) {
            desk.seats--;
            desk.served.add(user);
            tips = "An agent is serving you";
        } else {
            desk.queue.add(user);
            tips = queueTips(desk, user);
            sendWait(account, desk, user);
        }
        return answer("tips", tips);
    }

    /**
     * Sends the user's queue state again: its place, or cancel_wait once it is served.
     */
    private synchronized Object queueStatus(JsonObject request) {
        String account = str(request, "serviceAccountId");
        Desk desk = desk(account);
        String user = ImServer.caller();
        if (desk.queue.contains(user)) {
            sendWait(account, desk, user);
        } else {
            messages.command(account, user, CS, "cancel_wait", new JsonObject());
        }
        return ok(null, null);
    }

    private synchronized Object dequeue(JsonObject request) {
        String account = str(request, "serviceAccountId");
        Desk desk = desk(account);
        String user = ImServer.caller();
        if (desk.queue.remove(user)) {
            messages.command(account, user, CS, "cancel_wait", new JsonObject());
            for (String waiting : desk.queue) {
                sendWait(account, desk, waiting);
            }
        }
        return ok(null, null);
    }

    /**
     * What leaving means now: tips to confirm with and whether the user is queuing (1) or being
     * served (2); a user with neither leaves without asking.
     */
    private synchronized Object leave(JsonObject request) {
        Desk desk = desk(str(request, "npcAccountId"));
        String user = ImServer.caller();
        JsonObject data = new JsonObject();
        if (desk.queue.contains(user)) {
            data.addProperty("tips", "Leave the queue? " + queueTips(desk, user));
            data.addProperty("csConversationStatus", IN_QUEUE);
        } else if (desk.served.contains(user)) {
            data.addProperty("tips", "An agent is serving you. Leave anyway?");
            data.addProperty("csConversationStatus", SERVED);
        } else {
            data.addProperty("tips", "");
        }
        data.addProperty("lastConversationType", 0);
        return answer("data", data);
    }

    private synchronized Object saveEvaluation(JsonObject request) {
        JsonObject stored = request.deepCopy();
        stored.addProperty("userId", ImServer.caller());
        evaluations.add(stored);
        return ok(null, null);
    }

    private synchronized Object orderDetail(JsonObject request) {
        JsonObject order = orders.get(str(request, "orderId"));
        return order == null ? fail("no such order") : answer("data", order);
    }

    /**
     * The next page (pageNo) of the knowledge base: the first questions not now shown; nextPageNo
     * 0 when no more are left.
     */
    private synchronized Object refreshKnowledge(JsonObject request) {
        long pageNo = request.get("pageNo").getAsLong();
        JsonArray shown = request.getAsJsonArray("lastKnowledgeIds");
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject item : knowledge) {
            if (shown == null || !shown.contains(item.get("knowledgeId"))) {
                rest.add(item);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject item : rest.subList(0, Math.min(rest.size(), KNOWLEDGE_PAGE))) {
            page.add(item);
        }
        JsonObject answer = answer("knowledgeList", page);
        answer.addProperty("nextPageNo", rest.size() > KNOWLEDGE_PAGE ? pageNo + 1 : 0);
        return answer;
    }

    /**
     * The questions whose title holds the typed content.
     */
    private synchronized Object fuzzy(JsonObject request) {
        String typed = str(request, "content");
        JsonArray found = new JsonArray();
        for (JsonObject item : knowledge) {
            if (typed != null && str(item, "title").contains(typed)) {
                found.add(item);
            }
        }
        return answer("knowledgeList", found);
    }

    private synchronized Object addFeedback(JsonObject request) {
        JsonObject stored = request.deepCopy();
        stored.addProperty("userId", ImServer.caller());
        feedback.add(stored);
        return ok(null, null);
    }

    private synchronized Object guess(JsonObject request) {
        return answer("data", desk(str(request, "anotherUid")).guess);
    }

    /**
     * Agents of the account free seats; each takes the first user in the queue, who gets
     * cancel_wait, and the users behind move up.
     */
    private synchronized Object seats(JsonObject request) {
        String account = str(request, "serviceAccountId");
        Desk desk = desk(account);
        desk.seats += request.get("seats").getAsInt();
        while (desk.seats > 0 && !desk.queue.isEmpty()) {
            String user = desk.queue.remove(0);
            desk.seats--;
            desk.served.add(user);
            messages.command(account, user, CS, "cancel_wait", new JsonObject());
        }
        for (String waiting : desk.queue) {
            sendWait(account, desk, waiting);
        }
        return ok(null, null);
    }

    /**
     * The session times out: the user gets timeout_close with the text and the seat is free again.
     */
    private synchronized Object close(JsonObject request) {
        String account = str(request, "serviceAccountId");
        String user = str(request, "userId");
        Desk desk = desk(account);
        if (desk.served.remove(user)) {
            desk.seats++;
        }
        desk.queue.remove(user);
        JsonObject content = new JsonObject();
        content.addProperty("text", str(request, "text"));
        messages.command(account, user, CS, "timeout_close", content);
        return ok(null, null);
    }

    private synchronized Object set(JsonObject request, String what) {
        Desk desk = desk(str(request, "serviceAccountId"));
        if ("entries".equals(what)) {
            desk.entries = request.getAsJsonArray("entryList");
        } else {
            desk.guess = request.getAsJsonObject("guess");
        }
        return ok(null, null);
    }

    private synchronized Object putOrder(JsonObject order) {
        orders.put(str(order, "orderNo"), order);
        return ok(null, null);
    }

    private synchronized Object addKnowledge(JsonObject item) {
        knowledge.add(item);
        return ok(null, null);
    }

    private void sendWait(String account, Desk desk, String user) {
        JsonObject content = new JsonObject();
        content.addProperty("text", queueTips(desk, user));
        content.addProperty("waitNum", String.valueOf(desk.queue.indexOf(user) + 1));
        messages.command(account, user, CS, "wait", content);
    }

    private static String queueTips(Desk desk, String user) {
        return "You are number " + (desk.queue.indexOf(user) + 1) + " in the queue";
    }

    private Desk desk(String account) {
        return desks.computeIfAbsent(String.valueOf(account), k -> new Desk());
    }

    private static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject answer(String key, JsonElement value) {
        JsonObject answer = ok(null, null);
        answer.add(key, value);
        return answer;
    }

    private static JsonObject answer(String key, String value) {
        JsonObject answer = ok(null, null);
        answer.addProperty(key, value);
        return answer;
    }
}
