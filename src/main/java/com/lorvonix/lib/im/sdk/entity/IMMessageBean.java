/*
 * Holds one message in the flat row form used for SQLite storage. The IMMsg constructor maps a
 * message to column values: flags become 0 or 1, enums become their ordinals, and sender,
 * receiver, body, type and ext are packed into an IMRemoteMessageBodyBean. convertList builds
 * beans from query rows, and parseContentValues turns a bean back into ContentValues under the
 * same column names, with the body stored as JSON. Before that JSON is written, preHandleBody
 * fills in missing file names and local paths on file-based bodies. Chat type is stored in the
 * "msgtype" column and local time in "msgtime".
 */
package com.lorvonix.lib.im.sdk.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.im.sdk.IMJsonUtil;
import com.lorvonix.lib.im.sdk.http.response.LocalUrlGenerater;
import com.lorvonix.lib.im.sdk.msg.IMMsg;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMAudioMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMFileMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMImageMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMVideoMsgBody;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 一条消息
 */
public class IMMessageBean {

    /**
     * Row id; neither constructor nor convertList sets it, and parseContentValues does not write
     * it.
     */
    private int _id;
    //消息id
    private String msgId;
    /**
     * 消息序号id
     */
    private String outseqid;

    private String conversationId;
    private Integer msgDirection;
    /**
     * Defaults apply to beans built with the no-argument constructor. isListened and status have
     * no default and stay null until set.
     */
    private Integer isRead = 0;
    private Integer isAcked = 0;
    private Integer isDelivered = 0;
    private Integer isListened;
    private Integer status;

    /**
     * Holds the ordinal of IMMsg.getMsgType(), which is a separate value from the type ordinal
     * kept in remoteBody.
     */
    private Integer bodyType = 0;
    private Long serverTime;
    private Long localTime;
    private Integer chatType = 0;
    private Integer conversationType = 1;
    /**
     * Carries from, to, bodies, type and ext, and is saved as JSON in the "msgbody" column.
     */
    private IMRemoteMessageBodyBean remoteBody;
    private Long cargoId = 0L;

    /**
     * 0: invalid message
     * 1: valid message
     */
    private Integer valid = 1;


    /**
     * 网络请求数据对象转缓存数据对象
     */
    public IMMessageBean(IMMsg imMsg) {
        // Copies an IMMsg field by field. Each enum is stored as its ordinal, so changing the enum
        // order changes the meaning of stored rows.
        AppMethodBeat.i(261884);
        this.setMsgId(imMsg.getMsgId());
        // The sequence id is derived from the message id by MsgIdGenerator, so the message id
        // should already be set.
        this.setOutseqid(MsgIdGenerator.getOutSeqId(imMsg.getMsgId()));
        this.setConversationId(imMsg.getConversationId());
        // Received messages get direction 1 and all others 0.
        this.setMsgDirection(imMsg.isDirectionReceive() ? 1 : 0);
        // The read flag inverts isUnRead: an unread message gets isRead 0 and a read one gets 1.
        this.setIsRead(imMsg.isUnRead() ? 0 : 1);
        this.setIsAcked(imMsg.isAcked() ? 1 : 0);
        this.setIsDelivered(imMsg.isDelivered() ? 1 : 0);
        this.setIsListened(imMsg.isListened() ? 1 : 0);
        this.setStatus(imMsg.getStatus().ordinal());
        IMRemoteMessageBodyBean remoteBody = new IMRemoteMessageBodyBean();
        remoteBody.setFrom(imMsg.getFrom());
        remoteBody.setTo(imMsg.getTo());
        remoteBody.setBodies(imMsg.getBody());
        // This is the ordinal of getType(), kept inside the body bean; getMsgType() goes to
        // bodyType below.
        remoteBody.setType(imMsg.getType().ordinal());
        remoteBody.setExt(imMsg.ext());
        this.setRemoteBody(remoteBody);
        this.setBodyType(imMsg.getMsgType().ordinal());
        this.setChatType(imMsg.getChatType().ordinal());
        this.setLocalTime(imMsg.getLocalTime());
        this.setServerTime(imMsg.getMsgTime());
        this.setConversationType(imMsg.getConversationType());
        this.setValid(imMsg.getValid());
        this.setCargoId(imMsg.getCargoId());
        AppMethodBeat.o(261884);
    }

    public IMMessageBean() {
        AppMethodBeat.i(261883);
        AppMethodBeat.o(261883);
    }

