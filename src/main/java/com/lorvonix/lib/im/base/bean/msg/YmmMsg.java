/*
 * Builds and carries a chat message. The no-argument constructor seeds the id, direction, status,
 * chat type, local time and an empty ext map. Every static create*SendMsg factory starts from
 * createSendMsg and attaches a matching body. Type-specific data lives in the YmmMsgBody, while
 * loose key/value data sits in ext; the typed setters write it, and getAttribute reads it back by
 * converting each value's text form. The conversation kind is an int code tested by the
 * is*Conversation methods, and the status and direction enums track the sending state.
 */
package com.lorvonix.lib.im.base.bean.msg;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.lorvonix.lib.im.base.listener.YmmImCallBack;
import com.lorvonix.lib.im.base.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The plug-in's message: envelope, state, ext attributes and a body. The SDK's IMMsg is its
 * counterpart on the wire side; YmmIMMsgParser converts between the two.
 */
public class YmmMsg implements Serializable {

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum YmmMsgDirection {
        SEND, RECEIVE
    }

    public enum YmmMsgStatus {
        CREATE, INPROGRESS, SUCCESS, FAIL, FAIL_RISK_INTERCEPTION;

        /**
         * Groups both failure states, so a risk-interception result also counts as failed.
         */
        public boolean isFail() {
            return this == FAIL || this == FAIL_RISK_INTERCEPTION;
        }
    }

    /**
     * Ext keys written by the setToUser* setters; no method in this class reads them back.
     */
    private static final String KEY_TO_USER_ID = "toUserId";
    private static final String KEY_TO_USER_NAME = "toUserName";
    private static final String KEY_TO_USER_AVATAR = "toUserAvatar";
    // The value the history API also uses for messages of customer-service conversations.
    private static final String CUSTOMER_SOURCE = "To";

    private String conversationId;
    private String msgId;
    private String from;
    private String to;
    /**
     * Envelope-level cargo id, separate from the body's own cargoId field.
     */
    private long cargoId;
    /**
     * 0 unless set; withdraw sets it to 3.
     */
    private int valid;
    /**
     * 1 chat, 4 customer service, 10001 cargo, as the is*Conversation checks read it; the
     * constructor starts at 1.
     */
    private int conversationType;
    private YmmMsgDirection direction;
    private YmmMsgStatus status;
    private YmmMsgBody body;
    private boolean acked;
    private ChatType chatType;
    private int progress;
    private String msgSource;
    private long msgTime;
    private long localTime;
    private boolean unRead;
    /**
     * Transient, so a deserialized message has no callback until setImCallBack is called again.
     */
    private transient YmmImCallBack imCallBack;
    private boolean delivered;
    private boolean listened;
    private String customerSource;
    private Map<String, Object> ext;

    /**
     * A new message is an outgoing single-chat message of conversation type 1 in CREATE status,
     * unread (by the peer, for a sent one), with a fresh id and the current local time.
     */
    public YmmMsg() {
        // A random UUID gives each new message its own id until setMsgId replaces it.
        this.msgId = UUID.randomUUID().toString();
        this.conversationType = 1;
        this.direction = YmmMsgDirection.SEND;
        this.status = YmmMsgStatus.CREATE;
        this.chatType = ChatType.Chat;
        this.unRead = true;
        this.localTime = System.currentTimeMillis();
        // A fresh mutable map, so setAttribute works right after construction.
        this.ext = new HashMap<>();
    }

    /**
     * Base of every factory below; direction is set to SEND again although the constructor already
     * chose it.
     */
    public static YmmMsg createSendMsg(String toId) {
        YmmMsg msg = new YmmMsg();
        msg.setTo(toId);
        msg.setDirection(YmmMsgDirection.SEND);
        return msg;
    }

    public static YmmMsg createTxtSendMsg(String toId, String content) {
        YmmMsg msg = createSendMsg(toId);
        msg.setBody(new YmmCommonTxtMsgBody(content));
        return msg;
    }

    public static YmmMsg createSafeTradeHintTxtSendMsg(String toId, String content) {
        YmmMsg msg = createSendMsg(toId);
        msg.setBody(new YmmTradeHintMsgBody(content));
        return msg;
    }

    public static YmmMsg createImageSendMsg(String toId, String localUrl, boolean sourceImage) {
        YmmMsg msg = createSendMsg(toId);
        YmmImageMsgBody body = new YmmImageMsgBody();
        fillLocalFile(body, localUrl);
        // The local picture doubles as the local thumbnail, and width and height stay 0 here,
        // unlike in the remote factory.
        body.setThumbnailLocalPath(localUrl);
        body.setSourceImage(sourceImage);
        msg.setBody(body);
        return msg;
    }

    /**
     * An image already on the server: nothing is uploaded.
     */
    public static YmmMsg createRemoteImageSendMsg(String toId, String remoteUrl, String thumbnailUrl, float width,
                                                  float height) {
        // localUrl stays null, so isLocalFileExists is false for this message, and the file name
        // is taken from the url's last path segment.
        YmmMsg msg = createSendMsg(toId);
        YmmImageMsgBody body = new YmmImageMsgBody();
        body.setUrl(remoteUrl);
        body.setThumbnail(thumbnailUrl);
        body.setFileName(fileNameOf(remoteUrl));
        body.setWidth(width);
        body.setHeight(height);
        body.setSourceImage(false);
        msg.setBody(body);
        return msg;
    }

