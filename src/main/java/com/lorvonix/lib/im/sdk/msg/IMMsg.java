/*
 * Models a single chat message: who sent it and to whom, which way it travels, its status, receipt
 * flags, timestamps, a typed body and a free-form extension map. A message is built empty by the
 * factory methods or the no-argument constructor, or rebuilt from a stored record, where
 * file-based bodies also get a default file name and local paths. The sender and recipient are
 * kept both here and on the body. The extension map carries extra values, which getAttribute and
 * getStoreTag read back with type conversion and fallbacks.
 */
package com.lorvonix.lib.im.sdk.msg;

import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.im.sdk.entity.IMMessageBean;
import com.lorvonix.lib.im.sdk.http.response.LocalUrlGenerater;
import com.lorvonix.lib.im.sdk.listener.IMCallBack;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumChatType;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgDirection;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgStatus;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMAudioMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMFileMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMImageMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMVideoMsgBody;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each mutable field is exposed through plain accessors, so the state is only as consistent as
 * callers keep it, except that setFrom and setTo also write into the current body.
 */
public class IMMsg implements Serializable {

    private String conversationId;
    private String msgId;
    private String from;
    private String to;
    private long cargoId;
    private int valid;
    /**
     * Defaults to 1 in both constructors; the stored record's value overwrites it on restore.
     */
    private int conversationType;
    private IMEnumMsgDirection direction;
    private IMEnumMsgStatus status;
    private IMMsgBody body;
    private boolean acked;
    private IMEnumChatType chatType;
    private int progress;
    /**
     * Set separately from the body; getMsgType reads the body's own type instead, so the two can
     * differ.
     */
    private IMEnumMsgType type;
    private String msgSource;
    /**
     * Filled from the record's server time on restore, while localTime keeps the device-side time.
     */
    private long msgTime;
    private long localTime;
    private boolean unRead;
    private IMCallBack imCallBack;
    private boolean delivered;
    private boolean listened;
    private String customerSource;
    private Object bizData;
    /**
     * Holds extension values of mixed types; getAttribute and getStoreTag convert them on the way
     * out.
     */
    protected Map<String, Object> ext;

    public IMMsg() {
        // A new message is an unread outgoing text chat in the CREATE state until setters change
        // it.
        this.conversationType = 1;
        this.direction = IMEnumMsgDirection.SEND;
        this.status = IMEnumMsgStatus.CREATE;
        this.chatType = IMEnumChatType.Chat;
        this.type = IMEnumMsgType.TXT;
        this.unRead = true;
        this.ext = new HashMap<>();
    }

