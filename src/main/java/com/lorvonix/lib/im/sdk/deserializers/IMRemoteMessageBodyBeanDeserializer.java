/*
 * Builds an IMRemoteMessageBodyBean from a JSON object carrying from, to, ext, a numeric type and
 * a bodies object. The numeric type selects which IMMsgBody subclass IMJsonUtil.fromJson builds
 * from bodies. The ext object becomes a nested map through parserToMap. Missing or JSON-null
 * scalar fields fall back to the defaults of the opt helpers.
 */
package com.lorvonix.lib.im.sdk.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.lorvonix.lib.im.sdk.IMJsonUtil;
import com.lorvonix.lib.im.sdk.entity.IMRemoteMessageBodyBean;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMActionMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMAudioMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMCallMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMCardMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMFileMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMImageMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMLocationMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMTxtMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMVideoMsgBody;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

public class IMRemoteMessageBodyBeanDeserializer implements JsonDeserializer<IMRemoteMessageBodyBean> {

    @Override
    public IMRemoteMessageBodyBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json == null) return null;

        IMRemoteMessageBodyBean bean = new IMRemoteMessageBodyBean();

        JsonObject jsonObj = json.getAsJsonObject();

        bean.setFrom(optString(jsonObj, "from"));
        bean.setTo(optString(jsonObj, "to"));

        // ext stays null both when the key is absent or null and when parserToMap throws, since
        // the catch only prints the stack trace.
        Map<String, Object> ext = null;
        try {
            ext = parserToMap(optJsonObject(jsonObj, "ext"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bean.setExt(ext);
        IMMsgBody body = null;
        // When "bodies" is absent this yields null, which is passed on to IMJsonUtil.fromJson as
        // is. A value that is not an object makes the cast inside getAsJsonObject throw.
        JsonObject bodyJsonObj = jsonObj.getAsJsonObject("bodies");
        // Codes 1 to 8 select the image, video, location, audio, file, action, card and call
        // bodies. Any other value, including -1 from a missing or null type, builds a text body.
        // Example: {"type":4} builds an IMAudioMsgBody, while {"type":0} or no type builds an
        // IMTxtMsgBody.
        switch (optInt(jsonObj, "type")) {
            case 1:
                body = IMJsonUtil.fromJson(bodyJsonObj, IMImageMsgBody.class);
                break;
            case 2:
                body = IMJsonUtil.fromJson(bodyJsonObj, IMVideoMsgBody.class);
                break;
            case 3:
                body = IMJsonUtil.fromJson(bodyJsonObj, IMLocationMsgBody.class);
                break;
            case 4:
                body = IMJsonUtil.fromJson(bodyJsonObj, IMAudioMsgBody.class);
                break;
            case 5:
                body = IMJsonUtil.fromJson(bodyJsonObj, IMFileMsgBody.class);
                break;
            case 6:
                body = IMJsonUtil.fromJson(bodyJsonObj, IMActionMsgBody.class);
                break;
            case 7:
                body = IMJsonUtil.fromJson(bodyJsonObj, IMCardMsgBody.class);
                break;
            case 8:
                body = IMJsonUtil.fromJson(bodyJsonObj, IMCallMsgBody.class);
                break;
            default:
                body = IMJsonUtil.fromJson(bodyJsonObj, IMTxtMsgBody.class);
                break;
        }

        bean.setExt(ext);
        bean.setBodies(body);

        return bean;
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

    private JsonObject optJsonObject(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // Returns null for a missing or JSON-null key, which parserToMap in turn maps to a null
        // ext. Any other non-object value makes getAsJsonObject throw.
        return (element != null && !element.isJsonNull()) ? element.getAsJsonObject() : null;
    }


    /**
     * Recursively copies a JSON object into a LinkedHashMap, so keys keep their JSON order. Every
     * primitive becomes a string, e.g. true becomes "true" and 3 becomes "3". Nested objects
     * become nested maps, while arrays and JSON nulls match neither branch and are left out. A
     * null input returns null, so callers must accept a null map.
     */
    public static Map<String, Object> parserToMap(JsonObject jsonObject) throws JSONException {
        Map<String, Object> map = new LinkedHashMap();
        if (jsonObject == null) {
            return null;
        } else {
            Iterator key = jsonObject.keySet().iterator();

            while (key.hasNext()) {
                String k = (String) key.next();
                JsonElement value = jsonObject.get(k);
                if (value instanceof JsonPrimitive) {
                    map.put(k, jsonObject.get(k).getAsString());
                } else if (value instanceof JsonObject) {
                    map.put(k, parserToMap((JsonObject) value));
                }
            }

            return map;
        }
    }

}
