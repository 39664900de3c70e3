/*
 * Marks cargo-order and trade card messages as grayed, stores the flag in the message and reports
 * it through a callback. A message that already carries the flag is left alone. One older than 30
 * days is flagged locally without a network call. Otherwise the server is asked for the message's
 * gray status, and only a positive answer sets the flag. The two message kinds differ in where the
 * flag is kept and in which id is sent to the server.
 */
package com.lorvonix.lib.im.ui.chat.util;

import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.util.JsonUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.api.ImMessageService;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCargoOrderMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.base.util.ServerTimeUtil;
import com.lorvonix.lib.im.bean.GetMsgGrayStatusRequest;
import com.lorvonix.lib.im.bean.GetMsgGreyStatusResponse;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfo;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.network.core.ServiceManager;

public class CargoGrayUtil {

    /**
     * Every call in updateCardGrayStatus passes imCardGray as true; when the message is not
     * flagged, nothing is reported.
     */
    public interface OnGrayStatusUpdateCallBack {
        void onStatusUpdate(String msgId, boolean imCardGray);
    }

    /**
     * Returns early for a null message, for a body that is neither a cargo order nor a card, for a
     * card whose parsed object is not a TradeInfo, and for a message whose flag is already 1.
     */
    public static void updateCardGrayStatus(YmmMsg ymmMsg, OnGrayStatusUpdateCallBack callBack) {
        if (ymmMsg == null) {
            return;
        }
        if (!(ymmMsg.getBody() instanceof YmmCargoOrderMsgBody)
                && !(ymmMsg.getBody() instanceof YmmCardMsgBody)) {
            return;
        }

        if (ymmMsg.getBody() instanceof YmmCargoOrderMsgBody) {
            final YmmCargoOrderMsgBody bodyTest =
                    (YmmCargoOrderMsgBody) ymmMsg.getBody();
            if (bodyTest.getImCardGray() == 1) {
                return;
            }
            // 超过30天也可以直接执行灰度更新DB
            if (ServerTimeUtil.getUnaccurateServertime() - ymmMsg.getMsgTime() > 30 * 24 * 3600 * 1000L) {
                // Past the threshold of 30 * 24 * 3600 * 1000L = 2,592,000,000 ms (the L makes the
                // last multiply long, since the product is too big for an int), the flag is set
                // and saved without asking the server.
                bodyTest.setImCardGray(1);
                IMManager.INSTANCE.updateMessage(ymmMsg.getConversationId(), ymmMsg);
                if (callBack != null) {
                    callBack.onStatusUpdate(ymmMsg.getMsgId(), true);
                }
                return;
            }

            // The cargo request is keyed by the local message id; an empty id ends the call before
            // any request is sent.
            GetMsgGrayStatusRequest grayRequest = new GetMsgGrayStatusRequest();
            grayRequest.setMessageId(ymmMsg.getMsgId());
            if (StringUtil.isEmpty(ymmMsg.getMsgId())) {
                return;
            }
            ServiceManager.getService(ImMessageService.class)
                    .getMsgStatus(grayRequest)
                    .enqueue(new YmmSilentCallback<GetMsgGreyStatusResponse>(ContextUtil.get()) {
                        @Override
                        public void onBizSuccess(GetMsgGreyStatusResponse response) {
                            if (response != null) {
                                // Only a gray result changes anything: the body flag, a local
                                // attribute and the stored message are updated before the caller
                                // is told.
                                boolean grey = response.getData().isGrey();
                                if (grey) {
                                    bodyTest.setImCardGray(1);
                                    ymmMsg.setAttribute("im_card_gray_local", 1);
                                    IMManager.INSTANCE.updateMessage(ymmMsg.getConversationId(), ymmMsg);
                                    if (callBack != null) {
                                        callBack.onStatusUpdate(ymmMsg.getMsgId(), grey);
                                    }
                                }
                            }
                        }
                    });
        } else if (ymmMsg.getBody() instanceof YmmCardMsgBody) {
            final YmmCardMsgBody body = (YmmCardMsgBody) ymmMsg.getBody();
            if (body.getBodyObj() instanceof TradeInfo) {
                final TradeInfo tradeInfo =
                        (TradeInfo) ((YmmCardMsgBody) ymmMsg.getBody()).getBodyObj();
                if (tradeInfo.getIm_card_gray() == 1) {
                    return;
                }

                GetMsgGrayStatusRequest grayRequest = new GetMsgGrayStatusRequest();
                String msgId = ymmMsg.getMsgId();
                // Card messages are looked up on the server by the out-sequence id derived from
                // the local id, together with the sender and receiver uids.
                String outSeqId = MsgIdGenerator.getOutSeqId(msgId);
                grayRequest.setMessageId(outSeqId);
                grayRequest.setFromUid(ymmMsg.getFrom());
                grayRequest.setToUid(ymmMsg.getTo());
                if (StringUtil.isEmpty(outSeqId)) {
                    return;
                }
                long msgTime = ymmMsg.getMsgTime();
                // A message time of 0 falls back to the local time, so the age check works from a
                // real timestamp.
                if (msgTime == 0) {
                    msgTime = ymmMsg.getLocalTime();
                }
                // 超过30天也可以直接执行灰度更新DB
                if (ServerTimeUtil.getUnaccurateServertime() - msgTime > 30 * 24 * 3600 * 1000L) {
                    tradeInfo.setIm_card_gray(1);
                    // The flag is set on the parsed TradeInfo, so it is serialized back into the
                    // body content before saving, keeping the stored content in step with the
                    // object.
                    body.setContent(JsonUtil.toJson(tradeInfo));
                    IMManager.INSTANCE.updateMessage(ymmMsg.getConversationId(), ymmMsg);
                    if (callBack != null) {
                        callBack.onStatusUpdate(ymmMsg.getMsgId(), true);
                    }
                    return;
                }

                // The callback reports the local message id, not the out-sequence id used in the
                // request.
                final String finalMsgId = msgId;
                ServiceManager.getService(ImMessageService.class)
                        .getMsgStatus(grayRequest)
                        .enqueue(new YmmSilentCallback<GetMsgGreyStatusResponse>(ContextUtil.get()) {
                            @Override
                            public void onBizSuccess(GetMsgGreyStatusResponse response) {
                                if (response != null) {
                                    boolean grey = response.getData().isGrey();
                                    if (grey) {
                                        tradeInfo.setIm_card_gray(1);
                                        body.setContent(JsonUtil.toJson(tradeInfo));
                                        IMManager.INSTANCE.updateMessage(ymmMsg.getConversationId(), ymmMsg);
                                        if (callBack != null) {
                                            callBack.onStatusUpdate(finalMsgId, grey);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

}
