// Stand-in for the IM backend: an in-memory HTTP server on 127.0.0.1 answering JSON POSTs from a route table, and storing uploaded files under /oss/; its port goes to the setting im.server.port.
package com.lorvonix.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ImServer {

    /**
     * Answers one request: the JSON body in, an object to send as JSON out, or a Reply.
     */
    public interface Route {
        Object handle(JsonObject body);
    }

    /**
     * An answer with another HTTP code; a null body sends none.
     */
    public static class Reply {
        final int code;
        final Object body;

        public Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private static ImServer instance;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private final ImMessages messages;
    private final ImExtensions extensions;
    private final ImChatPages chatPages;
    private static final ThreadLocal<String> CALLER = new ThreadLocal<>();
    private final Map<String, Headers> lastHeaders = new ConcurrentHashMap<>();

    private ImServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.createContext("/oss/", this::oss);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        messages = new ImMessages(this);
        extensions = new ImExtensions(this);
        chatPages = new ImChatPages(this, messages);
        new CsDesk(this);
        new ImChatLists(this);
    }

    /**
     * Starts the server once, on the port the setting im.server.port gives (0, none or taken: a
     * free one), and writes the port it took back into the setting.
     */
    public static synchronized ImServer start() throws IOException {
        if (instance == null) {
            try {
                instance = new ImServer(Integer.getInteger("im.server.port", 0));
            } catch (BindException e) {
                // Taken, e.g. by the server of an earlier Robolectric sandbox in this JVM.
                instance = new ImServer(0);
            }
        }
        // Each start points the setting at this server again, as another sandbox's server may
        // have taken it meanwhile.
        System.setProperty("im.server.port", String.valueOf(instance.http.getAddress().getPort()));
        return instance;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public ImMessages messages() {
        return messages;
    }

    public ImExtensions extensions() {
        return extensions;
    }

    public ImChatPages chatPages() {
        return chatPages;
    }

    /**
     * The user the request being answered came from (its header X-Im-User).
     */
    public static String caller() {
        return CALLER.get();
    }

    /**
     * The headers of the last request on a path, or null.
     */
    public Headers lastHeaders(String path) {
        return lastHeaders.get(path);
    }

    /**
     * Object storage: a POST to /oss/<name> stores the body and answers {"url": ...}, an address
     * whose GET serves the bytes back.
     */
    private void oss(HttpExchange exchange) throws IOException {
        try (HttpExchange ex = exchange) {
            String path = ex.getRequestURI().getRawPath();
            byte[] bytes;
            if ("POST".equals(ex.getRequestMethod())) {
                String stored = "/oss/" + UUID.randomUUID() + "/" + path.substring("/oss/".length());
                files.put(stored, ex.getRequestBody().readAllBytes());
                JsonObject answer = new JsonObject();
                answer.addProperty("url", "http://127.0.0.1:" + http.getAddress().getPort() + stored);
                bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            } else {
                bytes = files.get(path);
                if (bytes == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
            }
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (HttpExchange ex = exchange) {
            Route route = routes.get(ex.getRequestURI().getPath());
            if (route == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            CALLER.set(ex.getRequestHeaders().getFirst("X-Im-User"));
            lastHeaders.put(ex.getRequestURI().getPath(), ex.getRequestHeaders());
            JsonObject body;
            try (InputStreamReader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                body = JsonParser.parseReader(in).getAsJsonObject();
            }
            Object answer = route.handle(body);
            int code = 200;
            if (answer instanceof Reply) {
                code = ((Reply) answer).code;
                answer = ((Reply) answer).body;
            }
            if (answer == null) {
                ex.sendResponseHeaders(code, -1);
                return;
            }
            byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /**
     * The answer every route gives: result 1, with key set to value when key is given.
     */
    static JsonObject ok(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        if (key != null) {
            answer.add(key, value);
        }
        return answer;
    }

    /**
     * A refusal: result 0 and the message the app shows.
     */
    static JsonObject fail(String errorMsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("errorMsg", errorMsg);
        return answer;
    }
}