    public static YmmMsg createRemoteVideoSendMsg(String toId, String remoteUrl, String thumbnailUrl, float width,
                                                  float height) {
        YmmMsg msg = createSendMsg(toId);
        YmmVideoMsgBody body = new YmmVideoMsgBody();
        body.setUrl(remoteUrl);
        body.setThumbnailUrl(thumbnailUrl);
        body.setFileName(fileNameOf(remoteUrl));
        // The float sizes are truncated to int, for example 720.9f becomes 720.
        body.setWidth((int) width);
        body.setHeight((int) height);
        body.setSourceVideo(false);
        msg.setBody(body);
        return msg;
    }

    public static YmmMsg createFileSendMsg(String toId, String localPath) {
        YmmMsg msg = createSendMsg(toId);
        YmmFileMsgBody body = new YmmFileMsgBody();
        // Name and length are read from the file at creation time, so the file must already be in
        // place.
        fillLocalFile(body, localPath);
        msg.setBody(body);
        return msg;
    }

    /**
     * length is the recording's length in seconds; remoteUrl may be null until it is uploaded.
     */
    public static YmmMsg createVoiceSendMsg(String toId, String localPath, int length, String remoteUrl) {
        YmmMsg msg = createSendMsg(toId);
        YmmAudioMsgBody body = new YmmAudioMsgBody();
        fillLocalFile(body, localPath);
        body.setDuration(length);
        body.setUrl(remoteUrl);
        msg.setBody(body);
        return msg;
    }

    /**
     * A missing coordinate counts as 0.
     */
    public static YmmMsg createLocationSendMsg(String toId, Double latitude, Double longitude, Double gcjLat,
                                               Double gcjLng, String address, String addressTitle) {
        // valueOf turns each null coordinate into 0 before the body is built.
        YmmMsg msg = createSendMsg(toId);
        msg.setBody(new YmmLocationMsgBody(valueOf(latitude), valueOf(longitude), valueOf(gcjLat), valueOf(gcjLng),
                address, addressTitle));
        return msg;
    }

    /**
     * The "share_cargo_card" card a driver sends about a cargo: the shipper's profile, the route,
     * the cargo and truck, and the link that opens the cargo. It also carries the card's trade
     * fields (route, goods, cargo id, category), which the cargo card shows.
     */
    public static YmmMsg createRemoteDriverSendCargoMsg(String toId, String nickName, String headPicture,
                                                        String orderCount, String favorableRate, String fromArea,
                                                        String toArea, String loadTime, String cargoDesc,
                                                        String truckDesc, String link) {
        JsonObject content = new JsonObject();
        content.addProperty("nickName", nickName);
        content.addProperty("headPicture", headPicture);
        content.addProperty("orderCount", orderCount);
        content.addProperty("favorableRate", favorableRate);
        content.addProperty("fromArea", fromArea);
        content.addProperty("toArea", toArea);
        content.addProperty("loadTime", loadTime);
        content.addProperty("cargoDesc", cargoDesc);
        content.addProperty("truckDesc", truckDesc);
        content.addProperty("link", link);
        // With fromArea "A" and toArea "B" this gives "A → B"; a null area is printed as "null" by
        // string concatenation.
        content.addProperty("route", fromArea + " → " + toArea);
        content.addProperty("goods", cargoDesc + " " + truckDesc);
        // With a null link the id is 0 and Uri.parse is not reached; for a link ending in
        // "?id=42", the text "42" goes to StringUtil.toLong.
        content.addProperty("cargoId", link == null ? 0 : StringUtil.toLong(Uri.parse(link).getQueryParameter("id")));
        content.addProperty("category", "cargo");
        YmmCardMsgBody body = new YmmCardMsgBody();
        body.setType("share_cargo_card");
        // The body carries the fields as JSON text, not as a JSON object.
        body.setContent(content.toString());
        YmmMsg msg = createSendMsg(toId);
        msg.setBody(body);
        return msg;
    }

    /**
     * localUrl is set even when it is null, and name and length are filled only for a non-null
     * path. File.length gives 0 for a missing file, so a bad path gives length 0 rather than an
     * exception.
     */
    private static void fillLocalFile(YmmFileMsgBody body, String localPath) {
        body.setLocalUrl(localPath);
        if (localPath != null) {
            File file = new File(localPath);
            body.setFileName(file.getName());
            body.setFileLength(file.length());
        }
    }

