/*
 * Sends IM messages on behalf of the logged-in user. Every path builds a YmmMsg through
 * YmmMsgFactory, stamps the sender's identity with setBasicAttr and hands the message to
 * IMManager. Text and bill sends share sendTextMessage. On success, its callback sends any text
 * returned by SensibleChecker as a follow-up to the same recipient; on failure, it can show a
 * toast. Voice sends copy recipient and cargo fields from a VoiceParamBuilder and report success
 * or failed strings to its listener. Group methods send one separate message to each user, with
 * toasts turned off.
 */
package com.lorvonix.lib.im.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvonix.biz.host.api.cargo.CargoFormatter;
import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.account.data.UserProfile;
import com.lorvonix.lib.commonbusiness.ymmbase.place.PlaceManager;
import com.lorvonix.lib.commonbusiness.ymmbase.util.AppClientUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.ExtraData;
import com.lorvonix.lib.im.base.bean.msg.YmmAudioMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmMsgBody;
import com.lorvonix.lib.im.base.listener.YmmImCallBack;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfoBuilder;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.AvatarUtil;
import com.lorvonix.lib.im.verify.SensibleChecker;
import com.lorvonix.lib.lib_im_service.VoiceParamBuilder;
import com.lorvonix.lib.lib_im_service.callback.VoiceSendListener;
import com.lorvonix.lib.lib_im_service.data.ChatEntrance;
import com.lorvonix.lib.lib_im_service.data.GroupCargoChatData;
import com.lorvonix.lib.lib_im_service.data.ICargoChatData;
import com.lorvonix.lib.lib_im_service.data.IRouteChatData;
import com.lorvonix.lib.lib_im_service.data.User2ImAcountBean;

import java.util.List;

public class ChatInterface {

    /**
     * Main-looper handler shared by all sends; the delayed sensitive-word follow-up and the error
     * toasts both run through it on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 发送文本消息
     *
     * @param ymmMsg     消息
     * @param isShowToast 发送失败时是否提示
     */
    private static void sendTextMessage(final YmmMsg ymmMsg, final boolean isShowToast, long userId) {
        // Sender fields must be stamped before sendMsg, since IMManager receives the message as it
        // stands at that call.
        setBasicAttr(ymmMsg);

        ymmMsg.setImCallBack(new YmmImCallBack() {
            @Override
            public void onSuccess() {
                //敏感词处理
                final String result = SensibleChecker.getInstance().checkSensible(ymmMsg);
                // A non-empty checker result is sent 100 ms later as a separate text to
                // ymmMsg.getTo(). That follow-up goes through sendYmmTextMessage, which attaches
                // no callback here, so it triggers no further check or toast.
                if (!TextUtils.isEmpty(result)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendYmmTextMessage(result, 0, ymmMsg.getTo());
                        }
                    }, 100);
                }
            }

