/*
 * Converts card message bodies both ways between JSON and IMRemoteCardMsgBody. deserialize keeps
 * "type" as a string and flattens "content" into its JSON text. serialize parses that text back
 * into a nested element, so a body read and then written out keeps the original content structure.
 * A single static JsonParser does the reparsing for every call.
 */
package com.lorvonix.lib.im.sdk.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteCardMsgBody;

import java.lang.reflect.Type;

public class IMRemoteCardBodyDeserializer implements JsonDeserializer<IMRemoteCardMsgBody>, JsonSerializer<IMRemoteCardMsgBody> {

    /**
     * Shared by all serialize calls through this class.
     */
    private static final JsonParser jsonParser = new JsonParser();

    @Override
    public IMRemoteCardMsgBody deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json == null) return null;

        IMRemoteCardMsgBody body = new IMRemoteCardMsgBody();

        JsonObject jsonObj = json.getAsJsonObject();

        body.setType(optString(jsonObj, "type"));
        JsonElement contentJsonElement = jsonObj.get("content");

        if (contentJsonElement != null) {
            // Content is kept as JSON text, e.g. {"id":5} is stored as the string {"id":5}, which
            // serialize later turns back into an object.
            body.setContent(contentJsonElement.toString());
        }

        return body;
    }

    private int optInt(JsonObject json, String key) {
        JsonElement element = json.get(key);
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

    @Override
    public JsonElement serialize(IMRemoteCardMsgBody src, Type typeOfSrc, JsonSerializationContext context) {
        // A null body serializes to null rather than to an empty object.
        if (src != null){

            JsonObject jsonObj = new JsonObject();

            // Fields for which StringUtil.isEmpty is true are left out of the output object
            // entirely instead of being written as empty values.
            if (!StringUtil.isEmpty(src.getType())){
                jsonObj.addProperty("type", src.getType());
            }

            if (!StringUtil.isEmpty(src.getContent())){
                // Content must hold valid JSON text, as deserialize produces. Example: the text
                // {"id":5} is written as a nested object, not a quoted string; malformed text
                // makes parse throw a JsonParseException.
                jsonObj.add("content",jsonParser.parse(src.getContent()));
            }

            return jsonObj;
        }

        return null;
    }
}