    /**
     * 在sqlite查询数据库时，进行解析
     */
    public static List<IMMessageBean> convertList(Cursor cursor) {
        // Reads each row by column name and mirrors the names written by parseContentValues:
        // "msgtype" fills chatType and "msgtime" fills localTime. The "msgbody" JSON is parsed
        // with IMJsonUtil, while parseContentValues writes it with JsonUtils, so the two must
        // agree on format. An empty cursor, or one that cannot reach its first row, gives an empty
        // list.
        AppMethodBeat.i(261885);
        List<IMMessageBean> list = new ArrayList<>();
        int count = cursor.getCount();
        if (count == 0 || !cursor.moveToFirst()) {
            AppMethodBeat.o(261885);
            return list;
        }

        // Reads getCount rows in order and moves to the next row after each one.
        for (int i = 0; i < count; i++) {
            IMMessageBean msg = new IMMessageBean();
            msg.setMsgId(cursor.getString(cursor.getColumnIndex("msgid")));
            msg.setOutseqid(cursor.getString(cursor.getColumnIndex("outseqid")));
            msg.setConversationId(cursor.getString(cursor.getColumnIndex("conversationid")));
            msg.setMsgDirection(cursor.getInt(cursor.getColumnIndex("msgdirection")));
            msg.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
            msg.setIsAcked(cursor.getInt(cursor.getColumnIndex("isacked")));
            msg.setIsDelivered(cursor.getInt(cursor.getColumnIndex("isdelivered")));
            msg.setIsListened(cursor.getInt(cursor.getColumnIndex("islistened")));
            msg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            msg.setChatType(cursor.getInt(cursor.getColumnIndex("msgtype")));
            msg.setBodyType(cursor.getInt(cursor.getColumnIndex("bodytype")));
            msg.setLocalTime(cursor.getLong(cursor.getColumnIndex("msgtime")));
            msg.setServerTime(cursor.getLong(cursor.getColumnIndex("servertime")));
            msg.setConversationType(cursor.getInt(cursor.getColumnIndex("conversationtype")));
            msg.setRemoteBody(
                    IMJsonUtil.fromJson(cursor.getString(cursor.getColumnIndex("msgbody")), IMRemoteMessageBodyBean.class));
            msg.setValid(cursor.getInt(cursor.getColumnIndex("valid")));
            msg.setCargoId(cursor.getLong(cursor.getColumnIndex("cargoid")));
            list.add(msg);
            cursor.moveToNext();
        }
        AppMethodBeat.o(261885);
        return list;
    }

    /**
     * 缓存数据转换为contentValues
     */
    public ContentValues parseContentValues() {
        // Builds one ContentValues row. Null Integer or Long fields such as isListened and status
        // are put as null values.
        AppMethodBeat.i(261886);
        ContentValues cv = new ContentValues();
        cv.put("msgid", msgId);
        cv.put("outseqid", outseqid);
        cv.put("conversationid", conversationId);
        cv.put("msgdirection", msgDirection);
        cv.put("isread", isRead);
        cv.put("isacked", isAcked);
        cv.put("isdelivered", isDelivered);
        cv.put("islistened", isListened);
        cv.put("status", status);

        // Runs before the body is serialized, so any generated names and paths end up in the
        // stored JSON. It also changes the body object held by this bean.
        preHandleBody();
        cv.put("msgbody", JsonUtils.toJson(remoteBody));
        cv.put("bodytype", bodyType);
        cv.put("msgtype", chatType);
        cv.put("msgtime", localTime);
        cv.put("servertime", serverTime);
        cv.put("conversationtype", conversationType);
        cv.put("valid", valid);
        cv.put("cargoid", cargoId);
        AppMethodBeat.o(261886);
        return cv;
    }

