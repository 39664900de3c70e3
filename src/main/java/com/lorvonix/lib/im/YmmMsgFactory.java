/*
 * Builds outgoing chat messages of each kind and turns messages into conversation-list preview
 * text and short type tags. Most builders let a YmmMsg static factory or a BizOfCommon template
 * create the message, then stamp the current user from IMManager.INSTANCE as sender and set the
 * one-to-one chat type. Bill messages are built entirely by IMManager, and the timestamp and
 * reply-remind messages take no sender or chat type. willDiscardMsg, getMessageContent and
 * getMsgTypeStr read fields of an existing message and change nothing.
 */
package com.lorvonix.lib.im;

import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCargoOrderMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmImageMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmSpecialTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmTradeHintMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmVideoMsgBody;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.base.util.ServerTimeUtil;
import com.lorvonix.lib.im.biz.BizOfCommon;
import com.lorvonix.lib.im.biz.bean.CardNotifyInfo;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfoBuilder;
import com.lorvonix.lib.im.bridge.ImDriverChatBridge;
import com.lorvonix.lib.im.ui.easeui.R;

import java.io.File;
import java.util.Map;

/**
 * Only static methods are declared and there are no instances or mutable state, so each call
 * builds one new message object.
 */
public class YmmMsgFactory {

    /**
     * Attribute keys under which createLocationSendMsg stores the province and city names,
     * alongside the address fields that YmmMsg.createLocationSendMsg takes.
     */
    private static final String EXT_KEY_CITY_NAME = "cityName";
    private static final String EXT_KEY_PROVINCE_NAME = "provinceName";


    /**
     * Sender and chat type are set after creation, so the base factory's result is not used as is.
     */
    public static YmmMsg createTxtSendMsg(String toId, String content) {
        YmmMsg ymmMsg = YmmMsg.createTxtSendMsg(toId, content);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }

    /**
     * 货源详情 货源货主信息 司机侧私聊货主发送文本消息
     */
    public static YmmMsg createDriverTxtSendMsg(String toId, String content) {
        YmmMsg ymmMsg = YmmMsg.createTxtSendMsg(toId, content);
        //会话类型-货源详情
        ymmMsg.setConversationType(6);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }

    /**
     * The content goes into a CardNotifyInfo message, and the NOTIFY template builds the message.
     * messageShowType and needSendToIM are not read here.
     */
    public static YmmMsg createSpecialTxtSendMsg(String toId, String content, int messageShowType, int needSendToIM) {
        CardNotifyInfo cardNotifyInfo = new CardNotifyInfo();
        cardNotifyInfo.setMessage(content);
        YmmMsg ymmMsg = BizOfCommon.NOTIFY.createWithContent(cardNotifyInfo);
        ymmMsg.setTo(toId);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }

    /**
     * Local time and message time both come from ServerTimeUtil.getUnaccurateServertime, which is
     * called once for each field.
     */
    public static YmmMsg createSafeTradeHintTxtSendMsg(String toId, String content) {
        YmmMsg ymmMsg = YmmMsg.createSafeTradeHintTxtSendMsg(toId, content);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        ymmMsg.setLocalTime(ServerTimeUtil.getUnaccurateServertime());
        ymmMsg.setMsgTime(ServerTimeUtil.getUnaccurateServertime());
        return ymmMsg;
    }

    public static YmmMsg createLocationSendMsg(String toId, Double latitude, Double longitude, Double altitude,
                                               Double accuracy, String locationAddress, String address,
                                               String provincename, String cityname) {
        YmmMsg ymmMsg = YmmMsg.createLocationSendMsg(toId, latitude, longitude, altitude, accuracy, locationAddress, address);
        ymmMsg.setAttribute(EXT_KEY_PROVINCE_NAME, provincename);
        ymmMsg.setAttribute(EXT_KEY_CITY_NAME, cityname);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }

    public static YmmMsg createVideoSendMsg(String toId, String localPath, String thumbnailLocalPath,
                                            long fileLength, int duration, int width, int height) {
        // Unlike the other builders, this one fills the video body by hand on a bare send message.
        // Every dimension and length is stored exactly as given.
        YmmMsg ymmMsg = YmmMsg.createSendMsg(toId);
        YmmVideoMsgBody ymmVideoMsgBody = new YmmVideoMsgBody();
        ymmVideoMsgBody.setSourceVideo(true);
        ymmVideoMsgBody.setLocalUrl(localPath);
        ymmVideoMsgBody.setThumbnailLocalUrl(thumbnailLocalPath);
        ymmVideoMsgBody.setFileLength(fileLength);
        ymmVideoMsgBody.setDuration(duration);
        ymmVideoMsgBody.setWidth(width);
        ymmVideoMsgBody.setHeight(height);
        // The file name is the last path element, so "/a/b/clip.mp4" becomes "clip.mp4". A null
        // localPath makes the File constructor throw NullPointerException.
        ymmVideoMsgBody.setFileName(new File(localPath).getName());
        ymmMsg.setBody(ymmVideoMsgBody);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }

