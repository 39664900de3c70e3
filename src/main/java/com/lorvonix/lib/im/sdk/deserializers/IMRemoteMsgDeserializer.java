/*
 * Deserializes a remote chat message into IMMsgRemoteBean. Sender, receiver, sequence ids, cargoId
 * and ext come from the top level, and the "base" object becomes a MsgBaseBodyInfo. The string
 * "type" inside base sets the IMEnumMsgType and also picks which IRemoteMsgBody class
 * IMJsonUtil.fromJson builds from base.content. The other base fields go through opt helpers whose
 * defaults (-1, null, 0L) stand in for absent or JSON-null values. parserToMap turns ext into a
 * nested map that keeps booleans typed and keeps null entries.
 */
package com.lorvonix.lib.im.sdk.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.lorvonix.lib.im.sdk.IMJsonUtil;
import com.lorvonix.lib.im.sdk.http.response.IMMsgRemoteBean;
import com.lorvonix.lib.im.sdk.http.response.IRemoteMsgBody;
import com.lorvonix.lib.im.sdk.http.response.MsgBaseBodyInfo;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteActionMsgBody;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteAudioMsgBody;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteCallMsgBody;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteCardMsgBody;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteFileMsgBody;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteImageMsgBody;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteLocationMsgBody;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteTxtMsgBody;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteVideoMsgBody;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumChatType;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

public class IMRemoteMsgDeserializer implements JsonDeserializer<IMMsgRemoteBean> {

    @Override
    public IMMsgRemoteBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json == null) return null;

        IMMsgRemoteBean bean = new IMMsgRemoteBean();

        JsonObject jsonObj = json.getAsJsonObject();

        bean.setFromUid(optString(jsonObj, "fromUid"));
        bean.setToUid(optString(jsonObj, "toUid"));
        bean.setInSeqId(optString(jsonObj, "inSeqId"));
        bean.setOutSeqId(optString(jsonObj, "outSeqId"));
        // An absent or null cargoId reads as 0.
        bean.setCargoId(optLong(jsonObj, "cargoId"));
        Map<String, Object> ext = null;
        try {
            // ext ends up null when the key is missing or null, or when parsing throws, since the
            // catch only prints the stack trace.
            ext = parserToMap(optJsonObject(jsonObj, "ext"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bean.setExt(ext);

        MsgBaseBodyInfo info = new MsgBaseBodyInfo();
        // "base" is required. When it is absent, getAsJsonObject returns null and the optString
        // call below throws a NullPointerException.
        JsonObject baseJsonObj = jsonObj.getAsJsonObject("base");

        IRemoteMsgBody body = null;

        String type = optString(baseJsonObj, "type");
        // A missing "content" gives null here, which each branch passes unchanged to
        // IMJsonUtil.fromJson.
        JsonObject contentJsonObj = baseJsonObj.getAsJsonObject("content");
        // A missing or null "type" is read as "txt".
        // Any string outside the listed cases is treated as text.
        switch (type == null ? "txt" : type){
            // Each case sets the enum and the body class together. Example: "audio" yields
            // IMEnumMsgType.VOICE with an IMRemoteAudioMsgBody, and "cmd" yields CMD with an
            // IMRemoteActionMsgBody.
            case "img":
                info.setType(IMEnumMsgType.IMAGE);
                body = IMJsonUtil.fromJson(contentJsonObj, IMRemoteImageMsgBody.class);
                break;
            case "video":
                info.setType(IMEnumMsgType.VIDEO);
                body = IMJsonUtil.fromJson(contentJsonObj, IMRemoteVideoMsgBody.class);
                break;
            case "loc":
                info.setType(IMEnumMsgType.LOCATION);
                body = IMJsonUtil.fromJson(contentJsonObj, IMRemoteLocationMsgBody.class);
                break;
            case "audio":
                info.setType(IMEnumMsgType.VOICE);
                body = IMJsonUtil.fromJson(contentJsonObj, IMRemoteAudioMsgBody.class);
                break;
            case "file":
                info.setType(IMEnumMsgType.FILE);
                body = IMJsonUtil.fromJson(contentJsonObj, IMRemoteFileMsgBody.class);
                break;
            case "cmd":
                info.setType(IMEnumMsgType.CMD);
                body = IMJsonUtil.fromJson(contentJsonObj, IMRemoteActionMsgBody.class);
                break;
            case "card":
                info.setType(IMEnumMsgType.CARD);
                body = IMJsonUtil.fromJson(contentJsonObj, IMRemoteCardMsgBody.class);
                break;
            case "call":
                info.setType(IMEnumMsgType.CALL);
                body = IMJsonUtil.fromJson(contentJsonObj, IMRemoteCallMsgBody.class);
                break;
            // The empty "txt" case falls through, so it shares the default branch with unknown
            // types.
            case "txt":

            default:
                info.setType(IMEnumMsgType.TXT);
                body = IMJsonUtil.fromJson(contentJsonObj, IMRemoteTxtMsgBody.class);
                break;
        }

        info.setContent(body);
        // The raw chatType string, possibly null, is handed to IMEnumChatType.getChatType, which
        // decides how to map it.
        info.setChatType(IMEnumChatType.getChatType(optString(baseJsonObj, "chatType")));
        // conversationType, msgStatus and valid read as -1 when absent, which keeps "not sent"
        // apart from a real 0.
        info.setConversationType(optInt(baseJsonObj, "conversationType"));
        info.setCustomerSource(optString(baseJsonObj, "customerSource"));
        info.setMsgStatus(optInt(baseJsonObj, "msgStatus"));
        // readTime and timestamp read as 0 when the keys are absent or null.
        info.setReadTime(optLong(baseJsonObj, "readTime"));
        info.setReplySeqID(optString(baseJsonObj, "replySeqID"));
        info.setTimestamp(optLong(baseJsonObj, "timestamp"));
        info.setValid(optInt(baseJsonObj, "valid"));

        bean.setBase(info);

        return bean;
    }

    private int optInt(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return (element != null && !element.isJsonNull())?element.getAsInt():-1;
    }

    private String optString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return (element != null && !element.isJsonNull())? element.getAsString():null;
    }

    private long optLong(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return (element != null && !element.isJsonNull())?element.getAsLong():0L;
    }

    private JsonObject optJsonObject(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return (element != null && !element.isJsonNull())?element.getAsJsonObject():null;
    }


    /**
     * Recursively copies a JSON object into an insertion-ordered map. Strings stay strings,
     * booleans become Boolean, and numbers become their string text, e.g. 12 becomes "12". Nested
     * objects become nested maps, and JSON nulls are kept as null values so the key stays present;
     * arrays are left out. This differs from IMRemoteMessageBodyBeanDeserializer.parserToMap,
     * which turns booleans into strings and omits nulls. A null input returns null.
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
                if (value.isJsonPrimitive()) {
                    JsonPrimitive primitive = (JsonPrimitive) value;
                    if (primitive.isString()) {
                        map.put(k, primitive.getAsString());
                    } else if (primitive.isBoolean()) {
                        map.put(k, primitive.getAsBoolean());
                    } else {
                        // Only numbers reach this branch, and they are stored as strings, e.g. 1.5
                        // becomes "1.5".
                        map.put(k, primitive.getAsString());
                    }
                } else if (value.isJsonObject()) {
                    JsonObject jsonObj  =  (JsonObject)value;
                    map.put(k, parserToMap(jsonObj.getAsJsonObject()));
                } else if (value.isJsonNull()){
                    // Keeping the key with a null value lets callers tell an explicit null apart
                    // from an absent key through containsKey.
                    map.put(k, null);
                }
            }

            return map;
        }
    }
}