    //从本地记录恢复消息
    public IMMsg(IMMessageBean imMessageBean) {
        // Applies the same defaults as the no-argument constructor first, so a field the record
        // leaves unset still has a value.
        this.conversationType = 1;
        this.direction = IMEnumMsgDirection.SEND;
        this.status = IMEnumMsgStatus.CREATE;
        this.chatType = IMEnumChatType.Chat;
        this.type = IMEnumMsgType.TXT;
        this.unRead = true;
        this.ext = new HashMap<>();
        this.setMsgId(imMessageBean.getMsgId());
        this.setConversationId(imMessageBean.getConversationId());
        // The record stores the direction as an int: 1 means received and any other value means
        // sent.
        this.setDirection(imMessageBean.getMsgDirection() == 1 ? IMEnumMsgDirection.RECEIVE : IMEnumMsgDirection.SEND);
        // The read flag is inverted, so isRead 0 gives unRead true and any other value gives
        // false.
        this.setUnRead(imMessageBean.getIsRead() == 0);
        this.setAcked(imMessageBean.getIsAcked() == 1);
        this.setDelivered(imMessageBean.getIsDelivered() == 1);
        this.setListened(imMessageBean.getIsListened() == 1);
        this.setStatus(IMEnumMsgStatus.parseFromInt(imMessageBean.getStatus()));
        // Takes the stored body's extension map itself, not a copy, replacing the empty map made
        // above.
        this.setExt(imMessageBean.getRemoteBody().getExt());
        this.setCargoId(imMessageBean.getCargoId());
        IMMsgBody tmpMsgBody = imMessageBean.getRemoteBody().getBodies();
        // Only file-based bodies need a name and on-disk paths, and a text body skips all of this.
        if (tmpMsgBody != null && tmpMsgBody instanceof IMFileMsgBody) {
            IMFileMsgBody imFileMsgBody = (IMFileMsgBody) tmpMsgBody;
            if (StringUtil.isEmpty(imFileMsgBody.getFileName())) {
                // A random UUID gives a body with no name a unique one, so the paths built below
                // never collide.
                imFileMsgBody.setFileName(UUID.randomUUID().toString());
            }
            if (StringUtil.isEmpty(imFileMsgBody.getLocalUrl())) {
                // Stays empty when the type is none of the four below, so the body ends up with an
                // empty local URL.
                String localurl = "";
                if (tmpMsgBody.getMsgType() == IMEnumMsgType.IMAGE) {
                    // The casts here rely on the body's declared type matching its class, for
                    // example an IMAGE type on an IMImageMsgBody.
                    localurl = LocalUrlGenerater.INSTANCE.getImagePath(((IMImageMsgBody) tmpMsgBody).getFileName());
                    if (StringUtil.isEmpty(((IMImageMsgBody) tmpMsgBody).getThumbnailLocalPath())) {
                        ((IMImageMsgBody) tmpMsgBody).setThumbnailLocalPath(LocalUrlGenerater.INSTANCE.getImagePath("t_" + ((IMImageMsgBody) tmpMsgBody).getFileName()));
                    }
                }
                if (tmpMsgBody.getMsgType() == IMEnumMsgType.FILE) {
                    localurl = LocalUrlGenerater.INSTANCE.getFilePath(imFileMsgBody.getFileName());
                }
                if (tmpMsgBody.getMsgType() == IMEnumMsgType.VOICE) {
                    localurl = LocalUrlGenerater.INSTANCE.getVoicePath(((IMAudioMsgBody) tmpMsgBody).getFileName());
                }
                if (tmpMsgBody.getMsgType() == IMEnumMsgType.VIDEO) {
                    localurl = LocalUrlGenerater.INSTANCE.getVideoPath(((IMVideoMsgBody) tmpMsgBody).getFileName());
                    if (StringUtil.isEmpty(((IMVideoMsgBody) tmpMsgBody).getThumbnailLocalUrl())) {
                        ((IMVideoMsgBody) tmpMsgBody).setThumbnailLocalUrl(LocalUrlGenerater.INSTANCE.getVideoPath("t_" + ((IMVideoMsgBody) tmpMsgBody).getFileName()));
                    }
                }
                imFileMsgBody.setLocalUrl(localurl);
            }
        }
        // Expects the record to hold a body, since every step from here on dereferences it.
        tmpMsgBody.setMsgId(imMessageBean.getMsgId());
        this.setBody(tmpMsgBody);
        // Runs after setBody, so setFrom and setTo also write the body's own sender and recipient
        // back into it.
        this.setFrom(tmpMsgBody.getFrom());
        this.setTo(tmpMsgBody.getTo());
        // Chat type and message type are decoded from the record's ints through each enum's
        // parser.
        this.setChatType(IMEnumChatType.parseFromInt(imMessageBean.getChatType()));
        this.setType(IMEnumMsgType.parseFromInt(imMessageBean.getBodyType()));
        this.setLocalTime(imMessageBean.getLocalTime());
        this.setMsgTime(imMessageBean.getServerTime());
        this.setConversationType(imMessageBean.getConversationType());
        this.setValid(imMessageBean.getValid());
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String messageId) {
        this.msgId = messageId;
    }

    /**
     * Writes into the body only if one is already attached, so a body set later keeps its own
     * sender.
     */
    public void setFrom(String from) {
        if (this.body != null) {
            this.body.setFrom(from);
        }
        this.from = from;
    }

