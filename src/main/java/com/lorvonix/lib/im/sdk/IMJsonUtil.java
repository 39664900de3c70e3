package com.lorvonix.lib.im.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvonix.lib.im.sdk.deserializers.IMRemoteActionBodyDeserializer;
import com.lorvonix.lib.im.sdk.deserializers.IMRemoteCardBodyDeserializer;
import com.lorvonix.lib.im.sdk.deserializers.IMRemoteMessageBodyBeanDeserializer;
import com.lorvonix.lib.im.sdk.deserializers.IMRemoteMsgDeserializer;
import com.lorvonix.lib.im.sdk.entity.IMRemoteMessageBodyBean;
import com.lorvonix.lib.im.sdk.http.response.IMMsgRemoteBean;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteActionMsgBody;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteCardMsgBody;

/**
 * The IM Gson: server messages, stored bodies, and action and card bodies go through the
 * deserializers in sdk.deserializers.
 */
public class IMJsonUtil {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(IMMsgRemoteBean.class, new IMRemoteMsgDeserializer())
            .registerTypeAdapter(IMRemoteMessageBodyBean.class, new IMRemoteMessageBodyBeanDeserializer())
            .registerTypeAdapter(IMRemoteActionMsgBody.class, new IMRemoteActionBodyDeserializer())
            .registerTypeAdapter(IMRemoteCardMsgBody.class, new IMRemoteCardBodyDeserializer())
            .create();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(JsonElement json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Returns null when the text is not a JSON object, for example "null".
     */
    public static JsonObject parseToJsonObject(String json) {
        JsonElement element = JsonParser.parseString(json);
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
