/*
 * Tracks customer-service evaluation cards: a message listener registered through init picks out
 * card messages and stores each invitation's message id in IMCookies under its conversation id,
 * with automatic and manual invitations kept in separate stores. getLastEvaluationMsg rescans a
 * conversation's stored messages for an unexpired automatic invitation. The static getters read
 * the stored ids back.
 */
package com.lorvonix.lib.im.helper;

import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.listener.IYmmImMessageListener;
import com.lorvonix.lib.im.config.IMCookies;
import com.lorvonix.lib.im.listener.DefaultYmmImMessageListener;
import com.lorvonix.lib.im.sdk.IMChatClient;
import com.lorvonix.lib.im.ui.chat.data.CSModel;
import com.lorvonix.lib.im.ymm.YmmIMMsgParser;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CsChatHelper {
    /**
     * Receives message batches from IMManager only after init has added it; null or empty batches
     * are ignored.
     */
    private IYmmImMessageListener mMessageListener = new DefaultYmmImMessageListener() {
        @Override
        public void onMessageReceived(List<YmmMsg> messages) {
            if (CollectionUtil.isEmpty(messages)) {
                return;
            }
            // Null entries and other types are skipped, so one odd entry does not stop the rest of
            // the batch.
            for (YmmMsg msg : messages) {
                // 8: card message
                if (msg == null || msg.getMsgType() != 8) {
                    continue;
                }
                handleCardMsg(msg);
            }
        }
    };

    public CsChatHelper() {
    }

    public void init(IMManager imManager) {
        imManager.addMessageListener(mMessageListener);
    }

    /**
     * Bodies of any other class are ignored; for the two invitation types the body object is read
     * as an EvaluationForm.
     */
    private void handleCardMsg(YmmMsg msg) {
        if (msg.getBody() instanceof YmmCardMsgBody) {
            YmmCardMsgBody body = (YmmCardMsgBody) msg.getBody();
            String cardType = body.getType();
            if ("invite_comment".equals(cardType)
                    || "invite_comment_automatic".equals(cardType)) {
                CSModel.EvaluationForm evaluationForm = (CSModel.EvaluationForm) body.getBodyObj();
                if ("invite_comment_automatic".equals(cardType)) {
                    // The conversation id becomes a string key, so conversation 42 is stored under
                    // "42", the form the getters expect.
                    IMCookies.putCsEvaluateAutoMsgId(String.valueOf(evaluationForm.getConversationId()),
                            msg.getMsgId());
                } else {
                    IMCookies.putCsEvaluateMsgId(String.valueOf(evaluationForm.getConversationId()),
                            msg.getMsgId());
                }
            }
        }
    }

    /**
     * 仅限于自动触发的评价卡片使用此方法
     */
    public Maybe<YmmMsg> getLastEvaluationMsg(String conversationId) {
        // Emits the first unexpired automatic invitation in the order the database returns,
        // completes empty if none matches, and ends with an error if the first one found has
        // expired; loading and parsing run on the computation scheduler and results arrive on the
        // main thread.
        return Observable.just(conversationId).flatMap(new Function<String,
                ObservableSource<YmmMsg>>() {
            @Override
            public ObservableSource<YmmMsg> apply(String s) throws Exception {
                // A null parse result becomes an empty list, so the stream completes without a
                // value instead of failing.
                List<YmmMsg> ymmMsgList = YmmIMMsgParser.parseIMMsgToYmmMsgList(IMChatClient.getInstance().chatManager()
                        .getAllMessagesFromDb(s));
                return Observable.fromIterable(ymmMsgList == null ? new ArrayList<>() : ymmMsgList);
            }
        }).filter(new Predicate<YmmMsg>() {
            @Override
            public boolean test(YmmMsg msg) throws Exception {
                if (msg.getMsgType() == 8 && msg.getBody() instanceof YmmCardMsgBody) {
                    YmmCardMsgBody body = (YmmCardMsgBody) msg.getBody();
                    if ("invite_comment_automatic".equals(body.getType())) {
                        CSModel.EvaluationForm evaluationForm = (CSModel.EvaluationForm) body.getBodyObj();
                        // An expiry time at or before now counts as expired; the cached ids for
                        // that conversation are cleared before the stream ends with the error, so
                        // subscribers need an error handler.
                        if (System.currentTimeMillis() >= evaluationForm.getExpireTime()) {
                            //找到边界了之后，若已过期，抛个异常结束查找
                            IMCookies.clearCsEvaluateCache(String.valueOf(evaluationForm.getConversationId()));
                            throw new Exception("boundary found stop search!");
                        }
                        return true;
                    }
                }
                return false;
            }
        }).firstElement().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the id stored for a manual invitation; the argument must be the same conversation id
     * string that handleCardMsg used as the key.
     */
    public static String getCsCommentMsgId(String buzzId) {
        return IMCookies.getCsEvaluateMsgId(buzzId);
    }

    /**
     * Returns the id stored for an automatic invitation, keyed the same way.
     */
    public static String getCsCommentAutoMsgId(String conversationId) {
        return IMCookies.getCsEvaluateAutoMsgId(conversationId);
    }
}
