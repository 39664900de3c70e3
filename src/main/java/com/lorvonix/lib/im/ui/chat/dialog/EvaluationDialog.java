/*
 * Shows a bottom-anchored dialog holding an EvaluationCard and submits the user's customer-service
 * evaluation. show(YmmMsg) has to run before any submit: it stores the message, its card body and
 * the EvaluationForm that onSubmit later reads. On submit, the dialog decides which of two message
 * ids is the invite comment and which is the automatic comment, maps both with
 * MsgIdGenerator.getOutSeqId, and posts an EvaluationRequest through IMChatPageApi, doing the work
 * on IO and delivering results on the main thread. On success, and also on error code -512, it
 * removes both messages from the Conversation, clears the cached evaluation for the conversation
 * and notifies the optional OnSubmitCallback.
 */
package com.lorvonix.lib.im.ui.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mb.lib.network.core.BizObserver;
import com.mb.lib.network.error.ErrorInfo;
import com.mb.lib.network.response.BaseResponse;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.service.FrameworkService;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.base.util.ext.RxjavaExKt;
import com.lorvonix.lib.im.config.IMCookies;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.helper.CsChatHelper;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.im.ui.chat.data.CSModel;
import com.lorvonix.lib.im.ui.chat.model.api.IMChatPageApi;
import com.lorvonix.lib.im.ui.chat.model.entity.EvaluationRequest;
import com.lorvonix.lib.im.ui.chat.widget.EvaluationCard;
import com.lorvonix.lib.im.ui.easeui.R;

/**
 * Registers itself as the card's submit listener, so a submit on the EvaluationCard lands in
 * onSubmit below.
 */
public class EvaluationDialog extends Dialog implements EvaluationCard.OnSubmitListener {

    private EvaluationCard mEvaluateCard;

    private CSModel.EvaluationForm mEvaluationForm;

    private YmmMsg mYmmMsg;
    private YmmCardMsgBody mYmmCardMsgBody;

    private OnSubmitCallback mOnSubmitCallback;

    public EvaluationDialog(Context context) {
        super(context);
        AppMethodBeat.i(259374);
        // initWindow must run before initLayout, because requestFeature has to be called before
        // setContentView or Android throws.
        initWindow();
        initLayout();
        AppMethodBeat.o(259374);
    }

    private void initWindow() {
        AppMethodBeat.i(259375);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full width and content height, anchored at the bottom with a 0.4 dim behind it, gives a
        // bottom-sheet look.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.windowAnimations = R.style.IOSStyle_Animation_Dialog;
        attributes.gravity = Gravity.BOTTOM;
        window.setDimAmount(0.4f);
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.color.black);