    public static YmmMsg createFileSendMsg(String toId, String localPath) {
        YmmMsg ymmMsg = YmmMsg.createFileSendMsg(toId, localPath);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }


    public static YmmMsg createImageSendMsg(String toId, String localUrl, boolean sourceImage) {
        YmmMsg ymmMsg = YmmMsg.createImageSendMsg(toId, localUrl, sourceImage);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }

    public static YmmMsg createRemoteImageSendMsg(String toId, String remoteUrl, float width, float height) {
        // The remote URL is passed as both the full image and the thumbnail, so both point to the
        // same address.
        YmmMsg ymmMsg = YmmMsg.createRemoteImageSendMsg(toId, remoteUrl, remoteUrl, width, height);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        ((YmmImageMsgBody) ymmMsg.getBody()).setSourceImage(false);
        return ymmMsg;
    }

    /**
     * 货源详情 货源信息 司机侧私聊货主发送卡片消息
     */
    public static YmmMsg createRemoteDriverSendCargoMsg(String toId, ImDriverChatBridge.CardCargoInfo cardCargoInfo) {

        // getCargoUserInfo() is called for each field, so a null user info throws
        // NullPointerException. Fields are joined by string concatenation, so a null part shows up
        // as "null". Truck length 4.2 with type X yields "4.2米 X". The last argument is a
        // view-cargo deep link ending in the cargo id.
        YmmMsg ymmMsg = YmmMsg.createRemoteDriverSendCargoMsg(toId,
                cardCargoInfo.getCargoUserInfo().getRealNickName(),
                cardCargoInfo.getCargoUserInfo().getRealHeadPicture(),
                cardCargoInfo.getCargoUserInfo().getOrderCountStr(),
                cardCargoInfo.getCargoUserInfo().getFavorableRate(),
                cardCargoInfo.getFromArea(),
                cardCargoInfo.getToArea(),
                cardCargoInfo.getLoadDateTimeStr(),
                cardCargoInfo.getCargoName() + " " + cardCargoInfo.getPackingType(),
                cardCargoInfo.getTruckLength() + "米 " + cardCargoInfo.getTruckType(),
                "ymm://view/cargo?id=" + cardCargoInfo.getCargoId()
        );
        ymmMsg.setConversationType(6);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }

    public static YmmMsg createRemoteImageSendMsg(String toId, String remoteUrl, String thumbnailUrl, float width, float height) {
        YmmMsg ymmMsg = YmmMsg.createRemoteImageSendMsg(toId, remoteUrl, thumbnailUrl, width, height);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }

    public static YmmMsg createRemoteVideoSendMsg(String toId, String remoteUrl, String thumbnailUrl, float width, float height) {
        YmmMsg ymmMsg = YmmMsg.createRemoteVideoSendMsg(toId, remoteUrl, thumbnailUrl, width, height);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }


    public static YmmMsg createVoiceSendMsg(String toId, String localPath, int length, String remoteUrl) {
        YmmMsg ymmMsg = YmmMsg.createVoiceSendMsg(toId, localPath, length, remoteUrl);
        ymmMsg.setFrom(IMManager.INSTANCE.getCurrentUserId());
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }

    /**
     * extraInfo is passed as null, and IMManager builds the message.
     */
    public static YmmMsg createBillSendMsg(String conversationId, TradeInfoBuilder tradeInfoBuilder, int role) {
        return createBillSendMsg(conversationId, tradeInfoBuilder, null, role);
    }

    public static YmmMsg createBillSendMsg(String conversationId, TradeInfoBuilder tradeInfoBuilder, Map<String, Object> extraInfo, int role) {
        return IMManager.INSTANCE.getCargoOrderMsg(conversationId, tradeInfoBuilder, extraInfo, role);
    }

    /**
     * 创建自己增加的提示消息
     */
    public static YmmMsg createMyHintMsg(String toId, String content, boolean needSendToIM) {
        YmmMsg ymmMsg;
        ymmMsg = createSpecialTxtSendMsg(toId, content, 1, needSendToIM ? 1 : 0);
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }

    /**
     * 创建提示类型的文本消息
     */
    public static YmmMsg createHintMsg(String toId, String content) {
        // This is an ordinary text message, marked only by the messageShowType attribute set to 2.
        YmmMsg ymmMsg;
        ymmMsg = YmmMsgFactory.createTxtSendMsg(toId, content);
        ymmMsg.setAttribute("messageShowType", 2);
        ymmMsg.setChatType(YmmMsg.ChatType.Chat);
        return ymmMsg;
    }

    /**
     * The body is a plain placeholder Object, and both times equal the given serverTime. No
     * sender, recipient or chat type is set.
     */
    public static YmmMsg createTimeStampMsg(long serverTime) {
        YmmMsg ymmMsg = BizOfCommon.TIME_STAMP.createWithContent(new Object());
        ymmMsg.setLocalTime(serverTime);
        ymmMsg.setMsgTime(serverTime);
        return ymmMsg;
    }

