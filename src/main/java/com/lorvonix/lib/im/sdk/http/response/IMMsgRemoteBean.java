package com.lorvonix.lib.im.sdk.http.response;

import com.lorvonix.lib.im.sdk.IMChatClient;
import com.lorvonix.lib.im.sdk.http.response.msgbody.IMRemoteCardMsgBody;
import com.lorvonix.lib.im.sdk.msg.IMMsg;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgDirection;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgStatus;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMCardMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMMsgBody;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * A message as the server sends and takes it. outSeqId identifies the message; inSeqId is its
 * place in the receiver's inbox.
 */
public class IMMsgRemoteBean {
    private String fromUid;
    private String toUid;
    private String inSeqId;
    private String outSeqId;
    private long cargoId;
    private Map<String, Object> ext;
    private MsgBaseBodyInfo base;

    public IMMsgRemoteBean() {
    }

    /**
     * The form a message is sent in. A card body goes as IMRemoteCardMsgBody so its content
     * travels as JSON.
     */
    public IMMsgRemoteBean(IMMsg msg) {
        fromUid = msg.getFrom();
        toUid = msg.getTo();
        cargoId = msg.getCargoId();
        ext = msg.ext();
        base = new MsgBaseBodyInfo();
        base.setType(msg.getType());
        IMMsgBody body = msg.getBody();
        if (body instanceof IMCardMsgBody) {
            IMRemoteCardMsgBody card = new IMRemoteCardMsgBody();
            card.setType(((IMCardMsgBody) body).getType());
            card.setContent(((IMCardMsgBody) body).getContent());
            body = card;
        }
        base.setContent(body);
        base.setChatType(msg.getChatType());
        base.setConversationType(msg.getConversationType());
        base.setCustomerSource(msg.getCustomerSource());
        base.setTimestamp(msg.getLocalTime());
    }

    /**
     * The direction is SEND when the current user sent it. The conversation is the peer's, and the
     * id is built from the conversation and outSeqId, so the same message gets the same id on every
     * pull. A message is unread (a sent one by the peer) until the server has a read time for it, and
     * counts as acked from then on.
     */
    public IMMsg toIMMsg() {
        IMMsg msg = new IMMsg();
        boolean send = fromUid != null && fromUid.equals(IMChatClient.getInstance().getUserId());
        msg.setDirection(send ? IMEnumMsgDirection.SEND : IMEnumMsgDirection.RECEIVE);
        msg.setType(base.getType());
        msg.setBody((IMMsgBody) base.getContent());
        msg.setFrom(fromUid);
        msg.setTo(toUid);
        msg.setChatType(base.getChatType());
        msg.setConversationType(base.getConversationType());
        msg.setCargoId(cargoId);
        msg.setExt(ext != null ? ext : new HashMap<>());
        msg.setCustomerSource(base.getCustomerSource());
        msg.setValid(base.getValid());
        msg.setStatus(IMEnumMsgStatus.SUCCESS);
        msg.setMsgTime(base.getTimestamp());
        msg.setLocalTime(base.getTimestamp() > 0 ? base.getTimestamp() : System.currentTimeMillis());
        msg.setUnRead(base.getReadTime() <= 0);
        msg.setAcked(base.getReadTime() > 0);
        msg.setConversationId(MsgIdGenerator.generateConversationId(base.getConversationType(), cargoId, send ? toUid : fromUid));
        msg.setMsgId(MsgIdGenerator.generateMsgId(msg.getConversationId(), outSeqId));
        return msg;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getInSeqId() {
        return inSeqId;
    }

    public void setInSeqId(String inSeqId) {
        this.inSeqId = inSeqId;
    }

    public void setOutSeqId(String outSeqId) {
        this.outSeqId = outSeqId;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public void setBase(MsgBaseBodyInfo base) {
        this.base = base;
    }

    @Override
    public String toString() {
        return "IMMsgRemoteBean{fromUid='" + fromUid + "', toUid='" + toUid + "', inSeqId='" + inSeqId
                + "', outSeqId='" + outSeqId + "', cargoId=" + cargoId + "}";
    }
}
