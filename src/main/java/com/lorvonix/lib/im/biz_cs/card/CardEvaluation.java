/*
 * Renders a customer-service evaluation form carried in a card message and submits the user's
 * rating. onUpdate hides the card when the form is missing or expired; otherwise it binds the form
 * and installs a submit listener. A submission sends the rating with out sequence ids for both the
 * card message and the conversation's auto comment message. On success, or on error code -512, it
 * removes both messages from the conversation, clears the cached evaluation state and tells the
 * chat screen to dismiss its evaluation bar. A separate button asks the screen to scroll to this
 * message.
 */
package com.lorvonix.lib.im.biz_cs.card;

import android.view.View;

import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.ErrorInfo;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.JsonResult;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.config.IMCookies;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.helper.CsChatHelper;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.im.ui.chat.data.CSModel;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.chat.widget.EvaluationCard;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.network.core.Call;

public class CardEvaluation extends MsgCard {
    /**
     * Factory that inflates im_card_evaluation and wraps the inflated view in this card.
     */
    public static final Generator<CardEvaluation> GENERATOR =
            new Generator<CardEvaluation>(CardEvaluation.class, R.layout.im_card_evaluation) {
                @Override
                protected CardEvaluation create(View view) {
                    return new CardEvaluation(view);
                }
            };

    private EvaluationCard card;

    protected CardEvaluation(View parent) {
        super(parent);
        card = parent.findViewById(R.id.evaluation);
    }

    @Override
    protected void onUpdate(final YmmMsg msg) {
        CSModel.EvaluationForm bodyObj = ((YmmCardMsgBody) msg.getBody()).getBodyObj();
        // expireTime is compared against epoch milliseconds and the check is inclusive: with
        // expireTime 1000 and now 1000 the card is hidden.
        if (bodyObj == null || System.currentTimeMillis() >= bodyObj.getExpireTime()) {
            card.setVisibility(View.GONE);
            return;
        }
        // Visibility is set on both paths, so the result never depends on what an earlier bind
        // left on the view.
        card.setVisibility(View.VISIBLE);
        card.setData(bodyObj);
        card.setListener((conversationId, rating, reason, tags) -> {
            String msgId = msg.getMsgId();
            // The auto comment message id is looked up when the user submits, not when the card is
            // bound, so it reflects the conversation's state at that moment.
            String csCommentAutoMsgId = CsChatHelper.getCsCommentAutoMsgId(String.valueOf(conversationId));
            String outSeqId = MsgIdGenerator.getOutSeqId(msgId);
            String outSeqId1 = MsgIdGenerator.getOutSeqId(csCommentAutoMsgId);
            CSModel.submitEvaluation(
                    new CSModel.EvaluationRequest(conversationId, rating, reason, tags, outSeqId, outSeqId1)
            ).enqueue(getContext(), new YmmBizCallback<JsonResult>(getContext()) {
                @Override
                public void onBizSuccess(JsonResult data) {
                    // The conversation is found by the message's own conversation id, while the
                    // cache below is keyed by the id the listener received.
                    Conversation conversation = Conversation.getInstance(msg.getConversationId());
                    if (conversation != null) {
                        conversation.removeMsgById(msgId);
                        conversation.removeMsgById(csCommentAutoMsgId);
                    }
                    IMCookies.clearCsEvaluateCache(String.valueOf(conversationId));
                    ImEventDispatcher.INSTANCE.getDispatcher(msg.getConversationId())
                            .dispatchDismissEvaluateBar();
                    ToastUtil.showToast(ContextUtil.get(), R.string.evaluation_success);
                }

                @Override
                public void onError(Call call, ErrorInfo errorInfo) {
                    // super runs first for every error; the cleanup below applies only to code
                    // -512 and, unlike success, shows no toast.
                    super.onError(call, errorInfo);
                    if (errorInfo.getErrorCode() == -512) {
                        Conversation conversation = Conversation.getInstance(msg.getConversationId());
                        if (conversation != null) {
                            conversation.removeMsgById(msgId);
                            conversation.removeMsgById(csCommentAutoMsgId);
                        }
                        IMCookies.clearCsEvaluateCache(String.valueOf(conversationId));
                        ImEventDispatcher.INSTANCE.getDispatcher(msg.getConversationId())
                                .dispatchDismissEvaluateBar();
                    }
                }
            });
            // Counted right after the request is queued, so each submission attempt is tracked
            // whatever the server answers.
            StatsTracker.statsTap("onlineSession-window", "Invitation_card_submission");
        });
        card.setOnBadButtonClickListener(v ->
                ImEventDispatcher.INSTANCE.getDispatcher(msg.getConversationId())
                        .dispatchScrollToEndWithInScreen(msg.getMsgId()));
    }
}
