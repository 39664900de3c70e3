/*
 * Runs a customer-service chat that reacts to server command messages: queue-wait notices, wait
 * cancellation, timeout countdowns, card deletion and plain messages, all landing in the shared
 * message list. Instances are cached per conversation id through the base class registry, so
 * repeat lookups for the same customer-service user return one object. handleCmdMsg keeps two
 * references into the message list, lastWait and lastTimeout, so later commands can update or
 * remove the card an earlier command inserted. The id checks at the end compare the chat partner's
 * id against fixed values to switch features on.
 */
package com.lorvonix.lib.im.data;

import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.biz_cs.TimeoutHelper;
import com.lorvonix.lib.im.biz_cs.bean.DeleteCommentInfo;
import com.lorvonix.lib.im.biz_cs.bean.WaitInfo;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im_biz.MsgCard;

import java.util.List;

public class CSConversation extends Conversation {
    /**
     * The wait card currently shown. A newer wait notice updates or replaces it, and cancel_wait
     * removes it and sets this to null.
     */
    private YmmMsg lastWait;
    /**
     * The timeout_to_close message currently in the list, held so that removeTimeout can take it
     * out again.
     */
    private YmmMsg lastTimeout;

    /**
     * Set true by "wait" and false by "cancel_wait" and "timeout_close"; "normal" and the other
     * actions leave it unchanged.
     */
    private boolean isInQueueState = false;//是否处于排队状态

    /**
     * Builds the id from the customer-service user's IM id, then reuses the cached instance or
     * creates and registers one. selfInfo only matters when the instance is first created.
     */
    public static CSConversation getInstance(UserInfo selfInfo, UserInfo csInfo) {
        AppMethodBeat.i(258350);
        String conversationId = IMManager.INSTANCE.getConversationId(4, 0, csInfo.getUserIMId());
        CSConversation conversation = getInstance(conversationId);
        if (conversation == null) {
            conversation = new CSConversation(conversationId, selfInfo, csInfo);
            Conversation.addInstance(conversation.getId(), conversation);
        }
        AppMethodBeat.o(258350);
        return conversation;
    }

    /**
     * Returns null both when nothing is registered under the id and when the registered
     * conversation is of another subclass.
     */
    public static CSConversation getInstance(String conversationId) {
        AppMethodBeat.i(258351);
        Conversation conversation = Conversation.getInstance(conversationId);
        if (conversation instanceof CSConversation) {
            CSConversation csConversation = (CSConversation) conversation;
            AppMethodBeat.o(258351);
            return csConversation;
        }
        AppMethodBeat.o(258351);
        return null;
    }

    public CSConversation(String id, UserInfo userInfo, UserInfo chatInfo) {
        super(id, userInfo, chatInfo);
        AppMethodBeat.i(258352);
        setConversationType(4);
        AppMethodBeat.o(258352);
    }

    public boolean isInQueueState() {
        return isInQueueState;
    }

    public void setInQueueState(boolean inQueueState) {
        isInQueueState = inQueueState;
    }

    /**
     * Does nothing when no timeout card is held; after a removal the field is null, so a second
     * call is a no-op.
     */
    public void removeTimeout() {
        AppMethodBeat.i(258353);
        if (lastTimeout != null) {
            removeMessage(lastTimeout);
            lastTimeout = null;
        }
        AppMethodBeat.o(258353);
    }