        // Back and taps outside the card both dismiss the dialog without submitting.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        AppMethodBeat.o(259375);
    }

    private void initLayout() {
        AppMethodBeat.i(259376);
        mEvaluateCard = new EvaluationCard(getContext());
        mEvaluateCard.setListener(this);
        setContentView(mEvaluateCard);
        AppMethodBeat.o(259376);
    }

    /**
     * The message body must be a YmmCardMsgBody whose body object is a CSModel.EvaluationForm,
     * otherwise the casts throw ClassCastException; the fields are set before super.show so
     * onSubmit always sees this message.
     */
    public void show(YmmMsg message) {
        AppMethodBeat.i(259377);
        mYmmCardMsgBody = (YmmCardMsgBody) message.getBody();
        mEvaluationForm = (CSModel.EvaluationForm) mYmmCardMsgBody.getBodyObj();
        mEvaluateCard.setData(mEvaluationForm);
        mYmmMsg = message;
        super.show();
        AppMethodBeat.o(259377);
    }

    @Override
    public void onSubmit(long conversationId, int evalSolveResult, int evalResultCode, int evalUnsatisfyLableCode) {
        AppMethodBeat.i(259378);
        String originCommentMsgId;
        String originCommentAutoMsgId;
        // The shown card supplies one of the two ids and CsChatHelper supplies the other, looked
        // up by the form's conversation id; for an "invite_comment" card its own id is the invite
        // id, and for any other type its own id is taken as the automatic one.
        if ("invite_comment".equals(mYmmCardMsgBody.getType())) {
            originCommentMsgId = mYmmMsg.getMsgId();

            originCommentAutoMsgId = CsChatHelper.getCsCommentAutoMsgId(String.valueOf(mEvaluationForm.getConversationId()));
        } else {
            originCommentMsgId = CsChatHelper.getCsCommentMsgId(String.valueOf(mEvaluationForm.getConversationId()));
            originCommentAutoMsgId = mYmmMsg.getMsgId();
        }

        // Both ids go through the same conversion before they are put into the request.
        String inviteCommentImMsgId = MsgIdGenerator.getOutSeqId(originCommentMsgId);
        String inviteCommentAutomaticImMsgId = MsgIdGenerator.getOutSeqId(originCommentAutoMsgId);

        // Uses the entity EvaluationRequest from model.entity, not CSModel.EvaluationRequest, and
        // the conversationId that the card passed in.
        FrameworkService.network().getService(IMChatPageApi.class).submitEvaluation(
                        new EvaluationRequest(conversationId,
                                evalSolveResult, evalResultCode, evalUnsatisfyLableCode,
                                inviteCommentImMsgId,
                                inviteCommentAutomaticImMsgId))
                .compose(RxjavaExKt.schedulersIoMain())
                .subscribe(new BizObserver<BaseResponse>() {
                    @Override
                    public void onBizSuccess(BaseResponse result) {
                        AppMethodBeat.i(259371);
                        // The Conversation is looked up by the message's conversation id and may
                        // be null, in which case the message removal is skipped but the cache is
                        // still cleared.
                        Conversation conversation = Conversation.getInstance(mYmmMsg.getConversationId());
                        if (conversation != null) {
                            conversation.removeMsgById(originCommentMsgId);
                            conversation.removeMsgById(originCommentAutoMsgId);
                        }
                        // The cache is keyed by the conversationId that the card passed to
                        // onSubmit, not by the message's conversation id.
                        IMCookies.clearCsEvaluateCache(String.valueOf(conversationId));

                        ToastUtil.showToast(ContextUtil.get(), R.string.evaluation_success);
                        if (mOnSubmitCallback != null) {
                            mOnSubmitCallback.onSubmitSuccess();
                        }
                        AppMethodBeat.o(259371);

                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        AppMethodBeat.i(259372);
                        // Calls the base handling first, and for every error code other than -512
                        // nothing else is done.
                        super.onError(error);
                        if (error.getErrorCode() == -512) {
                            // -512: clear the evaluation card state as on success, without the toast
                            Conversation conversation = Conversation.getInstance(mYmmMsg.getConversationId());
                            if (conversation != null) {
                                conversation.removeMsgById(originCommentMsgId);
                                conversation.removeMsgById(originCommentAutoMsgId);
                            }
                            IMCookies.clearCsEvaluateCache(String.valueOf(conversationId));
                            if (mOnSubmitCallback != null) {
                                mOnSubmitCallback.onSubmitSuccess();
                            }
                        }
                        AppMethodBeat.o(259372);
                    }
                });

        // 客服评价结果弹窗点击评价
        StatsTracker.statsTap("onlineSession-window", "Service_evaluation_card_evaluation");
        AppMethodBeat.o(259378);
    }

    /**
     * May stay null; both result paths check it before calling it.
     */
    public void setOnSubmitCallback(OnSubmitCallback onSubmitCallback) {
        mOnSubmitCallback = onSubmitCallback;
    }

    /**
     * Called on the main thread after a successful submit or a -512 error.
     */
    public interface OnSubmitCallback {
        void onSubmitSuccess();
    }
}