    /**
     * Only the conversation id is set, so the message is tied to a conversation and not to a peer.
     */
    public static YmmMsg createReplyRemindMsg(String conversationId) {
        YmmMsg ymmMsg = BizOfCommon.REPLY_REMIND_HINT.createWithContent(new Object());
        ymmMsg.setConversationId(conversationId);
        return ymmMsg;
    }

    public static boolean willDiscardMsg(YmmMsg ymmMsg) {
        // && binds tighter than ||, so the "notify" type check applies only to card bodies. The
        // result is true for special-text or trade-hint bodies, notify cards, messages with an
        // empty conversation id, or messages whose isSourceServer() is true.
        return ymmMsg.getBody() instanceof YmmSpecialTxtMsgBody
                || ymmMsg.getBody() instanceof YmmTradeHintMsgBody
                || ymmMsg.getBody() instanceof YmmCardMsgBody
                && "notify".equals(((YmmCardMsgBody) ymmMsg.getBody()).getType())
                || StringUtil.isEmpty(ymmMsg.getConversationId())
                || ymmMsg.isSourceServer();
    }

    public static String getMessageContent(YmmMsg ymmMsg) {
        // The default cargo label is what remains for type-1 cargo order bodies and for the goods,
        // share_cargo_card and contact_call cards.
        String content = "[货源消息]";
        // Validity 3 is checked before the type, so it overrides any type label. The string
        // resource chosen depends on whether the message was sent or received.
        if (3 == ymmMsg.getValid()) {
            content = YmmMsg.YmmMsgDirection.SEND == ymmMsg.getDirection() ? ContextUtil.get().getString(R.string.withdraw_hint_sender) :
                    ContextUtil.get().getString(R.string.withdraw_hint_receiver);
        } else if (ymmMsg.getMsgType() == 1) {
            if (ymmMsg.getBody() instanceof YmmCommonTxtMsgBody) {
                // The text is returned unchanged, so a null content gives a null result.
                content = ((YmmCommonTxtMsgBody) ymmMsg.getBody()).getContent();
            } else if (!(ymmMsg.getBody() instanceof YmmCargoOrderMsgBody)) {
                // A type-1 message whose body is neither common text nor a cargo order gets empty
                // text.
                content = "";
            }
        } else if (ymmMsg.getMsgType() == 2) {
            content = "[图片消息]";
        } else if (ymmMsg.getMsgType() == 5) {
            content = "[语音消息]";
        } else if (ymmMsg.getMsgType() == 3) {
            content = "[视频消息]";
        } else if (ymmMsg.getMsgType() == 4) {
            content = "[位置消息]";
        } else if (ymmMsg.getMsgType() == 6) {
            content = "[文件消息]";
        } else if (ymmMsg.getMsgType() == 9) {
            content = "[通话消息]";
        } else if (ymmMsg.getMsgType() == 8) {
            // Type 8 is resolved by the card body's type string. A body that is not a card, or a
            // card type not listed, gives empty text.
            if (ymmMsg.getBody() instanceof YmmCardMsgBody) {
                String cardType = ((YmmCardMsgBody) ymmMsg.getBody()).getType();
                if ("goods".equals(cardType) || "share_cargo_card".equals(cardType) ||
                        "contact_call".equals(cardType)) {
                    // 货源相关卡片保留默认文案
                } else if ("cargo_stevedore".equals(cardType)) {
                    content = "[装货信息]";
                } else if ("transfer_accounts".equals(cardType)) {
                    content = "[转账消息]";
                } else if ("invite_comment".equals(cardType) || "invite_comment_automatic".equals(cardType)) {
                    content = "[邀请评价]";
                } else if ("finish_conversation".equals(cardType)) {
                    content = "[会话已结束]";
                } else if ("knowledge_list".equals(cardType) ||
                        "knowledge_detail".equals(cardType) ||
                        "trans_service".equals(cardType) ||
                        "consult_type_list".equals(cardType) ||
                        "intelligent_recommend_type".equals(cardType) ||
                        "intelligent_card".equals(cardType)
                ) {
                    content = "[智能客服]";
                } else {
                    content = "";
                }
            } else {
                content = "";
            }
        } else {
            // Any type code not tested above, such as 7, gets the generic other-message label.
            content = "[其他消息]";
        }
        return content;
    }

    /**
     * Only codes 1, 2, 5 and 4 map to a tag. Every other code, including 3, 6, 8 and 9, which have
     * preview labels in getMessageContent, returns "other". Validity is not checked here.
     */
    public static String getMsgTypeStr(YmmMsg ymmMsg) {
        String msgType = "other";
        if (ymmMsg.getMsgType() == 1) {
            msgType = "txt";
        } else if (ymmMsg.getMsgType() == 2) {
            msgType = "img";
        } else if (ymmMsg.getMsgType() == 5) {
            msgType = "audio";
        } else if (ymmMsg.getMsgType() == 4) {
            msgType = "loc";
        }
        return msgType;
    }
}