    /**
     * Drops any query string, then keeps the text after the last '/': "/a/b.jpg?x=1" gives
     * "b.jpg". With no '/', lastIndexOf is -1 and the whole path is returned.
     */
    private static String fileNameOf(String url) {
        if (url == null) {
            return null;
        }
        int end = url.indexOf('?');
        String path = end < 0 ? url : url.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static double valueOf(Double value) {
        // Unboxes the value, using 0 for null.
        return value == null ? 0 : value;
    }

    /**
     * The body's type code (see YmmMsgBody.getMsgType), or 0 without a body.
     */
    public int getMsgType() {
        return body == null ? 0 : body.getMsgType();
    }

    /**
     * The biz this message belongs to, as the registered biz manager decides.
     */
    public MsgBiz<?> getMsgBiz() {
        return MsgBizHolder.getMsgBiz(this);
    }

    public boolean isDirectionReceive() {
        return direction == YmmMsgDirection.RECEIVE;
    }

    public boolean isChatConversation() {
        return conversationType == 1;
    }

    public boolean isCsConversation() {
        return conversationType == 4;
    }

    public boolean isCargoConversation() {
        return conversationType == 10001;
    }

    /**
     * Sent by the server on a user's behalf (serverSend 1).
     */
    public boolean isSourceServer() {
        // Reads with an Integer default, so ext values 1, "1" or 1.0 all count as server-sent.
        return getAttribute("serverSend", 0) == 1;
    }

    /**
     * Marks the message withdrawn (valid 3), the state the withdraw CMD and API set.
     */
    public void withdraw() {
        // Only valid changes; status, body and ext keep their values.
        this.valid = 3;
    }

    public String getUserAvatarFromExt() {
        // Reads the ext key "useravatar", not the body's useravatar field, and gives an empty
        // string when the key is absent.
        return getAttribute("useravatar", "");
    }

    public void setToUserId(String toUserId) {
        setAttribute(KEY_TO_USER_ID, toUserId);
    }

    public void setToUserName(String toUserName) {
        setAttribute(KEY_TO_USER_NAME, toUserName);
    }

    public void setToUserAvatar(String toUserAvatar) {
        setAttribute(KEY_TO_USER_AVATAR, toUserAvatar);
    }

    public <T> void setAttribute(String key, T value) {
        // Stores any value as is and overwrites an earlier one under the same key; a null value
        // later reads back as the default.
        ext.put(key, value);
    }

    /**
     * The value under key, converted to the default's type by its text form; defaultValue when it
     * is absent or does not convert.
     */
    @SuppressWarnings("unchecked")
    public <T> T getAttribute(String key, T defaultValue) {
        // A null ext map, possible after setExt(null), is treated as empty.
        Object value = ext == null ? null : ext.get(key);
        if (value == null) {
            return defaultValue;
        }
        String text = value.toString();
        try {
            if (defaultValue instanceof String) {
                return (T) text;
            } else if (defaultValue instanceof Integer) {
                // The text is parsed as a double and then truncated, so "3.9" gives 3 and "1.0"
                // gives 1; out-of-range values saturate at the int limits because of the cast.
                return (T) Integer.valueOf((int) Double.parseDouble(text));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(StringUtil.toLong(text));
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(text);
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(text);
            } else if (defaultValue instanceof Boolean) {
                // Boolean.valueOf never throws: any text other than "true" in any letter case
                // gives false, not the default.
                return (T) Boolean.valueOf(text);
            }
        } catch (Exception e) {
            // A parse failure returns the default, for example "abc" read with default 0 gives 0.
            return defaultValue;
        }
        // Reached for a default of any other type, including a null default, which therefore
        // always comes back unchanged.
        return defaultValue;
    }

    public Map<String, Object> getExt() {
        // Returns the live map, so changes made through it change this message.
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getCargoId() {
        return cargoId;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public YmmMsgDirection getDirection() {
        return direction;
    }

    public void setDirection(YmmMsgDirection direction) {
        this.direction = direction;
    }

    public YmmMsgStatus getStatus() {
        return status;
    }

    public void setStatus(YmmMsgStatus status) {
        this.status = status;
    }

    public YmmMsgBody getBody() {
        return body;
    }

    public void setBody(YmmMsgBody body) {
        this.body = body;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getMsgSource() {
        return msgSource;
    }

    public void setMsgSource(String msgSource) {
        this.msgSource = msgSource;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public YmmImCallBack getImCallBack() {
        return imCallBack;
    }

    public void setImCallBack(YmmImCallBack imCallBack) {
        this.imCallBack = imCallBack;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public String getCustomerSource() {
        return customerSource;
    }

    public void setCustomerSource(String customerSource) {
        this.customerSource = customerSource;
    }

    /**
     * Marks (or unmarks) the message as one of a customer-service conversation.
     */
    public void setCustomerSource(boolean customerService) {
        // true stores the "To" marker and false clears it to null; the String overload above
        // stores any value.
        this.customerSource = customerService ? CUSTOMER_SOURCE : null;
    }

    @Override
    public String toString() {
        return "YmmMsg{" +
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
                ", chatType=" + chatType +
                ", msgSource='" + msgSource + '\'' +
                ", msgTime=" + msgTime +
                ", localTime=" + localTime +
                ", unRead=" + unRead +
                ", customerSource='" + customerSource + '\'' +
                ", ext=" + ext +
                '}';
    }
}
