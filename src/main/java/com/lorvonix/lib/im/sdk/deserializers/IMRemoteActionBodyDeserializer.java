/*
 * Turns a remote action message body from JSON into IMRemoteActionMsgBody. The "action" field is
 * kept as a string, and "content", whatever its JSON shape, is stored as raw JSON text for later
 * parsing.
 */
package com.lorvonix.lib.im.sdk.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteActionMsgBody;

import java.lang.reflect.Type;

public class IMRemoteActionBodyDeserializer implements JsonDeserializer<IMRemoteActionMsgBody> {

    @Override
    public IMRemoteActionMsgBody deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json == null) return null;

        IMRemoteActionMsgBody body = new IMRemoteActionMsgBody();

        // getAsJsonObject throws IllegalStateException when the element is not a JSON object, such
        // as an array or a bare string.
        JsonObject jsonObj = json.getAsJsonObject();

        body.setAction(optString(jsonObj, "action"));

        JsonElement contentJsonElement = jsonObj.get("content");

        if (contentJsonElement != null) {
            // Stores the element's JSON text. Example: {"a":1} becomes the string {"a":1}, a
            // string value keeps its quotes, and an explicit JSON null becomes the text null.
            body.setContent(contentJsonElement.toString());
        }

        return body;
    }

    private int optInt(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // The helpers treat a missing key and a JSON null alike, returning -1, null or 0L
        // respectively.
        return (element != null && !element.isJsonNull()) ? element.getAsInt() : -1;
    }

    private String optString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return (element != null && !element.isJsonNull()) ? element.getAsString() : null;
    }

    private long optLong(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return (element != null && !element.isJsonNull()) ? element.getAsLong() : 0L;
    }

}
