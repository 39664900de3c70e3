/*
 * Converts chat messages between the app-level YmmMsg model and the SDK IMMsg model, in both
 * directions. Going to the SDK, parseYmmMsgToIMMsg dispatches on the numeric message type to a
 * parseY2I… converter, which builds an empty IMMsg through createIMMsg and fills in its body;
 * updateIMMsg then copies the shared fields, attributes, ext map and callback. Coming back,
 * parseIMMsgToYmmMsg dispatches on the IMMsg type to a parseI2Y… converter, then runs updateYmmMsg
 * and, for card and CMD messages, resolves the body object through the message's biz handler. Both
 * update steps generate a missing one-to-one conversation id and write it onto both messages, so
 * the two sides share it.
 */
package com.lorvonix.lib.im.ymm;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.im.base.bean.ExtraData;
import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmAudioMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCallMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCargoOrderMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmFileMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmImageMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmLocationMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmSpecialTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmTradeHintMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmVideoMsgBody;
import com.lorvonix.lib.im.base.listener.YmmImCallBack;
import com.lorvonix.lib.im.base.util.StringUtil;
import com.lorvonix.lib.im.sdk.IMJsonUtil;
import com.lorvonix.lib.im.sdk.http.response.SendMsgErrorExtraBean;
import com.lorvonix.lib.im.sdk.listener.IMCallBack;
import com.lorvonix.lib.im.sdk.msg.IMMsg;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumChatType;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgDirection;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgStatus;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMActionMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMAudioMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMCallMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMCardMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMFileMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMImageMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMLocationMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMTxtMsgBody;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMVideoMsgBody;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.log.statistics.Ymmlog;
import com.lorvonix.lib.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YmmIMMsgParser {

    /**
     * Log tag used by every Ymmlog call in this class.
     */
    private static final String TAG = "YmmIMMsgParser";

    /**
     * Precondition: ymmMsg and its body must be non-null, because the body is dereferenced before
     * any check. An empty from or to on the body is filled from the message itself, which mutates
     * the caller's object. Numeric types 1 to 9 each go to their own converter, and any other
     * value returns null at once. For example, type 5 goes to parseY2IVoiceMsg, which yields an
     * IMMsg with an IMAudioMsgBody.
     */
    public static IMMsg parseYmmMsgToIMMsg(YmmMsg ymmMsg) {
        Ymmlog.i(TAG, "before parseYmmMsgToIMMsg: " + ymmMsg);
        YmmMsgBody body = ymmMsg.getBody();
        if (TextUtils.isEmpty(body.getFrom())) {
            body.setFrom(ymmMsg.getFrom());
        }
        if (TextUtils.isEmpty(body.getTo())) {
            body.setTo(ymmMsg.getTo());
        }
        // A converter returns null when the body is null; updateIMMsg then returns null as well,
        // so the caller gets null.
        IMMsg msg = null;
        switch (ymmMsg.getMsgType()) {
            case 1:
                msg = parseY2ITxtMsg(ymmMsg);
                break;
            case 2:
                msg = parseY2IImageMsg(ymmMsg);
                break;
            case 3:
                msg = parseY2IVideoMsg(ymmMsg);
                break;
            case 4:
                msg = parseY2ILocationMsg(ymmMsg);
                break;
            case 5:
                msg = parseY2IVoiceMsg(ymmMsg);
                break;
            case 6:
                msg = parseY2IFileMsg(ymmMsg);
                break;
            case 7:
                msg = parseY2ICMDMsg(ymmMsg);
                break;
            case 8:
                msg = parseY2ICardMsg(ymmMsg);
                break;
            case 9:
                msg = parseY2ICallMsg(ymmMsg);
                break;
            default:
                return null;
        }
        // This must run after the type converter. The attributes it sets replace any with the same
        // key set there; for instance, a nonzero order id here overwrites the "cargoId" set by the
        // cargo-order text branch.
        msg = updateIMMsg(ymmMsg, msg);
        Ymmlog.i(TAG, "after parseYmmMsgToIMMsg: " + msg);
        return msg;
    }

    /**
     * 转换后check所有参数
     *
     * @param ymmMsg
     * @param imMsg
     */
    private static IMMsg updateIMMsg(YmmMsg ymmMsg, IMMsg imMsg) {
        if (ymmMsg == null || imMsg == null) {
            return null;
        }
        Ymmlog.i(TAG, "before updateIMMsg YmmMsg: " + ymmMsg);
        Ymmlog.i(TAG, "before updateIMMsg IMMsg: " + imMsg);

        YmmMsgBody body = ymmMsg.getBody();
        // These profile attributes are written unconditionally, so empty or zero values are stored
        // too.
        imMsg.setAttribute("userid", body.getUserId());
        imMsg.setAttribute("username", body.getUserName());
        imMsg.setAttribute("useravatar", body.getUseravatar());
        imMsg.setAttribute("entrance", body.getEntrance());
        imMsg.setAttribute("online_state_client", body.getOnlineStateClient());
        imMsg.setAttribute("platform", body.getPlatform());
        imMsg.setAttribute("bundle_id", body.getBundleId());
        //会话 私聊，群聊，聊天室
        imMsg.setConversationType(ymmMsg.getConversationType());
        imMsg.setConversationId(ymmMsg.getConversationId());
        imMsg.setCustomerSource(ymmMsg.getCustomerSource());
        // The keys are crossed: the body's order id goes under "cargoId" and its cargo id under
        // "goodsId". updateYmmMsg reads them back with the same crossing, so a round trip restores
        // each value. Zero means absent and is skipped.
        if (body.getOrderId() != 0) {
            imMsg.setAttribute("cargoId", body.getOrderId());
        }
        imMsg.setAttribute("msg_source", ymmMsg.getMsgSource());
        if (body.getCargoId() != 0) {
            imMsg.setAttribute("goodsId", body.getCargoId());
        }
        imMsg.setTo(ymmMsg.getTo());
        imMsg.setFrom(ymmMsg.getFrom());
        // Only one-to-one chats get a generated conversation id. The peer is the sender for
        // received messages and the recipient for sent ones. Example: a received Chat message with
        // an empty id gets an id built from its conversation type, cargo id and sender. The id is
        // also written back to ymmMsg so later conversions reuse it.
        if (ymmMsg.isDirectionReceive()) {
            imMsg.setDirection(IMEnumMsgDirection.RECEIVE);
            //没有会话id需要自己生成
            if (StringUtil.isEmpty(ymmMsg.getConversationId())
                    && ymmMsg.getChatType() == YmmMsg.ChatType.Chat) {
                imMsg.setConversationId(MsgIdGenerator.generateConversationId(
                        ymmMsg.getConversationType(), ymmMsg.getCargoId(),
                        imMsg.getFrom()));
                ymmMsg.setConversationId(imMsg.getConversationId());
            }
        } else {
            imMsg.setDirection(IMEnumMsgDirection.SEND);
            if (StringUtil.isEmpty(ymmMsg.getConversationId())
                    && ymmMsg.getChatType() == YmmMsg.ChatType.Chat) {
                imMsg.setConversationId(MsgIdGenerator.generateConversationId(
                        ymmMsg.getConversationType(), ymmMsg.getCargoId(), imMsg.getTo()));
                ymmMsg.setConversationId(imMsg.getConversationId());
            }
        }
        // 消息ID
        if (!TextUtils.isEmpty(ymmMsg.getMsgId())) {
            imMsg.setMsgId(ymmMsg.getMsgId());
        }
        // The local time is copied as is, with no range check, unlike the message time below.
        imMsg.setLocalTime(ymmMsg.getLocalTime());
        if (ymmMsg.getMsgTime() > 0) {
            imMsg.setMsgTime(ymmMsg.getMsgTime());
        }
        //消息类型，单聊，群聊
        imMsg.setChatType(parseIMChatTypeToYmmChatType(ymmMsg.getChatType()));
        imMsg.setProgress(ymmMsg.getProgress());
        imMsg.setAcked(ymmMsg.isAcked());
        imMsg.setUnRead(ymmMsg.isUnRead());
        imMsg.setDelivered(ymmMsg.isDelivered());
        imMsg.setListened(ymmMsg.isListened());
        if (ymmMsg.getStatus() != null) {
            imMsg.setStatus(parserYmmStatusToEmStatus(ymmMsg.getStatus()));
        }
        //设置ext
        parseYmmMsgToEmmMsgExt(imMsg, ymmMsg);
        // The Ymm callback is captured once and wrapped in an SDK callback. Errors have their
        // extra data converted with ErrorParser.parseToExtra. If no callback was set, each method
        // of the wrapper does nothing.
        final YmmImCallBack callBack = ymmMsg.getImCallBack();
        imMsg.setImCallBack(new IMCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String errorMsg, SendMsgErrorExtraBean sendMsgErrorExtraBean) {
                if (callBack != null) {
                    callBack.onError(code, errorMsg, ErrorParser.parseToExtra(sendMsgErrorExtraBean));
                }
            }

            @Override
            public void onProgress(int i, String s) {
                if (callBack != null) {
                    callBack.onProgress(i, s);
                }
            }
        });
        // Validity and cargo id are set last and have no conditions on them.
        imMsg.setValid(ymmMsg.getValid());
        imMsg.setCargoId(ymmMsg.getCargoId());

        Ymmlog.i(TAG, "after updateIMMsg YmmMsg: " + ymmMsg);
        Ymmlog.i(TAG, "after updateIMMsg IMMsg: " + imMsg);
        return imMsg;
    }

    /**
     * ext: {
     * key: String, object
     * }
     *
     * @param imMsg
     * @param ymmMsg
     */
    private static IMMsg parseYmmMsgToEmmMsgExt(IMMsg imMsg, YmmMsg ymmMsg) {
        if (ymmMsg == null || ymmMsg.getExt() == null || ymmMsg.getExt().size() <= 0) {
            return imMsg;
        }
        for (Map.Entry<String, Object> entry : ymmMsg.getExt().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Each cast selects the matching setAttribute overload, so the value keeps its type in
            // the SDK message.
            if (value instanceof String) {
                imMsg.setAttribute(key, (String) value);
            } else if (value instanceof Integer) {
                imMsg.setAttribute(key, (int) value);
            } else if (value instanceof Boolean) {
                imMsg.setAttribute(key, (boolean) value);
            } else if (value instanceof Long) {
                imMsg.setAttribute(key, (long) value);
            } else if (value instanceof JsonElement) {
                imMsg.setAttribute(key, (JsonElement) value);
            }
        }
        return imMsg;
    }

    /**
     * Maps the Ymm chat type to the SDK enum. Both null and any constant not listed fall back to
     * Chat.
     */
    private static IMEnumChatType parseIMChatTypeToYmmChatType(YmmMsg.ChatType chatType) {
        if (chatType == null) {
            return IMEnumChatType.Chat;
        }
        switch (chatType) {
            case Chat:
                return IMEnumChatType.Chat;
            case GroupChat:
                return IMEnumChatType.GroupChat;
            case ChatRoom:
                return IMEnumChatType.ChatRoom;
        }
        return IMEnumChatType.Chat;
    }

    /**
     * The caller checks for null first, because switching on a null enum throws
     * NullPointerException. FAIL and any status not listed both map to FAIL.
     */
    private static IMEnumMsgStatus parserYmmStatusToEmStatus(YmmMsg.YmmMsgStatus status) {
        switch (status) {
            case CREATE: {
                return IMEnumMsgStatus.CREATE;
            }
            case INPROGRESS: {
                return IMEnumMsgStatus.INPROGRESS;
            }
            case SUCCESS: {
                return IMEnumMsgStatus.SUCCESS;
            }
            case FAIL_RISK_INTERCEPTION: {
                return IMEnumMsgStatus.FAIL_RISK_INTERCEPTION;
            }
            case FAIL:
            default:
                return IMEnumMsgStatus.FAIL;
        }
    }

    /**
     * parse YmmMessage to IMMessage
     */
    private static IMMsg parseY2ITxtMsg(YmmMsg msg) {
        if (msg.getBody() == null) {
            return null;
        }
        IMMsg imMessage = createIMMsg(msg);
        if (msg.getBody() instanceof YmmSpecialTxtMsgBody) {
            YmmSpecialTxtMsgBody specialTxtMsgBody = (YmmSpecialTxtMsgBody) msg.getBody();
            IMTxtMsgBody txtBody = new IMTxtMsgBody(specialTxtMsgBody.getContent());
            imMessage.setBody(txtBody);
            //Ext
            imMessage.setAttribute("is_text_message",
                    specialTxtMsgBody.isSpecialMsg() ? 1 : 0);
            imMessage.setAttribute("message", specialTxtMsgBody.getSpecialContent());
            imMessage.setAttribute("messageShowType", specialTxtMsgBody.getShowType());
        } else if (msg.getBody() instanceof YmmTradeHintMsgBody) {
            // 交易提示
            YmmTradeHintMsgBody ymmTradeHintMsgBody = (YmmTradeHintMsgBody) msg.getBody();
            IMTxtMsgBody txtBody = new IMTxtMsgBody(ymmTradeHintMsgBody.getContent());
            imMessage.setBody(txtBody);
            // parseI2YTxtMsg checks this flag first and, when it is 1, recreates a trade-hint
            // message.
            imMessage.setAttribute("is_trade_hint_message", 1);
        } else if (msg.getBody() instanceof YmmCommonTxtMsgBody) {
            YmmCommonTxtMsgBody commonTxtMsgBody = (YmmCommonTxtMsgBody) msg.getBody();
            IMTxtMsgBody txtBody = new IMTxtMsgBody(commonTxtMsgBody.getContent());
            imMessage.setBody(txtBody);
        } else if (msg.getBody() instanceof YmmCargoOrderMsgBody) {
            YmmCargoOrderMsgBody ymmCargoOrderMsgBody = (YmmCargoOrderMsgBody) msg.getBody();
            IMTxtMsgBody txtBody = new IMTxtMsgBody(ymmCargoOrderMsgBody.getContent());
            imMessage.setBody(txtBody);
            //Ext
            imMessage.setAttribute("is_goods_message",
                    ymmCargoOrderMsgBody.getIsGoodsMessage());
            imMessage.setAttribute("route", ymmCargoOrderMsgBody.getRoute());
            imMessage.setAttribute("goods", ymmCargoOrderMsgBody.getGoods());
            imMessage.setAttribute("earnest_amount", ymmCargoOrderMsgBody.getEarnestAmount());
            imMessage.setAttribute("deposit_status", ymmCargoOrderMsgBody.getDepositStatus());
            imMessage.setAttribute("goodsId", ymmCargoOrderMsgBody.getCargoId());
            imMessage.setAttribute("cargoId", ymmCargoOrderMsgBody.getOrderId());
            imMessage.setAttribute("serverSend", ymmCargoOrderMsgBody.getServerSend());
            // The gray flag is stored only when it equals 1, so its absence means any other value.
            if (ymmCargoOrderMsgBody.getImCardGray() == 1) {
                imMessage.setAttribute("im_card_gray_local", ymmCargoOrderMsgBody.getImCardGray());
            }
            // 司机货主卡片参数信息
            imMessage.setAttribute("im_shipper_card",IMJsonUtil.parseToJsonObject(JsonUtils.toJson(ymmCargoOrderMsgBody.getShipperCard())));
            imMessage.setAttribute("im_driver_card",IMJsonUtil.parseToJsonObject(JsonUtils.toJson(ymmCargoOrderMsgBody.getDriverCard())));

        }
        return imMessage;
    }

    /**
     * The body is cast before the null check, so a body of another class throws
     * ClassCastException, while a null body returns null. The same pattern holds for every
     * single-body converter below.
     */
    private static IMMsg parseY2ICallMsg(YmmMsg msg) {
        YmmCallMsgBody body = (YmmCallMsgBody) msg.getBody();
        if (body == null) {
            return null;
        }
        IMMsg imMessage = createIMMsg(msg);
        IMCallMsgBody callMsgBody = new IMCallMsgBody();
        callMsgBody.setCargoId(body.getCargoId());
        callMsgBody.setVisualContactCargo(body.isVisualContactCargo());
        callMsgBody.setCallDuration(body.getCallDuration());
        callMsgBody.setCalledNum(body.getCalledNum());
        callMsgBody.setCallerNum(body.getCallerNum());
        callMsgBody.setCalledNumLocation(body.getCalledNumLocation());
        callMsgBody.setCallerNumLocation(body.getCallerNumLocation());
        callMsgBody.setCallerRole(body.getCallerRole());
        callMsgBody.setHangUp(body.isHangUp());
        imMessage.setBody(callMsgBody);
        return imMessage;
    }

    private static IMMsg parseY2IFileMsg(YmmMsg msg) {
        YmmFileMsgBody body = (YmmFileMsgBody) msg.getBody();
        if (body == null) {
            return null;
        }
        IMMsg imMessage = createIMMsg(msg);
        IMFileMsgBody fileMsgBody = new IMFileMsgBody();
        fileMsgBody.setLocalUrl(body.getLocalUrl());
        fileMsgBody.setFileName(body.getFileName());
        fileMsgBody.setFileLength(body.getFileLength());
        fileMsgBody.setUrl(body.getUrl());
        imMessage.setBody(fileMsgBody);
        return imMessage;
    }

    /**
     * The width and height are narrowed to int by cast before they are stored.
     */
    private static IMMsg parseY2IImageMsg(YmmMsg msg) {
        YmmImageMsgBody body = (YmmImageMsgBody) msg.getBody();
        if (body == null) {
            return null;
        }
        IMMsg imMessage = createIMMsg(msg);
        IMImageMsgBody imgMsgBody = new IMImageMsgBody();
        imgMsgBody.setLocalUrl(body.getLocalUrl());
        imgMsgBody.setFileName(body.getFileName());
        imgMsgBody.setFileLength(body.getFileLength());
        imgMsgBody.setThumbnail(body.getThumbnail());
        imgMsgBody.setThumbnailLocalPath(body.getThumbnailLocalPath());
        imgMsgBody.setUrl(body.getUrl());
        imgMsgBody.setSourceImage(body.isSourceImage());
        imgMsgBody.setWidth((int) body.getWidth());
        imgMsgBody.setHeight((int) body.getHeight());
        imMessage.setBody(imgMsgBody);
        return imMessage;
    }

    /**
     * new File(localUrl) throws NullPointerException for a null path, so voice bodies need a local
     * URL. The duration is passed to the constructor and then set again. A voice transcript
     * travels as an attribute, and only when it is non-empty.
     */
    private static IMMsg parseY2IVoiceMsg(YmmMsg msg) {
        YmmAudioMsgBody body = (YmmAudioMsgBody) msg.getBody();
        if (body == null) {
            return null;
        }
        IMMsg imMessage = createIMMsg(msg);
        IMAudioMsgBody audioMsgBody = new IMAudioMsgBody(new File(body.getLocalUrl()), body.getDuration());
        audioMsgBody.setLocalUrl(body.getLocalUrl());
        audioMsgBody.setFileName(body.getFileName());
        audioMsgBody.setFileLength(body.getFileLength());
        audioMsgBody.setUrl(body.getUrl());
        audioMsgBody.setDuration(body.getDuration());
        imMessage.setBody(audioMsgBody);
        // 语音转文字
        if (!StringUtil.isEmpty(body.getVoiceContent())) {
            imMessage.setAttribute(YmmAudioMsgBody.VOICE_CONTENT, body.getVoiceContent());
        }
        return imMessage;
    }

    /**
     * Fields are copied one to one from the Ymm video body onto a fresh SDK video body.
     */
    private static IMMsg parseY2IVideoMsg(YmmMsg msg) {
        YmmVideoMsgBody body = (YmmVideoMsgBody) msg.getBody();
        if (body == null) {
            return null;
        }
        IMMsg imMessage = createIMMsg(msg);

        IMVideoMsgBody imVideoMsgBody = new IMVideoMsgBody();
        imVideoMsgBody.setLocalUrl(body.getLocalUrl());
        imVideoMsgBody.setFileName(body.getFileName());
        imVideoMsgBody.setUrl(body.getUrl());
        imVideoMsgBody.setThumbnailLocalUrl(body.getThumbnailLocalUrl());
        imVideoMsgBody.setThumbnailUrl(body.getThumbnailUrl());
        imVideoMsgBody.setFileName(body.getFileName());
        imVideoMsgBody.setDuration(body.getDuration());
        imVideoMsgBody.setWidth(body.getWidth());
        imVideoMsgBody.setHeight(body.getHeight());
        imVideoMsgBody.setSourceVideo(body.isSourceVideo());
        imMessage.setBody(imVideoMsgBody);
        return imMessage;
    }

    /**
     * The address title goes into the location body and is also copied into the "location_title"
     * attribute. parseI2YLocationMsg falls back to that attribute when the body's title is empty.
     */
    private static IMMsg parseY2ILocationMsg(YmmMsg msg) {
        YmmLocationMsgBody body = (YmmLocationMsgBody) msg.getBody();
        if (body == null) {
            return null;
        }
        String title = body.getAddressTitle();
        IMMsg imMessage = createIMMsg(msg);
        imMessage.setBody(new IMLocationMsgBody(body.getLatitude(),
                body.getLongitude(),
                body.getGcjLat(),
                body.getGcjLng(),
                body.getAddressTitle(),
                body.getAddress()));
        if (!StringUtil.isEmpty(title)) {
            imMessage.setAttribute("location_title", title);
        }
        return imMessage;
    }

    /**
     * Only the card type and its raw content string are carried over. The parsed body object is
     * rebuilt on the way back.
     */
    private static IMMsg parseY2ICardMsg(YmmMsg msg) {
        YmmCardMsgBody body = (YmmCardMsgBody) msg.getBody();
        if (body == null) {
            return null;
        }
        IMMsg message = createIMMsg(msg);
        IMCardMsgBody imSystemMsgBody = new IMCardMsgBody();
        imSystemMsgBody.setType(body.getType());
        imSystemMsgBody.setContent(body.getContent());
        message.setBody(imSystemMsgBody);
        return message;
    }

    /**
     * Only the action and content are copied. The parsed body object is resolved again in
     * parseIMMsgToYmmMsg.
     */
    private static IMMsg parseY2ICMDMsg(YmmMsg msg) {
        YmmActionMsgBody body = (YmmActionMsgBody) msg.getBody();
        if (body == null) {
            return null;
        }
        IMMsg message = createIMMsg(msg);
        IMActionMsgBody actionMsgBody = new IMActionMsgBody();
        actionMsgBody.setAction(body.getAction());
        actionMsgBody.setContent(body.getContent());
        message.setBody(actionMsgBody);
        return message;
    }

    /**
     * parse IMMessage to YmmMessage
     */
    public static YmmMsg parseIMMsgToYmmMsg(IMMsg msg) {
        if (msg == null) {
            return null;
        }
        Ymmlog.i(TAG, "before parseIMMsgToYmmMsg: " + msg);

        YmmMsg ymmMsg = new YmmMsg();
        switch (msg.getType()) {
            case TXT:
                ymmMsg = parseI2YTxtMsg(msg);
                break;
            case FILE:
                ymmMsg = parseI2YFileMsg(msg);
                break;
            case IMAGE:
                ymmMsg = parseI2YImageMsg(msg);
                break;
            case VOICE:
                ymmMsg = parseI2YVoiceMsg(msg);
                break;
            case VIDEO:
                ymmMsg = parseI2YVideoMsg(msg);
                break;
            case LOCATION:
                ymmMsg = parseI2YLocationMsg(msg);
                break;
            case CARD:
                ymmMsg = parserI2YCardMsg(msg);
                break;
            case CALL:
                ymmMsg = parserI2YCallMsg(msg);
                break;
            case CMD:
                ymmMsg = parseI2YCMDMsg(msg);
                break;
            default:
                return null;
        }
        //转换msg的公共部分
        ymmMsg = updateYmmMsg(ymmMsg, msg);
        if (ymmMsg == null) {
            return null;
        }

        //自定义消息的处理
        if ( msg.getMsgType() == IMEnumMsgType.CARD ) {
            if ( ymmMsg.getMsgBiz() != null ) {
                YmmCardMsgBody cardMsgBody = (YmmCardMsgBody)ymmMsg.getBody();
                if ( cardMsgBody != null && cardMsgBody.getBodyObj() == null ) {
                    try {
                        // A failure while resolving content is caught. The stack trace is printed
                        // and a log event holding the raw content and card type is queued; the
                        // message is still returned, with its body object left null.
                        Object msgContent = ymmMsg.getMsgBiz().getMsgContent(ymmMsg);
                        cardMsgBody.setBodyObj(msgContent);
                    } catch ( Exception e ) {
                        e.printStackTrace();
                        YmmLogger.commonLog().page("IM").elementId("ziyan").param("jsonstring", cardMsgBody.getContent()).param("card_type", cardMsgBody.getType()).enqueue();
                    }
                }
            }
        } else if ( msg.getMsgType() == IMEnumMsgType.CMD ) {
            if ( ymmMsg.getMsgBiz() != null ) {
                YmmActionMsgBody cardMsgBody = (YmmActionMsgBody)ymmMsg.getBody();
                if ( cardMsgBody != null && cardMsgBody.getBodyObj() == null ) {
                    try {
                        Object msgContent = ymmMsg.getMsgBiz().getMsgContent(ymmMsg);
                        cardMsgBody.setBodyObj(msgContent);
                    } catch ( Exception e ) {
                        e.printStackTrace();
                        YmmLogger.commonLog().page("IM").elementId("ziyan").param("jsonstring", cardMsgBody.getContent()).param("card_type", cardMsgBody.getAction()).enqueue();
                    }
                }
            }
        }

        // Validity is copied after the body processing, and the converted message is logged.
        ymmMsg.setValid(msg.getValid());
        Ymmlog.i(TAG, "after parseIMMsgToYmmMsg: " + ymmMsg);
        return ymmMsg;
    }

    /**
     * 转换后check所有参数
     *
     * @param ymmMsg
     * @param imMsg
     */
    private static YmmMsg updateYmmMsg(YmmMsg ymmMsg, IMMsg imMsg) {
        if (imMsg == null || ymmMsg == null) {
            return null;
        }
        ymmMsg.setMsgSource(imMsg.getAttribute("msg_source", ""));
        YmmMsgBody body = ymmMsg.getBody();
        // The body is dereferenced with no null check, so every type converter must have set a
        // body.
        body.setUserId(imMsg.getAttribute("userid", 0L));
        body.setUserName(imMsg.getAttribute("username", ""));
        body.setUseravatar(imMsg.getAttribute("useravatar", ""));
        body.setEntrance(imMsg.getAttribute("entrance", 0));
        body.setOnlineStateClient(imMsg.getAttribute("online_state_client", ""));
        //平台
        body.setPlatform(imMsg.getAttribute("platform", "android"));
        body.setBundleId(imMsg.getAttribute("bundle_id", 0));
        //货id
        body.setCargoId(imMsg.getAttribute("goodsId", 0L));
        body.setOrderId(imMsg.getAttribute("cargoId", 0L));
        // A non-empty SDK conversation id wins. An empty one is left for the direction branch
        // below to generate, for one-to-one chats only.
        if (!StringUtil.isEmpty(imMsg.getConversationId())) {
            ymmMsg.setConversationId(imMsg.getConversationId());
        }
        ymmMsg.setTo(imMsg.getTo());
        ymmMsg.setFrom(imMsg.getFrom());
        ymmMsg.setChatType(parseIMChatTypeToYmmChatType(imMsg.getChatType()));
        ymmMsg.setCustomerSource(imMsg.getCustomerSource());
        // Example: a sent Chat message with no conversation id gets one from its conversation
        // type, cargo id and recipient. It is stored on imMsg first, then copied to ymmMsg.
        if (imMsg.isDirectionReceive()) {
            ymmMsg.setDirection(YmmMsg.YmmMsgDirection.RECEIVE);

            if (StringUtil.isEmpty(imMsg.getConversationId()) && imMsg.getChatType() == IMEnumChatType.Chat) {
                imMsg.setConversationId(MsgIdGenerator.generateConversationId(
                        imMsg.getConversationType(), imMsg.getCargoId(), imMsg.getFrom()));
                ymmMsg.setConversationId(imMsg.getConversationId());
            }
        } else {
            ymmMsg.setDirection(YmmMsg.YmmMsgDirection.SEND);

            if (StringUtil.isEmpty(imMsg.getConversationId()) && imMsg.getChatType() == IMEnumChatType.Chat) {
                imMsg.setConversationId(MsgIdGenerator.generateConversationId(
                        imMsg.getConversationType(), imMsg.getCargoId(), imMsg.getTo()));
                ymmMsg.setConversationId(imMsg.getConversationId());
            }
        }

        // The conversation type is copied unconditionally, after the direction branch has read it
        // from imMsg.
        ymmMsg.setConversationType(imMsg.getConversationType());

        // 消息ID
        if (!TextUtils.isEmpty(imMsg.getMsgId())) {
            ymmMsg.setMsgId(imMsg.getMsgId());
        }

        ymmMsg.setProgress(imMsg.getProgress());
        ymmMsg.setAcked(imMsg.isAcked());
        ymmMsg.setUnRead(imMsg.isUnRead());
        ymmMsg.setDelivered(imMsg.isDelivered());
        ymmMsg.setListened(imMsg.isListened());
        // A null status leaves the YmmMsg default as it is, since the mapper below would throw on
        // null.
        if (imMsg.getStatus() != null) {
            ymmMsg.setStatus(parserIMStatusToYmmStatus(imMsg.getStatus()));
        }
        ymmMsg.setLocalTime(imMsg.getLocalTime());
        if (imMsg.getMsgTime() > 0) {
            ymmMsg.setMsgTime(imMsg.getMsgTime());
        }

        // The body's from and to are overwritten with the message addresses, the reverse of the
        // backfill in parseYmmMsgToIMMsg.
        body.setFrom(imMsg.getFrom());
        body.setTo(imMsg.getTo());
        // Unlike the forward direction, every ext entry is copied whatever its value type. Keys
        // already read above, such as "userid", also end up in the YmmMsg attributes.
        parseEmmMsgExtToYmmMsgExt(ymmMsg, imMsg);
        // Wraps the SDK callback so that Ymm-side results reach it. Error extras are converted
        // back with ErrorParser.parseToSendExtra, and a null callback makes every method do
        // nothing.
        final IMCallBack callBack = imMsg.getImCallBack();
        ymmMsg.setImCallBack(new YmmImCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String errorMsg, ExtraData extraData) {
                if (callBack != null) {
                    callBack.onError(code, errorMsg, ErrorParser.parseToSendExtra(extraData));
                }
            }

            @Override
            public void onProgress(int i, String s) {
                if (callBack != null) {
                    callBack.onProgress(i, s);
                }
            }
        });
        ymmMsg.setCargoId(imMsg.getCargoId());
        return ymmMsg;
    }

    /**
     * Copies each ext entry verbatim into the YmmMsg attributes and returns ymmMsg. An empty ext
     * changes nothing.
     */
    private static YmmMsg parseEmmMsgExtToYmmMsgExt(YmmMsg ymmMsg, IMMsg imMsg) {
        if (imMsg == null || imMsg.ext().size() <= 0) {
            return ymmMsg;
        }
        for (Map.Entry<String, Object> entry : imMsg.ext().entrySet()) {
            ymmMsg.setAttribute(entry.getKey(), entry.getValue());
        }
        return ymmMsg;
    }

    /**
     * GroupChat and ChatRoom map across by name, and everything else becomes Chat. A null argument
     * throws NullPointerException in the switch.
     */
    private static YmmMsg.ChatType parseIMChatTypeToYmmChatType(IMEnumChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return YmmMsg.ChatType.GroupChat;
            case ChatRoom:
                return YmmMsg.ChatType.ChatRoom;
            case Chat:
            default:
                return YmmMsg.ChatType.Chat;
        }
    }

    /**
     * Mirrors parserYmmStatusToEmStatus: FAIL and any status not listed become FAIL. Callers must
     * pass a non-null status.
     */
    private static YmmMsg.YmmMsgStatus parserIMStatusToYmmStatus(IMEnumMsgStatus status) {
        switch (status) {
            case CREATE: {
                return YmmMsg.YmmMsgStatus.CREATE;
            }
            case INPROGRESS: {
                return YmmMsg.YmmMsgStatus.INPROGRESS;
            }
            case SUCCESS: {
                return YmmMsg.YmmMsgStatus.SUCCESS;
            }
            case FAIL_RISK_INTERCEPTION: {
                return YmmMsg.YmmMsgStatus.FAIL_RISK_INTERCEPTION;
            }
            case FAIL:
            default:
                return YmmMsg.YmmMsgStatus.FAIL;
        }
    }

    /**
     * The trade-hint flag takes precedence over the special-text flag. For example, with both
     * flags set to 1 a trade-hint message is built. Missing attributes read as 0 or empty, and the
     * special-text branch ignores the body's plain content. Each branch builds its message through
     * a YmmMsg factory keyed on the recipient.
     */
    public static YmmMsg parseI2YTxtMsg(IMMsg msg) {
        IMTxtMsgBody txtMsgBody = (IMTxtMsgBody) msg.getBody();

        int isTradeHintMessage = msg.getAttribute("is_trade_hint_message", 0);
        int isTextMessage = msg.getAttribute("is_text_message", 0);
        YmmMsg ymmMsg;
        if (isTradeHintMessage == 1) {
            ymmMsg = YmmMsg.createSafeTradeHintTxtSendMsg(msg.getTo(), txtMsgBody.getContent());
        } else if (isTextMessage == 1) {
            //特殊文本消息
            String specialContent = msg.getAttribute("message", "");
            int showType = msg.getAttribute("messageShowType", 0);
            int isRemove = msg.getAttribute("is_remove", 0);
            ymmMsg = YmmMsg.createSendMsg(msg.getTo());
            YmmSpecialTxtMsgBody specialTxtMsgBody = new YmmSpecialTxtMsgBody(specialContent, showType, isRemove);
            ymmMsg.setBody(specialTxtMsgBody);
        } else {
            ymmMsg = YmmMsg.createTxtSendMsg(msg.getTo(), txtMsgBody.getContent());
        }
        return ymmMsg;
    }

    /**
     * Builds a bare YmmMsg holding only the file body. Addresses, ids and attributes are added
     * afterwards by updateYmmMsg.
     */
    public static YmmMsg parseI2YFileMsg(IMMsg msg) {
        IMFileMsgBody fileMsgBody = (IMFileMsgBody) msg.getBody();
        YmmFileMsgBody body = new YmmFileMsgBody();
        body.setUrl(fileMsgBody.getUrl());
        body.setLocalUrl(fileMsgBody.getLocalUrl());
        body.setFileName(fileMsgBody.getFileName());
        body.setFileLength(fileMsgBody.getFileLength());
        YmmMsg ymmMsg = new YmmMsg();
        ymmMsg.setBody(body);
        return ymmMsg;
    }

    /**
     * Copies the image fields into a new Ymm body. Common message fields come later from
     * updateYmmMsg.
     */
    public static YmmMsg parseI2YImageMsg(IMMsg msg) {
        IMImageMsgBody imageMsgBody = (IMImageMsgBody) msg.getBody();
        YmmImageMsgBody body = new YmmImageMsgBody();
        body.setFileName(imageMsgBody.getFileName());
        body.setLocalUrl(imageMsgBody.getLocalUrl());
        body.setThumbnailLocalPath(imageMsgBody.getThumbnailLocalPath());
        body.setUrl(imageMsgBody.getUrl());
        body.setThumbnail(imageMsgBody.getThumbnail());
        body.setSourceImage(imageMsgBody.isSourceImage());
        body.setWidth(imageMsgBody.getWidth());
        body.setHeight(imageMsgBody.getHeight());
        YmmMsg ymmMsg = new YmmMsg();
        ymmMsg.setBody(body);
        return ymmMsg;
    }

    /**
     * The card body gets only its type and raw content here. Its business object is filled in
     * later by parseIMMsgToYmmMsg.
     */
    public static YmmMsg parserI2YCardMsg(IMMsg msg) {
        IMCardMsgBody cardMsgBody = (IMCardMsgBody) msg.getBody();
        YmmCardMsgBody body = new YmmCardMsgBody();
        body.setType(cardMsgBody.getType());
        body.setContent(cardMsgBody.getContent());
        YmmMsg ymmMsg = new YmmMsg();
        ymmMsg.setBody(body);
        return ymmMsg;
    }

    /**
     * The voice transcript comes back from the attribute written by parseY2IVoiceMsg, and is set
     * only when non-empty.
     */
    public static YmmMsg parseI2YVoiceMsg(IMMsg msg) {
        IMAudioMsgBody voiceMsgBody = (IMAudioMsgBody) msg.getBody();
        YmmAudioMsgBody body = new YmmAudioMsgBody();
        body.setUrl(voiceMsgBody.getUrl());
        body.setLocalUrl(voiceMsgBody.getLocalUrl());
        body.setDuration(voiceMsgBody.getDuration());
        body.setFileName(voiceMsgBody.getFileName());
        body.setFileLength(voiceMsgBody.getFileLength());
        // 语音转文字
        String voiceContent = msg.getAttribute(YmmAudioMsgBody.VOICE_CONTENT, "");
        if (!StringUtil.isEmpty(voiceContent)) {
            body.setVoiceContent(voiceContent);
        }

        YmmMsg ymmMsg = new YmmMsg();
        ymmMsg.setBody(body);
        return ymmMsg;
    }

    /**
     * Copies every video field, including the file length, onto a new Ymm video body.
     */
    public static YmmMsg parseI2YVideoMsg(IMMsg msg) {
        IMVideoMsgBody videoMsgBody = (IMVideoMsgBody) msg.getBody();
        YmmVideoMsgBody body = new YmmVideoMsgBody();
        body.setSourceVideo(videoMsgBody.isSourceVideo());
        body.setUrl(videoMsgBody.getUrl());
        body.setLocalUrl(videoMsgBody.getLocalUrl());
        body.setThumbnailLocalUrl(videoMsgBody.getThumbnailLocalUrl());
        body.setThumbnailUrl(videoMsgBody.getThumbnailUrl());
        body.setFileLength(videoMsgBody.getFileLength());
        body.setFileName(videoMsgBody.getFileName());
        body.setDuration(videoMsgBody.getDuration());
        body.setWidth(videoMsgBody.getWidth());
        body.setHeight(videoMsgBody.getHeight());
        YmmMsg ymmMsg = new YmmMsg();
        ymmMsg.setBody(body);
        return ymmMsg;
    }

    /**
     * The title prefers the SDK body's title. When that is empty it falls back to the
     * "location_title" attribute, and then to an empty string.
     */
    public static YmmMsg parseI2YLocationMsg(IMMsg msg) {
        IMLocationMsgBody locationMsgBody = (IMLocationMsgBody) msg.getBody();
        String title = locationMsgBody.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = msg.getAttribute("location_title", "");
        }
        YmmLocationMsgBody body = new YmmLocationMsgBody(locationMsgBody.getLatitude(),
                locationMsgBody.getLongitude(),
                locationMsgBody.getGcjLat(),
                locationMsgBody.getGcjLng(),
                locationMsgBody.getAddress(), title);
        YmmMsg ymmMsg = new YmmMsg();
        ymmMsg.setBody(body);
        return ymmMsg;
    }

    /**
     * Copies the call details field by field. The message envelope is completed later by
     * updateYmmMsg.
     */
    public static YmmMsg parserI2YCallMsg(IMMsg msg) {
        IMCallMsgBody body = (IMCallMsgBody) msg.getBody();
        YmmCallMsgBody callMsgBody = new YmmCallMsgBody();
        callMsgBody.setCargoId(body.getCargoId());
        callMsgBody.setVisualContactCargo(body.isVisualContactCargo());
        callMsgBody.setCallDuration(body.getCallDuration());
        callMsgBody.setHangUp(body.isHangUp());
        callMsgBody.setCallerRole(body.getCallerRole());
        callMsgBody.setCalledNum(body.getCalledNum());
        callMsgBody.setCalledNumLocation(body.getCalledNumLocation());
        callMsgBody.setCallerNumLocation(body.getCallerNumLocation());
        callMsgBody.setCallerNum(body.getCallerNum());
        YmmMsg ymmMsg = new YmmMsg();
        ymmMsg.setBody(callMsgBody);
        return ymmMsg;
    }

    //解析Cmd消息
    public static YmmMsg parseI2YCMDMsg(IMMsg msg) {

        IMActionMsgBody mActionMsgBody = (IMActionMsgBody) msg.getBody();
        if (mActionMsgBody == null) {
            return null;
        }
        YmmMsg message = new YmmMsg();
        YmmActionMsgBody messageActionMsgBody = new YmmActionMsgBody();
        messageActionMsgBody.setAction(mActionMsgBody.getAction());
        messageActionMsgBody.setContent(mActionMsgBody.getContent());
        message.setBody(messageActionMsgBody);
        return message;
    }

    /**
     * A null list returns null. Otherwise the result has the same size and order as the input, and
     * any message that fails to convert becomes a null entry.
     */
    public static List<IMMsg> parseYmmMsgToIMMsgList(List<YmmMsg> list) {
        List<IMMsg> newList = new ArrayList<>();
        if (list == null) {
            return null;
        }

        for (int i = 0; i < list.size(); i++) {
            newList.add(parseYmmMsgToIMMsg(list.get(i)));
        }

        return newList;
    }

    /**
     * Same contract as parseYmmMsgToIMMsgList in the other direction: null for a null list, and a
     * null entry for each message that fails to convert.
     */
    public static List<YmmMsg> parseIMMsgToYmmMsgList(List<IMMsg> list) {
        List<YmmMsg> newList = new ArrayList<>();
        if (list == null) {
            return null;
        }

        for (int i = 0; i < list.size(); i++) {
            newList.add(parseIMMsgToYmmMsg(list.get(i)));
        }

        return newList;
    }

    /**
     * Maps the numeric Ymm type to the SDK type enum; 7 and any value not listed map to CMD. The
     * direction then picks between the receive and send factories, so the new IMMsg starts with
     * the right direction before updateIMMsg sets it explicitly.
     */
    private static IMMsg createIMMsg(YmmMsg msg) {
        IMEnumMsgType msgType;
        switch (msg.getMsgType()) {

            case 1:
                msgType = IMEnumMsgType.TXT;
                break;
            case 2:
                msgType = IMEnumMsgType.IMAGE;
                break;
            case 3:
                msgType = IMEnumMsgType.VIDEO;
                break;
            case 4:
                msgType = IMEnumMsgType.LOCATION;
                break;
            case 5:
                msgType = IMEnumMsgType.VOICE;
                break;
            case 6:
                msgType = IMEnumMsgType.FILE;
                break;
            case 8:
                msgType = IMEnumMsgType.CARD;
                break;
            case 9:
                msgType = IMEnumMsgType.CALL;
                break;

            case 7:
            default:
                msgType = IMEnumMsgType.CMD;
                break;
        }
        if (msg.isDirectionReceive()) {
            return IMMsg.createReceiveMessage(msgType);
        }
        return IMMsg.createSendMessage(msgType);
    }
}