    /**
     * 预处理Body数据
     */
    private void preHandleBody() {
        // Acts only when the body is an IMFileMsgBody. It gives the body a random UUID file name
        // if it has none, and stops if a local URL already exists. Otherwise it picks a path by
        // message type through LocalUrlGenerater. For example, an IMAGE body named a.jpg with no
        // local URL gets getImagePath("a.jpg") and, if it has no thumbnail path,
        // getImagePath("t_a.jpg").
        AppMethodBeat.i(261887);
        if (remoteBody == null || remoteBody.getBodies() == null) {
            AppMethodBeat.o(261887);
            return;
        }

        if (remoteBody.getBodies() instanceof IMFileMsgBody) {
            // A name is ensured first because every path below is built from the file name.
            if (StringUtil.isEmpty(((IMFileMsgBody) remoteBody.getBodies()).getFileName())) {
                ((IMFileMsgBody) remoteBody.getBodies())
                        .setFileName(UUID.randomUUID().toString());
            }

            // A body that already has a local URL keeps it, and its thumbnail path is not filled
            // in either.
            if (!StringUtil.isEmpty(((IMFileMsgBody) remoteBody.getBodies()).getLocalUrl())) {
                AppMethodBeat.o(261887);
                return;
            }

            String localUrl = "";

            // The casts assume that IMAGE, VOICE and VIDEO bodies are the matching IMFileMsgBody
            // subclasses. At most one of the four type checks matches, and a body of any other
            // type keeps the initial empty localUrl.
            if (remoteBody.getBodies().getMsgType() == IMEnumMsgType.IMAGE) {
                localUrl = LocalUrlGenerater.INSTANCE.getImagePath(
                        ((IMImageMsgBody) remoteBody.getBodies()).getFileName());

                // The thumbnail path is the file name with a "t_" prefix, in the same image
                // directory.
                if (StringUtil.isEmpty(
                        ((IMImageMsgBody) remoteBody.getBodies()).getThumbnailLocalPath())) {
                    ((IMImageMsgBody) remoteBody.getBodies())
                            .setThumbnailLocalPath(LocalUrlGenerater.INSTANCE.getImagePath(
                            "t_" + ((IMImageMsgBody) remoteBody.getBodies()).getFileName()));
                }
            }

            if (remoteBody.getBodies().getMsgType() == IMEnumMsgType.FILE) {
                localUrl = LocalUrlGenerater.INSTANCE.getFilePath(
                        ((IMFileMsgBody) remoteBody.getBodies()).getFileName());
            }

            if (remoteBody.getBodies().getMsgType() == IMEnumMsgType.VOICE) {
                localUrl = LocalUrlGenerater.INSTANCE.getVoicePath(
                        ((IMAudioMsgBody) remoteBody.getBodies()).getFileName());
            }

            if (remoteBody.getBodies().getMsgType() == IMEnumMsgType.VIDEO) {
                localUrl = LocalUrlGenerater.INSTANCE.getVideoPath(
                        ((IMVideoMsgBody) remoteBody.getBodies()).getFileName());

                // Video thumbnails follow the same "t_" prefix rule but go under the video path.
                if (StringUtil.isEmpty(
                        ((IMVideoMsgBody) remoteBody.getBodies()).getThumbnailLocalUrl())) {
                    ((IMVideoMsgBody) remoteBody.getBodies())
                            .setThumbnailLocalUrl(LocalUrlGenerater.INSTANCE.getVideoPath(
                            "t_" + ((IMVideoMsgBody) remoteBody.getBodies()).getFileName()));
                }
            }
            ((IMFileMsgBody) remoteBody.getBodies()).setLocalUrl(localUrl);
        }
        AppMethodBeat.o(261887);
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * 1 means received and 0 means sent, as set by the IMMsg constructor.
     */
    public Integer getMsgDirection() {
        return msgDirection;
    }

    public void setMsgDirection(Integer msgDirection) {
        this.msgDirection = msgDirection;
    }

    /**
     * 1 means read and 0 means unread, the opposite of IMMsg.isUnRead.
     */
    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Integer getIsAcked() {
        return isAcked;
    }

    public void setIsAcked(Integer isAcked) {
        this.isAcked = isAcked;
    }

    public Integer getIsDelivered() {
        return isDelivered;
    }

    public void setIsDelivered(Integer isDelivered) {
        this.isDelivered = isDelivered;
    }

    public Integer getIsListened() {
        return isListened;
    }

    public void setIsListened(Integer isListened) {
        this.isListened = isListened;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getBodyType() {
        return bodyType;
    }

    public void setBodyType(Integer bodyType) {
        this.bodyType = bodyType;
    }

    /**
     * Stored in the "msgtype" column.
     */
    public Integer getChatType() {
        return chatType;
    }

    public void setChatType(Integer chatType) {
        this.chatType = chatType;
    }

    /**
     * Stored in the "msgtime" column.
     */
    public Long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(Long localTime) {
        this.localTime = localTime;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public String getOutseqid() {
        return outseqid;
    }

    public void setOutseqid(String outseqid) {
        this.outseqid = outseqid;
    }

    public Integer getValid() {
        return valid;
    }

    public void setValid(Integer valid) {
        this.valid = valid;
    }

    public Integer getConversationType() {
        return conversationType;
    }

    public void setConversationType(Integer conversationType) {
        this.conversationType = conversationType;
    }

    public IMRemoteMessageBodyBean getRemoteBody() {
        return remoteBody;
    }

    public void setRemoteBody(IMRemoteMessageBodyBean remoteBody) {
        this.remoteBody = remoteBody;
    }

    /**
     * Defaults to 0 when not set.
     */
    public Long getCargoId() {
        return cargoId;
    }

    public void setCargoId(Long cargoId) {
        this.cargoId = cargoId;
    }
}