            @Override
            public void onError(final int code, String desc, ExtraData extraData) {
                // Posting to the main-looper handler runs the toast on the UI thread, whichever
                // thread reports the error. Code 210 selects the refuse-chat text; any other code
                // shows the generic failure text.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowToast) {
                            if (code == 210) {
                                ToastUtil.showToast(ContextUtil.get(),
                                        ContextUtil.get().getString(R.string.other_refuse_chat));
                            } else {
                                ToastUtil.showToast(ContextUtil.get(),
                                        ContextUtil.get().getString(R.string.send_message_fail));
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

        IMManager.INSTANCE.sendMsg(ymmMsg);
    }

    /**
     * Stamps the sender's id, name, avatar, entrance, platform and client type onto the body. A
     * null profile yields an empty name and avatar, but the user id is still read from the account
     * service. A null body leaves the message untouched.
     */
    private static void setBasicAttr(YmmMsg ymmMsg) {
        AccountService userManager = ApiManager.getImpl(AccountService.class);
        UserProfile userInfo = userManager.getAccount();

        if (ymmMsg.getBody() != null) {
            YmmMsgBody body = ymmMsg.getBody();
            body.setUserId(userManager.getUserIdAsLong());
            body.setUserName(userInfo == null ? "" : userInfo.getUserName());
            body.setUseravatar(userInfo != null ? AvatarUtil.getAvatarUrl(userInfo.getAvatarPicture()) : "");
            // Overwrites any entrance the factory set with ENTRANCE_OTHER for every message sent
            // from this class.
            body.setEntrance(ChatEntrance.ENTRANCE_OTHER.getKey());
            body.setPlatform("android"); //平台 'android'
            body.setBundleId(AppClientUtil.getCurrentAppClientType());
        }
    }

    private static void sendYmmTextMessage(String text, int isOfferDriver, String userId) {
        YmmMsg ymmMsg = YmmMsgFactory.createSpecialTxtSendMsg(userId, text, isOfferDriver, 0);
        setBasicAttr(ymmMsg);
        IMManager.INSTANCE.sendMsg(ymmMsg);
    }
    /**
     * 发送语音消息
     */
    public static void sendVoiceMessage(VoiceParamBuilder paramBuilder) {
        // Uses conversation type 1 for callers that do not choose one.
        sendVoiceMessage(paramBuilder, 1);
    }

    /**
     * 语音消息发送
     * @param paramBuilder 发送消息参数
     * @param conversationType 会话类型
     */
    public static void sendVoiceMessage(VoiceParamBuilder paramBuilder, int conversationType) {
        // A null builder is dropped silently and no listener is notified.
        if (paramBuilder == null) {
            return;
        }
        // The next line casts the body to YmmAudioMsgBody to attach voiceContent, so
        // createVoiceSendMsg must return an audio body.
        YmmMsg ymmMsg = YmmMsgFactory.createVoiceSendMsg(paramBuilder.imUserid, paramBuilder.filePath,
                paramBuilder.duration, null);
        ((YmmAudioMsgBody) ymmMsg.getBody()).setVoiceContent(paramBuilder.voiceContent);
        ymmMsg.setConversationType(conversationType);
        // The cargo id is set only when positive; zero or a negative value leaves the factory's
        // value in place.
        if (paramBuilder.cargoId > 0) {
            ymmMsg.getBody().setCargoId(paramBuilder.cargoId);
        }

        long userId = paramBuilder.userId;
        // Recipient overrides below apply only when present: a user id above 0, or a non-empty
        // name or avatar. Otherwise the values from the factory stay.
        setBasicAttr(ymmMsg);
        if (userId > 0) {
            ymmMsg.setToUserId(String.valueOf(userId));
        }
        if (!TextUtils.isEmpty(paramBuilder.userName)) {
            ymmMsg.setToUserName(paramBuilder.userName);
        }
        if (!TextUtils.isEmpty(paramBuilder.userAvatar)) {
            ymmMsg.setToUserAvatar(paramBuilder.userAvatar);
        }
        //货源信息
        ymmMsg.setAttribute("startCity", paramBuilder.startCity);
        // Like startCity, these cargo attributes are copied as-is, even when the builder fields
        // are null or empty.
        ymmMsg.setAttribute("endCity", paramBuilder.endCity);
        ymmMsg.setAttribute("cargoStatus", paramBuilder.cargoStatus);
        ymmMsg.setAttribute("cargoMessage", paramBuilder.cargoMessage);

        // The listener sees only the strings "success" or "failed"; error codes and progress are
        // not passed on.
        final VoiceSendListener listener = paramBuilder.listener;
        ymmMsg.setImCallBack(new YmmImCallBack() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSendResult("success");
                }
            }

            @Override
            public void onError(int errorCode, String cause, ExtraData extraData) {
                if (listener != null) {
                    listener.onSendResult("failed");
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        IMManager.INSTANCE.sendMsg(ymmMsg);
    }

    /**
     * 群发消息使用，服务发送
     *
     * @param text  文本消息
     * @param users 目标用户信息
     */
    /* package */static void sendGroupTextMessage(String text, List<User2ImAcountBean> users, GroupCargoChatData cargoData) {
        // Null or empty text becomes a single space, e.g. "" → " ", so every recipient still gets
        // a message.
        text = TextUtils.isEmpty(text) ? " " : text;
        YmmMsg ymmMsg;
        for (User2ImAcountBean user : users) {
            ymmMsg = YmmMsgFactory.createTxtSendMsg(user.getImUserName(), text);
            ymmMsg.setAttribute("serverSend", 2);  //服务发送
            if (cargoData != null) {
                ymmMsg.getBody().setCargoId(cargoData.getGoodsId());
            }

            // Passing false suppresses failure toasts for bulk sends, but the sensitive-word
            // follow-up still goes to each recipient.
            sendTextMessage(ymmMsg, false, user.getUserId());
        }
    }

    @Deprecated
    public static void sendGroupGoodsMessage(long cargoId, String route, String goods, List<User2ImAcountBean> users) {
        YmmMsg ymmMsg;
        for (User2ImAcountBean user : users) {
            TradeInfoBuilder bill = new TradeInfoBuilder()
                    .setRoute(route)//路线
                    .setGoods(goods)//货源信息
                    .setDeposit(0)
                    .setDepositStatus("0")//押金状态
                    .setCargoId(cargoId)
                    .setOrderId(0L)
                    .setIm_card_gray(0)
                    .setShipperCard(null)
                    .setDriverCard(null);
            // Each user gets a separate bill message built from a fresh TradeInfoBuilder with
            // identical route, goods and cargo id, and zero or null for deposit, order and cards.
            ymmMsg = YmmMsgFactory.createBillSendMsg(user.getImUserName(), bill, 2);
            sendTextMessage(ymmMsg, false, user.getUserId());
        }

    }

    public static void sendGroupGoodsMessage(GroupCargoChatData data) {
        if (data == null) {
            return;
        }

        YmmMsg ymmMsg;
        // The unchecked double cast assumes every element is a User2ImAcountBean; any other
        // element type throws ClassCastException when the loop reaches it.
        List<User2ImAcountBean> users = (List<User2ImAcountBean>) (List) data.getUsers();
        for (User2ImAcountBean user : users) {
            // composeRouteInfo and composeGoodsInfo run again for each user, producing the same
            // strings every time.
            TradeInfoBuilder bill = new TradeInfoBuilder()
                    .setRoute(composeRouteInfo(data))//路线
                    .setGoods(composeGoodsInfo(data))//货源信息
                    .setDeposit(0)
                    .setDepositStatus("0")//押金状态
                    .setCargoId(data.getGoodsId())
                    .setOrderId(0L)
                    .setIm_card_gray(0)
                    .setShipperCard(null)
                    .setDriverCard(null);
            ymmMsg = YmmMsgFactory.createBillSendMsg(user.getImUserName(), bill, 2);
            sendTextMessage(ymmMsg, false, user.getUserId());
        }

    }

    /**
     * Builds the goods description from truck lengths, truck types, weight, capacity and their
     * ranges. A cargo name is added only when the data also implements ICargoChatData.
     */
    private static String composeGoodsInfo(IRouteChatData data) {
        CargoFormatter.Builder builder = new CargoFormatter.Builder()
                .setTruckLengthSet(data.getTruckLengths())
                .setTruckTypeSet(data.getTruckTypeSet(), false)
                .setWeight(data.getWeight())
                .setCapacity(data.getCapacity())
                .setWeightRange(data.getWeightRange())
                .setCapacityRange(data.getCapacityRange());

        if (data instanceof ICargoChatData) {
            builder.setCargoName(((ICargoChatData) data).getCargoName());
        }

        return CargoFormatter.format(builder).toString();
    }

    /**
     * Joins the full place names of start and end with a spaced em dash, e.g. start A and end B
     * give "A — B".
     */
    private static String composeRouteInfo(IRouteChatData data) {
        return PlaceManager.getInstance(ContextUtil.get()).getFullName(data.getStart())
                + " \u2014 " + PlaceManager.getInstance(ContextUtil.get()).getFullName(data.getEnd());
    }
}