    /**
     * Follows the same rule as setFrom: the body is updated only if it is present at call time.
     */
    public void setTo(String to) {
        if (this.body != null) {
            this.body.setTo(to);
        }
        this.to = to;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public IMEnumMsgDirection getDirection() {
        return direction;
    }

    public void setDirection(IMEnumMsgDirection direction) {
        this.direction = direction;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public IMEnumMsgType getMsgType() {
        // Delegates to the body, so a message from the factory methods needs a body before this is
        // called.
        return this.getBody().getMsgType();
    }

    public IMEnumChatType getChatType() {
        return chatType;
    }

    public void setChatType(IMEnumChatType chatType) {
        this.chatType = chatType;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isAcked() {
        return acked;
    }

    public IMCallBack getImCallBack() {
        return imCallBack;
    }

    public void setImCallBack(IMCallBack imCallBack) {
        this.imCallBack = imCallBack;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMsgSource() {
        return msgSource;
    }

    public void setMsgSource(String msgSource) {
        this.msgSource = msgSource;
    }

    public boolean isDirectionReceive() {
        return getDirection() == IMEnumMsgDirection.RECEIVE;
    }

    public IMEnumMsgStatus getStatus() {
        return this.status;
    }

    public void setStatus(final IMEnumMsgStatus status) {
        this.status = status;
    }

    public IMMsgBody getBody() {
        return body;
    }

    public void setBody(final IMMsgBody msgBody) {
        this.body = msgBody;
    }

    public <T> void setAttribute(String key, T value) {
        // Writes into the map returned by ext(), which after setExt is the caller's own map.
        ext().put(key, value);
    }

    /**
     * 判断默认值的类型进行转换
     *
     * @param key          扩展字段的key
     * @param defaultValue 扩展字段的value的默认值
     * @return defaultValue的类型
     */
    public <T> T getAttribute(String key, T defaultValue) {
        try {
            // A missing key makes get return null and toString throw, so the catch returns
            // defaultValue. For example, a stored "5" with default 0 goes through parse as an
            // Integer and yields 5.
            return (T) parse(ext().get(key).toString(), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public IMEnumMsgType getType() {
        return type;
    }

    public void setType(IMEnumMsgType type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    private Object parse(String text, Object defaultValue) {
        // The runtime class of defaultValue picks the conversion, so a null default falls through
        // every branch and is returned as null.
        if (defaultValue instanceof String) {
            return text;
        } else if (defaultValue instanceof Integer) {
            return com.lorvonix.lib.util.StringUtil.toInt(text);
        } else if (defaultValue instanceof Float) {
            // A Float is parsed as a double and then narrowed.
            return (float) com.lorvonix.lib.util.StringUtil.toDouble(text);
        } else if (defaultValue instanceof Double) {
            return com.lorvonix.lib.util.StringUtil.toDouble(text);
        } else if (defaultValue instanceof Long) {
            return com.lorvonix.lib.util.StringUtil.toLong(text);
        } else if (defaultValue instanceof Boolean) {
            try {
                // parseBoolean is true only for "true" in any case, so "yes" or "1" gives false
                // rather than the default.
                return Boolean.parseBoolean(text);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        } else {
            // For any other default type the stored value is ignored and the default is returned.
            return defaultValue;
        }
    }

    public Map<String, Object> ext() {
        return ext;
    }

    public int getStoreTag() {
        // Reads "storeTag" from the extension map and falls back to 0 when it is missing or cannot
        // be converted.
        try {
            Object result = ext().get("storeTag");
            if (result != null) {
                if (result instanceof String) {
                    // A string is parsed as decimal, so "3" gives 3, while "abc" throws and the
                    // catch returns 0.
                    return Integer.valueOf((String) result);
                } else {
                    // Any non-string value is cast to Integer, so a stored Long throws
                    // ClassCastException and gives 0.
                    return (Integer) result;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    public void setExt(Map<String, Object> ext) {
        // Stores the given map itself, so later changes through either reference are seen by both.
        this.ext = ext;
    }

    public static IMMsg createReceiveMessage(IMEnumMsgType type) {
        // Both factories leave the body null, and callers attach one with setBody.
        IMMsg imMsg = new IMMsg();
        imMsg.setType(type);
        imMsg.setDirection(IMEnumMsgDirection.RECEIVE);
        return imMsg;
    }

    public static IMMsg createSendMessage(IMEnumMsgType type) {
        IMMsg imMsg = new IMMsg();
        imMsg.setType(type);
        imMsg.setDirection(IMEnumMsgDirection.SEND);
        return imMsg;
    }

    public void generateMsgId() {
        // Sets a random UUID only on this object; the body keeps whatever id it already had.
        this.msgId = UUID.randomUUID().toString();
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getCustomerSource() {
        return customerSource;
    }

    public void setCustomerSource(String customerSource) {
        this.customerSource = customerSource;
    }

    public Object getBizData() {
        return bizData;
    }

    public void setBizData(Object bizData) {
        this.bizData = bizData;
    }

    public long getCargoId() {
        return cargoId;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    @Override
    public String toString() {
        // Prints every field, using the body's, callback's, business data's and extension map's
        // own toString output.
        return "IMMsg{" +
                "conversationId='" + conversationId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", cargoId=" + cargoId +
                ", valid=" + valid +
                ", conversationType=" + conversationType +
                ", direction=" + direction +
                ", status=" + status +
                ", body=" + body +
                ", acked=" + acked +
                ", chatType=" + chatType +
                ", progress=" + progress +
                ", type=" + type +
                ", msgSource='" + msgSource + '\'' +
                ", msgTime=" + msgTime +
                ", localTime=" + localTime +
                ", unRead=" + unRead +
                ", imCallBack=" + imCallBack +
                ", delivered=" + delivered +
                ", listened=" + listened +
                ", customerSource='" + customerSource + '\'' +
                ", bizData=" + bizData +
                ", ext=" + ext +
                '}';
    }
}
