package com.lorvonix.lib.im.biz_cs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The agent's side of the customer-service desk: plain HTTP posts to the server stand-in.
 */
public class CsAgent {
    /**
     * One client is shared by every call.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    public static JsonObject post(String path, String json) {
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + System.getProperty("im.server.port") + path)
                .post(RequestBody.create(MediaType.get("application/json"), json))
                .build();
        // try-with-resources closes the response once its body is read. An IOException is rethrown
        // unchecked, so callers need no throws clause.
        try (Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
