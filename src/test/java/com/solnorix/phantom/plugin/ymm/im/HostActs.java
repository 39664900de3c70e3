package com.solnorix.phantom.plugin.ymm.im;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.ExtraData;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.listener.YmmImCallBack;
import com.lorvonix.lib.im.sdk.IMChatClient;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The host's side of the plug-in tests: the IM server stand-in, a signed-in user, a peer that
 * writes through the server's HTTP API, and waiting for the plug-in's background work.
 */
public final class HostActs {

    private HostActs() {
    }

    /**
     * Before the plug-in starts: the server runs, the user is signed in (or nobody with ""), and IM
     * is logged out as in a new process (the SDK's singletons outlive a test in this JVM).
     */
    static void prepare(String userId) throws Exception {
        ImServer.start();
        System.setProperty("im.account.userId", userId);
        IMChatClient.getInstance().logout(true, null);
    }

    /** The peer sends a text to the user through the server. */
    public static JsonObject peerSends(String peer, String to, String text) throws Exception {
        return post("/ymm-im-app/message/send", text(peer, to, text));
    }

    /** The peer sends a text about a cargo to the user through the server (a cargo chat, 10001). */
    public static JsonObject peerSendsAboutCargo(String peer, String to, long cargoId, String text) throws Exception {
        return post("/ymm-im-app/cargo-message/send", text(peer, to, 10001, cargoId, text));
    }

    /** The peer sends a message of the given wire type ("card", ...) through the server. */
    static JsonObject peerSends(String peer, String to, String type, JsonObject content) throws Exception {
        JsonObject msg = text(peer, to, "");
        msg.getAsJsonObject("base").addProperty("type", type);
        msg.getAsJsonObject("base").add("content", content);
        return post("/ymm-im-app/message/send", msg);
    }

    /** A text message of a plain chat as the server's send path takes it. */
    public static JsonObject text(String peer, String to, String text) {
        return text(peer, to, 1, 0, text);
    }

    /** A text message of the given conversation type and cargo, as the server's send paths take it. */
    public static JsonObject text(String peer, String to, int conversationType, long cargoId, String text) {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        JsonObject base = new JsonObject();
        base.addProperty("type", "txt");
        base.addProperty("chatType", "chat");
        base.addProperty("conversationType", conversationType);
        base.add("content", content);
        JsonObject msg = new JsonObject();
        msg.addProperty("fromUid", peer);
        msg.addProperty("toUid", to);
        msg.addProperty("cargoId", cargoId);
        msg.add("base", base);
        return msg;
    }

    /** The messages waiting for a user on the server. */
    public static JsonObject inbox(String user) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("userId", user);
        request.addProperty("inboxSeqId", "0");
        return post("/ymm-im-app/message/receive", request);
    }

    public static JsonObject post(String path, JsonObject body) throws Exception {
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + System.getProperty("im.server.port") + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Sends through the IM client as the chat page does; "sent", or "failed <code> <error>". */
    public static String send(YmmMsg msg) throws Exception {
        String[] result = {null};
        msg.setImCallBack(new YmmImCallBack() {
            public void onSuccess() { result[0] = "sent"; }
            public void onError(int code, String error, ExtraData extra) { result[0] = "failed " + code + " " + error; }
            public void onProgress(int progress, String status) { }
        });
        IMManager.sendMsg(msg);
        await(() -> result[0] != null);
        return result[0];
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(20);
        }
    }

    static void idle() {
        ShadowLooper.shadowMainLooper().idle();
    }
}