    @Override
    protected void handleCmdMsg(YmmMsg msg) {
        AppMethodBeat.i(258354);
        super.handleCmdMsg(msg);
        // The body is cast to an action body without a check, so every command message reaching
        // this method must carry one; its action string selects the case.
        YmmActionMsgBody body = (YmmActionMsgBody) msg.getBody();
        Log.d("CS---", body.getAction());
        switch (body.getAction()) {
            case "normal":
                insertMessage(msg);
                break;

            case "wait":
                isInQueueState = true;
                List<YmmMsg> msgs = getMessages();
                YmmMsg last = null;
                if (msgs.size() > 0) {
                    last = msgs.get(msgs.size() - 1);
                }
                // Only notices not older than the newest listed message are applied. For example,
                // if the list ends at time 200, a notice stamped 150 is dropped, although
                // isInQueueState was already set true above.
                if (last == null || last.getMsgTime() <= msg.getMsgTime()) {
                    if (lastWait != null) {
                        WaitInfo waitInfo1 = (WaitInfo) ((YmmActionMsgBody) lastWait.getBody()).getBodyObj();
                        WaitInfo waitInfo2 = (WaitInfo) ((YmmActionMsgBody) msg.getBody()).getBodyObj();
                        // An unchanged wait number leaves everything as it is. If the wait card is
                        // still last, its body is swapped in place so the list order holds;
                        // otherwise the old card is removed and the new message appended, moving
                        // the wait card to the bottom.
                        if (!waitInfo2.getWaitNum().equals(waitInfo1.getWaitNum())) {
                            if (last == lastWait) {
                                ((YmmActionMsgBody) lastWait.getBody()).setBodyObj(waitInfo2);
                            } else {
                                removeMessage(lastWait);
                                insertMessage(msg);
                                lastWait = msg;
                            }
                        }
                    } else {
                        insertMessage(msg);
                        lastWait = msg;
                    }
                }
                break;

            case "cancel_wait":
                isInQueueState = false;
                if (lastWait != null) {
                    removeMessage(lastWait);
                }
                lastWait = null;
                break;

            case "timeout_close":
                // The close notice is inserted first, then the pending countdown card is taken out
                // of the list.
                insertMessage(msg);
                isInQueueState = false;
                removeTimeout();
                break;

            case "timeout_to_close":
                // Kept so that removeTimeout can drop this card later. Each countdown tick
                // refreshes every card bound to the message. Finishing changes nothing, so the
                // card stays until timeout_close, removeTimeout or a newer timeout notice.
                removeTimeout();
                lastTimeout = msg;
                TimeoutHelper.getInstance().startCount(msg, new CountDown.Callback() {
                    @Override
                    public void onCount(CountDown countDown, int count) {
                        AppMethodBeat.i(258349);
                        for (MsgCard card : MsgCard.findAllBoundCards(msg)) {
                            card.update();
                        }
                        AppMethodBeat.o(258349);
                    }

                    @Override
                    public void onFinish(CountDown countDown) {

                    }
                });
                insertMessage(msg);
                break;

            case "delete_card":
                // Hides the evaluation bar for this conversation before looking for the card to
                // delete.
                ImEventDispatcher.INSTANCE.getDispatcher(msg.getConversationId()).dispatchDismissEvaluateBar();

                DeleteCommentInfo deleteCommentInfo = (DeleteCommentInfo) ((YmmActionMsgBody) msg.getBody()).getBodyObj();
                List<YmmMsg> messages = getMessages();
                for (YmmMsg temp : messages) {
                    // Rebuilds the full message id from this conversation's id and the server id
                    // carried in the delete info. Only the first match is removed, and the loop
                    // breaks right after, so the list is not iterated further once it has changed.
                    String msgId = MsgIdGenerator.generateMsgId(getId(), deleteCommentInfo.getMsgId());
                    if (msgId.equals(temp.getMsgId())) {
                        removeMessage(temp);
                        break;
                    }
                }
                break;
        }
        AppMethodBeat.o(258354);
    }

    @Override
    protected void setupMsgAttr(YmmMsg msg) {
        AppMethodBeat.i(258355);
        super.setupMsgAttr(msg);
        // Runs after the base setup, so every message prepared in this conversation leaves with
        // the customer-source flag set to true.
        msg.setCustomerSource(true);
        AppMethodBeat.o(258355);
    }

    public boolean isRealCustomerService() {
        AppMethodBeat.i(258356);
        long id = getChatInfo().getId();
        // Matches three fixed ids. isSupportEvaluateCard accepts these plus 99999008, and 99999008
        // on its own makes isCompanyCustomerService true.
        boolean isRealCustomerService = id == 600608457610864272L || id == 9289918188L
                || id == 215842931L;
        AppMethodBeat.o(258356);
        return isRealCustomerService;
    }

    public boolean isSupportEvaluateCard() {
        AppMethodBeat.i(258357);
        long id = getChatInfo().getId();
        boolean isSupportEvaluateCard = id == 600608457610864272L || id == 9289918188L || id == 215842931L || id == 99999008L;
        AppMethodBeat.o(258357);
        return isSupportEvaluateCard;
    }

    public boolean isCompanyCustomerService() {
        AppMethodBeat.i(258358);
        long id = getChatInfo().getId();
        boolean isCompanyCustomerService = id == 99999008L;
        AppMethodBeat.o(258358);
        return isCompanyCustomerService;
    }

    public boolean supportFuzzyKnowledge() {
        AppMethodBeat.i(258359);
        // Gives the same answer as isSupportEvaluateCard: true for the three ids above or for
        // 99999008.
        boolean isSupport = isRealCustomerService() || isCompanyCustomerService();
        AppMethodBeat.o(258359);
        return isSupport;
    }
}
