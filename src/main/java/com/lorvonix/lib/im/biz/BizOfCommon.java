/*
 * Holds the shared registry of RealMsgBiz bindings, one constant per kind of message. Each BizBind
 * combines up to four binders: a CardBiz from BizOfCard or VoiceCardBiz, a menu binder, a content
 * parser from BizOfMsg, and an optional quick-action binder. A null in any slot leaves that binder
 * unset. Bubble kinds such as text, image and location use BizOfCard.chat. Centred kinds such as
 * hint, notify and timestamp use BizOfCard.hint. The last three entries set only a content parser.
 */
package com.lorvonix.lib.im.biz;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.biz.bean.CardNotifyInfo;
import com.lorvonix.lib.im.biz.bean.MemoChangeInfo;
import com.lorvonix.lib.im.biz.bean.MsgBodyChangeInfo;
import com.lorvonix.lib.im.biz.bean.WithDrawInfo;
import com.lorvonix.lib.im.ui.chat.card.CardCall;
import com.lorvonix.lib.im.ui.chat.card.CardFile;
import com.lorvonix.lib.im.ui.chat.card.CardHint;
import com.lorvonix.lib.im.ui.chat.card.CardImage;
import com.lorvonix.lib.im.ui.chat.card.CardLocation;
import com.lorvonix.lib.im.ui.chat.card.CardNotify;
import com.lorvonix.lib.im.ui.chat.card.CardReplyRemind;
import com.lorvonix.lib.im.ui.chat.card.CardText;
import com.lorvonix.lib.im.ui.chat.card.CardTimeStamp;
import com.lorvonix.lib.im.ui.chat.card.CardUnsupported;
import com.lorvonix.lib.im.ui.chat.card.CardVideo;
import com.lorvonix.lib.im_biz.BizBind;
import com.lorvonix.lib.im_biz.RealMsgBiz;

/**
 * Every binding is built once, when the class loads. Callers then share the same menu and
 * quick-action instances across all messages.
 */
public class BizOfCommon {

    /**
     * Matched by BizOfMsg.card against the type string of a card-message body. The NOTIFY binding
     * uses it to parse CardNotifyInfo.
     */
    public static final String CARD_NOTIFY = "notify";
    /**
     * The ACTION_* values are matched by BizOfMsg.cmd against the action string of an
     * action-message body. The matching binding's parser then reads that body's content.
     */
    public static final String ACTION_TIME_STAMP = "time_stamp";
    public static final String ACTION_REPLY_REMIND_HINT = "reply_remind_hint";
    public static final String ACTION_MEMO_CHANGED = "imMemoNameChange";
    public static final String ACTION_UPDATE_CONTENT = "update_content";
    public static final String ACTION_WITH_DRAW_MSG = "withdraw_message";


    //不支持的消息
    public static final RealMsgBiz UNSUPPORTED = new BizBind(BizOfCard.chat(CardUnsupported.GENERATOR), null, null);
    //文本
    public static final RealMsgBiz TEXT = new BizBind(BizOfCard.chat(CardText.GENERATOR), new TextMenuBiz(), null);
    //图片
    public static final RealMsgBiz IMAGE = new BizBind(BizOfCard.chat(CardImage.GENERATOR), new ImageMenuBiz(), null, new ImageQuickActionBiz());
    //电话
    public static final RealMsgBiz CALL = new BizBind(BizOfCard.chat(CardCall.GENERATOR), null, null);
    //位置信息
    public static final RealMsgBiz LOCATION = new BizBind(BizOfCard.chat(CardLocation.GENERATOR), new LocationMenuBiz(), null, new LocationQuickActionBiz());
    //文件
    public static final RealMsgBiz FILE = new BizBind(BizOfCard.chat(CardFile.GENERATOR), null, null);
    //视频
    public static final RealMsgBiz VIDEO = new BizBind(BizOfCard.chat(CardVideo.GENERATOR), new VideoMenuBiz(), null);
    //语音
    public static final RealMsgBiz VOICE = new BizBind(new VoiceCardBiz(), new VoiceMenuBiz(), null);

    //中间提示
    public static final RealMsgBiz HINT = new BizBind(BizOfCard.hint(CardHint.GENERATOR), null, null);
    //Notify
    public static final RealMsgBiz NOTIFY = new BizBind(BizOfCard.hint(CardNotify.GENERATOR), null, BizOfMsg.card(CARD_NOTIFY, CardNotifyInfo.class));
    //时间戳
    public static final RealMsgBiz TIME_STAMP = new BizBind(BizOfCard.hint(CardTimeStamp.GENERATOR), null, BizOfMsg.cmd(ACTION_TIME_STAMP, Object.class));
    // 用户回复提醒
    public static final RealMsgBiz REPLY_REMIND_HINT = new BizBind(BizOfCard.hint(CardReplyRemind.GENERATOR), null, BizOfMsg.cmd(ACTION_REPLY_REMIND_HINT, Object.class));

    /**
     * The card and menu slots are null, so this binding only parses the memo-change content into
     * MemoChangeInfo.
     */
    public static final RealMsgBiz CHANGE_MEMONAME = new BizBind<>(null, null, BizOfMsg.cmd(ACTION_MEMO_CHANGED, MemoChangeInfo.class));

    /**
     * Content-only binding that parses an update_content action into MsgBodyChangeInfo.
     */
    public static final RealMsgBiz UPDATE_MSG_BODY = new BizBind<>(null, null, BizOfMsg.cmd(ACTION_UPDATE_CONTENT, MsgBodyChangeInfo.class));

    /**
     * Content-only binding that parses a withdraw_message action into WithDrawInfo.
     */
    public static final RealMsgBiz WITHDRAW_MSG = new BizBind<>(null, null, BizOfMsg.cmd(ACTION_WITH_DRAW_MSG, WithDrawInfo.class));
}
