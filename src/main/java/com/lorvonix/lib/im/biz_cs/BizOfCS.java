/*
 * Registers customer-service message types as public constants, each a BizBind of three parts. The
 * first part is a card generator, wrapped by BizOfCard.chat or BizOfCard.hint, or null when
 * nothing is drawn. The second part is null in every binding here. The third part maps a server
 * type string to the class its body is parsed into, through BizOfMsg.card for card messages or
 * BizOfMsg.cmd for session commands. A binding is matched by its type string, so each string must
 * equal what the server sends, letter for letter.
 */
package com.lorvonix.lib.im.biz_cs;

import com.lorvonix.lib.im.biz.BizOfCard;
import com.lorvonix.lib.im.biz.BizOfMsg;
import com.lorvonix.lib.im.biz.bean.CardNotifyInfo;
import com.lorvonix.lib.im.biz_cs.bean.DeleteCommentInfo;
import com.lorvonix.lib.im.biz_cs.bean.IntelligentButtonsInfo;
import com.lorvonix.lib.im.biz_cs.bean.IntelligentRecommend;
import com.lorvonix.lib.im.biz_cs.bean.KnowledgeDetailInfo;
import com.lorvonix.lib.im.biz_cs.bean.KnowledgeListInfo;
import com.lorvonix.lib.im.biz_cs.bean.TextInfo;
import com.lorvonix.lib.im.biz_cs.bean.TimeoutInfo;
import com.lorvonix.lib.im.biz_cs.bean.WaitInfo;
import com.lorvonix.lib.im.biz_cs.card.CardEvaluation;
import com.lorvonix.lib.im.biz_cs.card.CardIntelligentButtons;
import com.lorvonix.lib.im.biz_cs.card.CardIntelligentRecommend;
import com.lorvonix.lib.im.biz_cs.card.CardKnowledgeDetail;
import com.lorvonix.lib.im.biz_cs.card.CardKnowledgeList;
import com.lorvonix.lib.im.biz_cs.card.CardNormal;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfo;
import com.lorvonix.lib.im.biz_trade.card.CardTradeNew;
import com.lorvonix.lib.im.ui.chat.card.CardNotify;
import com.lorvonix.lib.im.ui.chat.data.CSModel;
import com.lorvonix.lib.im_biz.BizBind;
import com.lorvonix.lib.im_biz.RealMsgBiz;

/**
 * Bindings of the customer-service messages: cards from the agent side and the session actions
 * (normal text, wait, timeout, close, delete card), like BizOfCommon.
 */
public class BizOfCS {

    //评价邀请
    public static final RealMsgBiz COMMENT = new BizBind(BizOfCard.chat(CardEvaluation.GENERATOR), null, BizOfMsg.card("invite_comment", CSModel.EvaluationForm.class));
    //自动评价邀请: shown as the evaluation bar, not in the list
    public static final RealMsgBiz COMMENT_AUTO = new BizBind<>(null, null, BizOfMsg.card("invite_comment_automatic", CSModel.EvaluationForm.class));
    /**
     * These four bindings share CardNotify and the CardNotifyInfo body and differ only by type
     * string, so a further plain notice needs only a new string here.
     */
    public static final RealMsgBiz FINISH_CONVERSATION = new BizBind(BizOfCard.hint(CardNotify.GENERATOR), null, BizOfMsg.card("finish_conversation", CardNotifyInfo.class));
    public static final RealMsgBiz TRANSFER_TO_SERVICE = new BizBind(BizOfCard.hint(CardNotify.GENERATOR), null, BizOfMsg.card("trans_service", CardNotifyInfo.class));
    public static final RealMsgBiz CAll_TO_SERVICE = new BizBind(BizOfCard.hint(CardNotify.GENERATOR), null, BizOfMsg.card("contact_call", CardNotifyInfo.class));
    public static final RealMsgBiz COMPLAINT_LIST = new BizBind(BizOfCard.hint(CardNotify.GENERATOR), null, BizOfMsg.card("complaintList", CardNotifyInfo.class));
    //知识库
    public static final RealMsgBiz KNOWLEDGE_LIST = new BizBind(BizOfCard.chat(CardKnowledgeList.GENERATOR), null, BizOfMsg.card("knowledge_list", KnowledgeListInfo.class));
    /**
     * "consult_type_list" reuses the knowledge-list card and its body class, so it renders exactly
     * like "knowledge_list".
     */
    public static final RealMsgBiz CONSULT_TYPE_LIST = new BizBind(BizOfCard.chat(CardKnowledgeList.GENERATOR), null, BizOfMsg.card("consult_type_list", KnowledgeListInfo.class));
    /**
     * The detail card is the one whose full HTML content KnowledgeDetailDialog can show.
     */
    public static final RealMsgBiz KNOWLEDGE_DETAIL = new BizBind(BizOfCard.chat(CardKnowledgeDetail.GENERATOR), null, BizOfMsg.card("knowledge_detail", KnowledgeDetailInfo.class));
    //智能卡片
    public static final RealMsgBiz INTELLIGENT_RECOMMEND_LIST = new BizBind(BizOfCard.chat(CardIntelligentRecommend.Companion.getGENERATOR()), null, BizOfMsg.card("intelligent_recommend_type", IntelligentRecommend.class));
    /**
     * Its body is IntelligentButtonsInfo, the card with a text, buttons and solved or not-solved
     * choices.
     */
    public static final RealMsgBiz INTELLIGENT_BUTTON_LIST = new BizBind(BizOfCard.chat(CardIntelligentButtons.GENERATOR), null, BizOfMsg.card("intelligent_card", IntelligentButtonsInfo.class));
    //用户发出的货源/订单
    public static final RealMsgBiz CARGO = new BizBind(BizOfCard.chat(CardTradeNew.GENERATOR), null, BizOfMsg.card("goods", TradeInfo.class));

    //会话动作
    public static final RealMsgBiz NORMAL = new BizBind(BizOfCard.hint(CardNormal.GENERATOR), null, BizOfMsg.cmd("normal", TextInfo.class));
    /**
     * "wait" and "timeout_to_close" use the same CardNormal hint as "normal" but parse different
     * body classes.
     */
    public static final RealMsgBiz WAIT = new BizBind(BizOfCard.hint(CardNormal.GENERATOR), null, BizOfMsg.cmd("wait", WaitInfo.class));
    public static final RealMsgBiz TIMEOUT = new BizBind(BizOfCard.hint(CardNormal.GENERATOR), null, BizOfMsg.cmd("timeout_to_close", TimeoutInfo.class));
    /**
     * "timeout_close" parses the same TextInfo as "normal".
     */
    public static final RealMsgBiz CLOSE = new BizBind(BizOfCard.hint(CardNormal.GENERATOR), null, BizOfMsg.cmd("timeout_close", TextInfo.class));
    /**
     * Has no card generator, so this command draws nothing itself; its body only names the
     * evaluation card to remove.
     */
    public static final RealMsgBiz DELETE_COMMENT = new BizBind<>(null, null, BizOfMsg.cmd("delete_card", DeleteCommentInfo.class));
}
