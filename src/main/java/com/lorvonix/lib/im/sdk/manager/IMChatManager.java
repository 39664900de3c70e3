/*
 * IMChatManager runs the client side of instant messaging over HTTP. It sends messages through
 * IMHttpService, records them in YmmIMDataSource and in per-conversation caches, and reports
 * status changes to the registered IMMessageListeners. It receives messages in two ways.
 * Long-connection push ops either start a paged inbox pull or carry one message inline, and both
 * routes go through handleReceivedMsg. That method sorts incoming items into chat messages, read
 * acks and commands. The constructor builds the network config that every request uses. Whenever
 * the app comes to the foreground while logged in, it registers the push consumers and pulls both
 * the normal and the cargo inbox.
 */
package com.lorvonix.lib.im.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.common_service.push.LCPushConsumer;
import com.lorvonix.lib.common_service.push.LCPushService;
import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.commonbusiness.ymmbase.network.call.YmmCallAdapterFactory;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.ErrorInfo;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ActivityStack;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ContextUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.statistic.TechTracker;
import com.lorvonix.lib.im.sdk.ConversationMessageCache;
import com.lorvonix.lib.im.sdk.IMChatClient;
import com.lorvonix.lib.im.sdk.IMJsonUtil;
import com.lorvonix.lib.im.sdk.YmmIMDataSource;
import com.lorvonix.lib.im.sdk.entity.Conversation;
import com.lorvonix.lib.im.sdk.entity.IMMessageBean;
import com.lorvonix.lib.im.sdk.entity.MsgMapRelationBean;
import com.lorvonix.lib.im.sdk.http.IMHttpService;
import com.lorvonix.lib.im.sdk.http.request.CargoReceiveMsgRequest;
import com.lorvonix.lib.im.sdk.http.request.GetHistoryMessageParam;
import com.lorvonix.lib.im.sdk.http.request.MsgReadRequest;
import com.lorvonix.lib.im.sdk.http.request.OcsUserMsgReadRequest;
import com.lorvonix.lib.im.sdk.http.request.OcsUserReadBean;
import com.lorvonix.lib.im.sdk.http.request.ReceiveMsgRequest;
import com.lorvonix.lib.im.sdk.http.request.UpdateMsgStatusRequest;
import com.lorvonix.lib.im.sdk.http.response.GetHistoryMessageResult;
import com.lorvonix.lib.im.sdk.http.response.IMMsgRemoteBean;
import com.lorvonix.lib.im.sdk.http.response.ReadMsgBody;
import com.lorvonix.lib.im.sdk.http.response.RemoteMsgResponse;
import com.lorvonix.lib.im.sdk.http.response.SendMsgErrorExtraBean;
import com.lorvonix.lib.im.sdk.http.response.SendMsgResponse;
import com.lorvonix.lib.im.sdk.http.response.SendMsgResponseData;
import com.lorvonix.lib.im.sdk.listener.IMCallBack;
import com.lorvonix.lib.im.sdk.listener.IMMessageListener;
import com.lorvonix.lib.im.sdk.msg.IMMsg;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumChatType;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgStatus;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;
import com.lorvonix.lib.im.sdk.msg.msgbody.IMActionMsgBody;
import com.lorvonix.lib.im.sdk.sender.IMMsgPreSenderCallBack;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.log.statistics.Ymmlog;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.CommonConfig;
import com.lorvonix.lib.network.core.Response;
import com.lorvonix.lib.network.core.ServiceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IMChatManager {
    private static final String TAG = "IMChatManager";

    /**
     * A send failure is compared against this business result code. When the code matches and the
     * request was quick enough (see the next field), the server's error text is shown as a toast.
     */
    int ERROR_CODE_USER_IN_YMM_BLACK_LIST = -2;
    /**
     * This is compared with the elapsed time from sendMessage, which is cut to whole seconds by
     * integer division. A request that took 3.9 s counts as 3 and still shows the toast; one that
     * took 4.2 s counts as 4 and does not.
     */
    long MAX_SEND_MSG_FAIL_TOAST_OFFSET = 3;// 单位为秒
    /**
     * Assigned in the constructor from IMJsonUtil. The same Gson instance backs the Retrofit
     * converter, so HTTP bodies are parsed the same way as IMJsonUtil.fromJson elsewhere.
     */
    private Gson gson = null;
    private static final String EXT_KEY_HX_ID = "hxId";
    /**
     * Long-connection op names. initLc registers each one with its own consumer below. Each
     * consumer acts only when the op it receives equals its own name.
     */
    private static final String LC_OP_SHIPPER_TODO_ITEM_AMOUNT = "shipper_todo_item_amount";
    private static final String LC_OP_PULL_MSG = "new_im_pull_msg";
    private static final String LC_OP_CMD_MSG = "new_im_notify_msg";
    private static final String LC_OP_CARGO_PULL_MSG = "new_im_cargo_call_pull_msg";
    private static final String LC_OP_CARGO_CMD_MSG = "new_im_cargo_call_notify_msg";

    /**
     * Receives every op that reaches the five consumers below, before the manager does its own
     * handling. When it is null, nothing is forwarded.
     */
    private LCPushConsumer mExternalPushConsumer;

    /**
     * A pull notification carries no message data. The content is only logged and forwarded, and a
     * pull of the non-cargo inbox is started.
     */
    private LCPushConsumer lcOpPullMsgConsumer = new LCPushConsumer() {
        @Override
        public void onPushData(String op, String content) {
            Ymmlog.i(TAG, "LC_OP_PULL_MSG: tryToFetchMsgTask false content = " + content);
            // Forwarding happens before the op check, so the external consumer sees the op even
            // when this consumer ignores it.
            dispatchPushExternal(op, content);
            if (LC_OP_PULL_MSG.equals(op)) {
                tryToFetchMsgTask(false);
            }
        }
    };

    /**
     * This op starts no IM fetch. Listeners are only told that the backlog amount changed, and the
     * push content is not passed to them.
     */
    private LCPushConsumer lcOpShipperTodoItemAmount = new LCPushConsumer() {
        @Override
        public void onPushData(String op, String content) {
            Ymmlog.i(TAG, "LC_OP_SHIPPER_TODO_ITEM_AMOUNT content = " + content);
            dispatchPushExternal(op, content);
            if (LC_OP_SHIPPER_TODO_ITEM_AMOUNT.equals(op)) {
                for (IMMessageListener listener : msgListeners) {
                    listener.onBacklogAmountChanged();
                }
            }
        }
    };

    /**
     * This op carries a complete message as JSON. handleLcMsg processes it with persist false, so
     * it goes to the caches and listeners but is neither written to the database nor moves the
     * inbox cursor.
     */
    private LCPushConsumer lcOpCmdMsg = new LCPushConsumer() {
        @Override
        public void onPushData(String op, String content) {
            Ymmlog.i(TAG, "LC_OP_CMD_MSG content = " + content);
            dispatchPushExternal(op, content);
            if (LC_OP_CMD_MSG.equals(op)) {
                // Empty content is dropped here, so handleLcMsg never parses an empty string.
                if (!StringUtil.isEmpty(content)) {
                    handleLcMsg(content);
                }
            }
        }
    };

    /**
     * The cargo counterpart of lcOpPullMsgConsumer. It pulls the cargo inbox, which keeps its own
     * cursor.
     */
    private LCPushConsumer lcOpPullCargoMsgConsumer = new LCPushConsumer() {
        @Override
        public void onPushData(String op, String content) {
            Ymmlog.i(TAG, "LC_OP_CARGO_PULL_MSG tryToFetchMsgTask true content = " + content);
            dispatchPushExternal(op, content);
            if(LC_OP_CARGO_PULL_MSG.equals(op)){
                tryToFetchMsgTask(true);
            }
        }
    };

    /**
     * The cargo counterpart of lcOpCmdMsg. Both share handleLcMsg, because the conversation type
     * inside the message decides where it goes.
     */
    private LCPushConsumer lcOpCargoCmdMsg = new LCPushConsumer() {
        @Override
        public void onPushData(String op, String content) {
            Ymmlog.i(TAG, "LC_OP_CARGO_CMD_MSG content = " + content);
            dispatchPushExternal(op, content);
            if(LC_OP_CARGO_CMD_MSG.equals(op)) {
                if (!StringUtil.isEmpty(content)) {
                    handleLcMsg(content);
                }
            }
        }
    };

    /**
     * getMessage searches these caches while holding the map's lock. caches() hands out this live
     * map itself.
     */
    Map<String, ConversationMessageCache> caches = new ConcurrentHashMap<>();
    /**
     * Holds one Conversation per conversation id. getConversation adds an entry whenever an id is
     * missing, and nothing in this class removes entries.
     */
    Map<String, Conversation> conversations = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper so that the send worker can post the blacklist toast to the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy of the default network config whose Retrofit builder the constructor replaces. Every
     * IMHttpService call in this class passes it to ServiceManager.
     */
    private CommonConfig mConfig;
    private YmmIMDataSource imDataSource;
    private IMChatClient chatClient;
    /**
     * A copy-on-write list. Iterating it while another thread adds or removes a listener walks a
     * snapshot, so a listener can even unregister itself inside a callback.
     */
    private List<IMMessageListener> msgListeners = new CopyOnWriteArrayList<>();

    /**
     * Builds a Retrofit setup with the same base URL and call adapters as the default config plus
     * the IM Gson converter. It then hooks the foreground callback that starts push handling and
     * inbox pulls.
     */
    public IMChatManager(IMChatClient chatClient, Context context) {
        this.chatClient = chatClient;
        mConfig = CommonConfig.getDefault().newConfig();
        // This instance is built only to read its base URL and call adapter factories. Requests
        // use the new builder.
        Retrofit originRetrofit = mConfig.retrofitBuilder().build();
        // Retrofit asks call adapter factories in the order they were added. Putting
        // YmmCallAdapterFactory first gives it priority over the copied factories for the return
        // types it handles.
        Retrofit.Builder newRetrofit = new Retrofit.Builder()
                .baseUrl(originRetrofit.baseUrl())
                .addCallAdapterFactory(new YmmCallAdapterFactory())
                ;
        List<CallAdapter.Factory> factories = originRetrofit.callAdapterFactories();
        for(CallAdapter.Factory factory : factories) {
            newRetrofit.addCallAdapterFactory(factory);
        }
        gson = IMJsonUtil.getGson();
        newRetrofit.addConverterFactory(GsonConverterFactory.create(gson));
        mConfig.setRetrofitBuilder(newRetrofit);
        imDataSource = new YmmIMDataSource();


        // Fires on each show-state change. Only a change to showing, while both the IM client and
        // the account service report a login, re-registers the consumers and queues a pull of both
        // inboxes. The client's user id is set after both pulls have been queued.
        ActivityStack.getInstance().addShowStateCallback(new ActivityStack.ShowStateCallback() {
            @Override
            public void onShowStateChanged(boolean isShowing) {
                if (isShowing && chatClient.isLoginedIn() && ApiManager.getImpl(AccountService.class).isLogin(context)) {
                    Log.d("im init lc","int lc consumer========");
                    initLc();
                    tryToFetchMsgTask(true);
                    tryToFetchMsgTask(false);
                    chatClient.setUserId(ApiManager.getImpl(AccountService.class).getUserId());
                }
            }
        });
    }

    public void addMessageListener(IMMessageListener listener) {
        msgListeners.add(listener);
    }

    public void removeMessageListener(IMMessageListener listener) {
        msgListeners.remove(listener);
    }

    /**
     * Replaces any earlier consumer. Passing null stops forwarding.
     */
    public void setExternalPushConsumer(LCPushConsumer consumer){
        mExternalPushConsumer = consumer;
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendMessage(IMMsg msg) {
        // A null message is ignored. Otherwise the message is stored and cached with status
        // CREATE, switched to INPROGRESS with listeners told, and then passed to the send
        // executor. There it is pre-handled, sent over HTTP and finished as SUCCESS, FAIL or
        // FAIL_RISK_INTERCEPTION.
        if (msg != null) {
            Ymmlog.i(TAG, "sendMessage: " + msg);

            // 加入消息缓存
            msg.setStatus(IMEnumMsgStatus.CREATE);
            // CMD messages pass false as the create flag. getConversation does not read that flag,
            // though, so a conversation is still created when missing.
            boolean fillMsg = msg.getType() != IMEnumMsgType.CMD;

            String conversationId = getConversationId(msg);
            msg.setConversationId(conversationId);
            // An id is generated only when the message has none. A resend therefore keeps its id
            // and finds its earlier cached copy in the check below.
            if (StringUtil.isEmpty(msg.getMsgId()))
                msg.generateMsgId();

            Conversation conversation = getConversation(conversationId, msg.getChatType(), fillMsg);

            boolean exist = false;
            if (conversation != null) {
                ConversationMessageCache cache = conversation.getCache();
                // Removing the earlier copy first means addMessage leaves one cached entry per id
                // when a message is resent.
                exist = cache.getMessage(msg.getMsgId()) != null;
                if (exist) {
                    cache.removeMessage(msg.getMsgId());
                }
                // The local time serves as the message time until the server's timestamp arrives
                // on success.
                msg.setMsgTime(msg.getLocalTime());
                Ymmlog.i(TAG, "sendMessage db insertMsg: " + msg);
                imDataSource.insertMsg(msg);

                conversation.getCache().addMessage(msg);
            }
            msg.setStatus(IMEnumMsgStatus.INPROGRESS);
            onMessageStatusChanged(msg, "");


            final IMMsg message = msg;
            // The success path changes the message id. Database and cache rows created above are
            // keyed by this original id, so every later update must look them up by it.
            final String originMsgId = msg.getMsgId();
            final IMCallBack originalCallBack = msg.getImCallBack();

            final Conversation finalConversation = conversation;
            // The runnable makes blocking execute() calls, so the send runs on whatever thread
            // executeSendMsg provides, not on the caller's thread.
            chatClient.executeSendMsg(new Runnable() {
                @Override
                public void run() {
                    // The pre-sender may return a different IMMsg object than it received. From
                    // here on, preCallResult is what gets sent and stored, while message is the
                    // object the caller holds.
                    chatClient.getPreSender().preHandleMsg(message, new IMMsgPreSenderCallBack() {
                        @Override
                        public void onPreHandleSuccess(IMMsg preCallResult) {
                            IMMsg handledMsg = preCallResult;
                            try {
                                Ymmlog.i(TAG, "sendMessage onPreHandleSuccess: " + handledMsg);
                                //可能被替换，重新设置 callBack
                                handledMsg.setImCallBack(originalCallBack);
                                IMMsgRemoteBean remoteBean = new IMMsgRemoteBean(preCallResult);
                                Response<SendMsgResponse> response = null;
                                long startTime = System.currentTimeMillis();
                                // Conversation type 10001 selects the cargo endpoint. The same
                                // split appears in the receive, read-ack, status and history
                                // calls.
                                if (message.getConversationType() == 10001) {
                                    response =  ServiceManager.getService(mConfig, IMHttpService.class)
                                            .sendCargoMessage(remoteBean)
                                            .execute();
                                } else {
                                    response =  ServiceManager.getService(mConfig, IMHttpService.class)
                                            .sendMessage(remoteBean)
                                            .execute();
                                }
                                // Integer division. This value is used only for the blacklist
                                // toast check.
                                long time = (System.currentTimeMillis() - startTime ) / 1000;//请求总时长
                                // Success needs all three: a successful HTTP status, a non-null
                                // body and the body's own success flag. Anything else falls to the
                                // failure branch.
                                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                                    TechTracker.statsVisit("restful_send_msg_success");
                                    SendMsgResponseData data = response.body().getData();
                                    // The final id is built from the server's out sequence id. It
                                    // is written to both the pre-handled copy and the caller's
                                    // object, so either reference shows the server id and
                                    // timestamp.
                                    String msgId = MsgIdGenerator.generateMsgId(message, data.getOutSeqId());
                                    preCallResult.setMsgId(msgId);
                                    preCallResult.setStatus(IMEnumMsgStatus.SUCCESS);
                                    preCallResult.setMsgTime(data.getTimestamp());
                                    onMessageStatusChanged(preCallResult, response.body().getErrorMsg());

                                    message.setMsgId(msgId);
                                    message.setMsgTime(data.getTimestamp());
                                    message.setStatus(IMEnumMsgStatus.SUCCESS);

                                    // The database row is found by its pre-send id and rewritten
                                    // with the new id and status.
                                    imDataSource.updateMsgByMsgId(originMsgId, preCallResult);
                                    if (finalConversation != null) {
                                        // The cache is re-keyed the same way: the entry under the
                                        // old id goes, and the entry under the new id comes in.
                                        finalConversation.getCache().removeMessage(originMsgId);
                                        finalConversation.getCache().addMessage(preCallResult);
                                    }
                                    // A successful send is mirrored into the paired conversation.
                                    // A cargo (10001) message gets a copy in the type 1 chat for
                                    // the same cargo id and recipient. A type 1 message with a
                                    // cargo id gets a copy in the cargo conversation. Example:
                                    // sending in 10001 with cargo id 55 to user X saves a copy in
                                    // conversation generateConversationId(1, 55, X).
                                    if(message.getConversationType() == 10001){
                                        IMMessageBean chatBean = new IMMessageBean(message);
                                        chatBean.setConversationType(1);
                                        chatBean.setConversationId(MsgIdGenerator.generateConversationId(1, message.getCargoId(), message.getTo()));
                                        // The mirror's id is rebuilt from the mirror's own
                                        // conversation id and the shared out sequence id, so the
                                        // two copies are stored under different ids.
                                        chatBean.setMsgId(MsgIdGenerator.generateMsgId(chatBean.getConversationId(), chatBean.getOutseqid()));
                                        chatBean.setStatus(IMEnumMsgStatus.SUCCESS.ordinal());
                                        Conversation chatConversation = getConversation(chatBean.getConversationId());
                                        chatConversation.saveMessage(new IMMsg(chatBean));
                                    }else if(message.getConversationType() == 1 && message.getCargoId() > 0) {
                                        IMMessageBean cargoBean = new IMMessageBean(message);
                                        cargoBean.setConversationType(10001);
                                        cargoBean.setConversationId(MsgIdGenerator.generateConversationId(10001, message.getCargoId(), message.getTo()));
                                        cargoBean.setMsgId(MsgIdGenerator.generateMsgId(cargoBean.getConversationId(), cargoBean.getOutseqid()));
                                        cargoBean.setStatus(IMEnumMsgStatus.SUCCESS.ordinal());
                                        Conversation chatConversation = getConversation(cargoBean.getConversationId());
                                        chatConversation.saveMessage(new IMMsg(cargoBean));

                                    }
                                    // The caller hears of the success once the paired copy is saved,
                                    // so a chat page that lists the paired conversation shows it.
                                    if (originalCallBack != null) {
                                        originalCallBack.onSuccess();
                                    }
                                } else {
                                    // Both the captured original and the pre-handled copy are
                                    // marked FAIL, and the database row, still under the original
                                    // id, is updated.
                                    msg.setStatus(IMEnumMsgStatus.FAIL);
                                    preCallResult.setStatus(IMEnumMsgStatus.FAIL);
                                    imDataSource.updateMsgByMsgId(originMsgId, preCallResult);

                                    // A null body means the failure happened at the HTTP level.
                                    // The callback gets the HTTP status code and message.
                                    if(response.body() == null) {
                                        if (originalCallBack != null) {
                                            originalCallBack.onError(response.code(), response.message(), null);
                                        }
                                        onMessageStatusChanged(msg, response.message());

                                        // HTTP status 210 puts the recipient on the contact
                                        // manager's blacklist.
                                        if (response.code() == 210) {
                                            //添加风控黑名单
                                            chatClient.contactManager().addUserToBlackList(msg.getTo(), false);
                                        }
                                    } else {
                                        if (originalCallBack != null) {
                                            // The extra error details come from the response data
                                            // when the server sent any. Otherwise the callback
                                            // receives null.
                                            SendMsgErrorExtraBean extraBean = response.body().getData() == null ? null : response.body().getData().generateExtraBean();
                                            originalCallBack.onError(response.body().getResult(), response.body().getErrorMsg(), extraBean);
                                        }
                                        // Business result 911 turns FAIL into
                                        // FAIL_RISK_INTERCEPTION and rewrites the row. The
                                        // callback above has already been told of the error before
                                        // this status change.
                                        if (response.body().getResult() == 911) {
                                            msg.setStatus(IMEnumMsgStatus.FAIL_RISK_INTERCEPTION);
                                            preCallResult.setStatus(IMEnumMsgStatus.FAIL_RISK_INTERCEPTION);
                                            imDataSource.updateMsgByMsgId(originMsgId, preCallResult);
                                        }
                                        onMessageStatusChanged(msg, response.body().getErrorMsg());
                                        if (response.body().getResult() == ERROR_CODE_USER_IN_YMM_BLACK_LIST
                                                && time <= MAX_SEND_MSG_FAIL_TOAST_OFFSET ) { //黑名单，显示 toast
                                            String errorMsg = response.body().getErrorMsg();
                                            // This code runs on the send worker, so the toast is
                                            // posted to the main looper.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showToast(ContextUtil.get(), errorMsg, 0);
                                                }
                                            });
                                        }
                                    }
                                    TechTracker.statsVisit("restful_send_msg_failure");
                                    // Returning here skips the success log lines at the end of
                                    // this method.
                                    return;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                msg.setStatus(IMEnumMsgStatus.FAIL);
                                preCallResult.setStatus(IMEnumMsgStatus.FAIL);
                                onMessageStatusChanged(preCallResult, e.getMessage());

                                imDataSource.updateMsgByMsgId(originMsgId, preCallResult);

                                if (originalCallBack != null) {
                                    originalCallBack.onError(-100, e.getMessage(), null);
                                }
                            }
                            // These logs run after a successful send and after an IOException.
                            Ymmlog.i(TAG, "sendMessage success msg: " + String.valueOf(msg));
                            Ymmlog.i(TAG, "sendMessage success handledMsg: " + handledMsg);
                        }

                        @Override
                        public void onPreHandleFailed(int code, String errorMsg) {
                            // No request is made when pre-handling fails. The caller's message is
                            // marked FAIL and stored under its original id.
                            msg.setStatus(IMEnumMsgStatus.FAIL);
                            imDataSource.updateMsgByMsgId(originMsgId, msg);
                            onMessageStatusChanged(msg, errorMsg);
                            if (originalCallBack != null) {
                                originalCallBack.onError(code, errorMsg, null);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends a validity flag for one message, identified by sender, receiver and out sequence id,
     * through the cargo or normal endpoint depending on type. The call is queued against the given
     * context. Only errors are handled, with a generic network-error toast; a successful result is
     * not inspected.
     */
    public void updateMessageStatus(Context context, int valid, String fromUid, String toUid, String outSeqId, int type, long cargoId) {
        UpdateMsgStatusRequest request = new UpdateMsgStatusRequest();
        request.setFromUid(fromUid);
        request.setToUid(toUid);
        request.setConversationType(type);
        request.setOutSeqId(outSeqId);
        request.setValid(valid);
        request.setCargoId(cargoId);
        if(type == 10001){
            ServiceManager.getService(mConfig, IMHttpService.class)
                    .updateCargoMessageStatus(request).enqueue(context, new YmmSilentCallback<BaseResponse>() {
                        @Override
                        public void onError(Call<BaseResponse> call, ErrorInfo error) {
                            ToastUtil.showToast(context, "网络错误，请重试");
                        }
                    });
        }else {
            ServiceManager.getService(mConfig, IMHttpService.class)
                    .updateMessageStatus(request).enqueue(context, new YmmSilentCallback<BaseResponse>() {
                @Override
                public void onError(Call<BaseResponse> call, ErrorInfo error) {
                    ToastUtil.showToast(context, "网络错误，请重试");
                }
            });
        }

    }

    /**
     * A convenience overload. It creates a Chat-type conversation when the id is unknown.
     */
    public Conversation getConversation(String conversationId) {
        return getConversation(conversationId, IMEnumChatType.Chat, false);
    }

    /**
     * Only ids found in the database whose message was received, not yet acked and unread are
     * passed on. Other ids are dropped quietly. The to argument is used as the conversation id for
     * the read calls.
     */
    public void ackMessageReadByIds(String to, List<String> messageIds) {
        List<IMMsg> unionMsgs = new ArrayList<>();
        for (String msgId : messageIds) {
            IMMsg msg = imDataSource.getMsgById(msgId);
            if (msg != null && msg.isDirectionReceive() && !msg.isAcked() && (msg.isUnRead())) {
                unionMsgs.add(msg);
            }
        }
        ackMessageRead(to, unionMsgs);
    }

    public void ackMessageRead(
            final String conversationId,
            final List<IMMsg> msgs
    ) {
        // Logs the caller's stack on every call, to trace where read acks come from.
        Log.i("ackMessageRead", Log.getStackTraceString(new Throwable()));
        // The work makes blocking execute() calls, so it runs on the client's main queue and not
        // on the caller's thread.
        chatClient.executeOnMainQueue(new Runnable() {
            @Override
            public void run() {
                // A null or empty list does nothing.
                if (msgs != null && msgs.size() > 0) {
                    List<String> outSeqIds = new ArrayList<>();
                    MsgReadRequest request = new MsgReadRequest();
                    List<IMMsg> readMsgs = new ArrayList<>();
                    List<IMMsg> ocsReadMsgs = new ArrayList<>();

                    OcsUserMsgReadRequest ocsUserMsgReadRequest = new OcsUserMsgReadRequest();
                    Map<String, List<String>> ocsUserOutSeqIdsMap = new HashMap<>();
                    String from = "";
                    for (IMMsg msg : msgs) {
                        // Only received messages count. Action-body messages are left out, as is
                        // any conversation type other than 1, 4, 10001 and 6.
                        if (msg != null && msg.isDirectionReceive() && !(msg.getBody() instanceof IMActionMsgBody) &&
                                (msg.getConversationType() == 1 ||
                                msg.getConversationType() == 4 ||
                                msg.getConversationType() == 10001 ||
                                msg.getConversationType() == 6)) {
                            // All non-4 messages share one MsgReadRequest. Each one overwrites the
                            // receiver, conversation type and cargo id, so the request carries the
                            // last such message's values while collecting every out sequence id.
                            if (msg.getConversationType() != 4) {
                                from = msg.getFrom();
                                request.setFromUid(chatClient.getUserId());
                                request.setToUid(from);
                                request.setConversationType(msg.getConversationType());
                                request.setCargoId(msg.getCargoId());
                                outSeqIds.add(MsgIdGenerator.getOutSeqId(msg.getMsgId()));
                                readMsgs.add(msg);
                            } else {
                                // Customer-service (type 4) messages are grouped by their
                                // customerServiceNumber attribute. A message without that
                                // attribute is not acked at all.
                                from = msg.getFrom();
                                String customId = msg.getAttribute("customerServiceNumber", "");
                                if (!StringUtil.isEmpty(customId)) {
                                    // Only non-null lists are ever put into the map, so the list
                                    // fetched here is the stored one, and appending to it changes
                                    // the map entry.
                                    if (ocsUserOutSeqIdsMap.containsKey(customId)) {
                                        List<String> oldList = ocsUserOutSeqIdsMap.get(customId);
                                        if (oldList == null) {
                                            oldList = new ArrayList<>();
                                        }
                                        oldList.add(MsgIdGenerator.getOutSeqId(msg.getMsgId()));
                                    } else {
                                        List<String> outSeqIdsOcsUserTmp = new ArrayList<>();
                                        outSeqIdsOcsUserTmp.add(MsgIdGenerator.getOutSeqId(msg.getMsgId()));
                                        ocsUserOutSeqIdsMap.put(customId, outSeqIdsOcsUserTmp);
                                    }
                                    ocsReadMsgs.add(msg);
                                }
                            }
                        }
                    }
                    // 普通会话已读
                    if (outSeqIds.size() > 0) {
                        request.setOutSeqIds(outSeqIds);

                        try {
                            Response<BaseResponse> response = null;
                            // The endpoint is chosen from the conversation id, not from each
                            // message's type.
                            if (MsgIdGenerator.isCargoConversation(conversationId)) {
                                response =  ServiceManager.getService(mConfig, IMHttpService.class)
                                        .doCargoRead(request).execute();
                            } else {
                                response = ServiceManager.getService(mConfig, IMHttpService.class)
                                        .doRead(request).execute();
                            }

                            // Cached messages are marked read only after the server confirms. An
                            // IOException is printed and the messages stay unread.
                            if (response.isSuccessful() && response.body().isSuccess()) {
                                Conversation conversation = getConversation(conversationId);
                                if (conversation != null) {
                                    for (IMMsg msg : readMsgs) {
                                        conversation.markMessageAsRead(msg.getMsgId());
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // 客服会话已读
                    if (ocsUserOutSeqIdsMap.size() > 0) {
                        List<OcsUserReadBean> ocsUserReads = new ArrayList<>();
                        for (Map.Entry<String, List<String>> entry : ocsUserOutSeqIdsMap.entrySet()) {
                            String key = entry.getKey();
                            List<String> value = entry.getValue();
                            OcsUserReadBean ocsUserReadBean = new OcsUserReadBean();
                            ocsUserReadBean.setCustomerServiceNumber(key);
                            ocsUserReadBean.setOutSeqIDs(value);
                            ocsUserReads.add(ocsUserReadBean);
                        }
                        ocsUserMsgReadRequest.setFromUid(chatClient.getUserId());
                        ocsUserMsgReadRequest.setToUid(from);
                        ocsUserMsgReadRequest.setConversationType(4);
                        ocsUserMsgReadRequest.setOcsUserReads(ocsUserReads);

                        try {
                            Response<BaseResponse> response = null;
                            response = ServiceManager.getService(mConfig, IMHttpService.class)
                                    .doOcsUserRead(ocsUserMsgReadRequest).execute();
                            if (response.isSuccessful() && response.body().isSuccess()) {
                                Conversation conversation = getConversation(conversationId);
                                if (conversation != null) {
                                    for (IMMsg msg : ocsReadMsgs) {
                                        conversation.markMessageAsRead(msg.getMsgId());
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * Writes the messages to the database only. Caches and listeners are not touched.
     */
    public void importMessages(List<IMMsg> msgs) {
        imDataSource.batchInsertMsg(msgs);
    }

    /**
     * Picks the peer the same way getConversationId does: the receiver, or the sender for a
     * received chat message. Unlike that method, it does not pass the peer through MsgIdGenerator,
     * except that cargo messages use their own conversation id. CMD messages are never saved.
     */
    public void saveMessage(IMMsg msg) {
        String convesationId = msg.getTo();
        if (msg.getChatType() == IMEnumChatType.Chat && msg.isDirectionReceive()) {
            convesationId = msg.getFrom();
        }
        if (msg.getType() != IMEnumMsgType.CMD) {
            if(msg.getConversationType() == 10001){
                convesationId = msg.getConversationId();
            }
            Conversation conversation = getConversation(convesationId, IMEnumChatType.Chat, true);
            conversation.saveMessage(msg);
        }
    }

    /**
     * Cached copies are checked first, under the caches lock. Only when none matches is the
     * database queried, and that result may be null.
     */
    public IMMsg getMessage(String messageId) {
        synchronized (caches) {
            for (ConversationMessageCache cache : caches.values()) {
                IMMsg msg = cache.getMessage(messageId);
                if (msg != null) {
                    return msg;
                }
            }
        }

        IMMsg msg = imDataSource.getMsgById(messageId);
        return msg;
    }

    public void loadAllConversations() {

    }

    /**
     * Returns true whenever a conversation is obtained. The flag chooses between
     * Conversation.clear() and clearAllMessages(). The entry stays in the conversations map.
     */
    public boolean deleteConversation(String conversationId, boolean deleteMessages) {
        Conversation conversation = getConversation(conversationId);
        if (conversation == null) {
            return false;
        }
        if (!deleteMessages) {
            conversation.clear();
        } else {
            conversation.clearAllMessages();
        }
        return true;
    }

    /**
     * createIfNotExist is never read, so every call creates and registers a Conversation for an
     * unknown id. type matters only at creation. The lock on the map makes concurrent callers
     * asking for the same id receive the same instance.
     */
    public Conversation getConversation(String conversationId, IMEnumChatType type, boolean createIfNotExist) {
        synchronized (conversations) {
            Conversation conversation = conversations.get(conversationId);
            if (conversation == null) {
                conversation = new Conversation(conversationId, type, imDataSource);
            }
            conversations.put(conversationId, conversation);
            return conversation;
        }
    }

    /**
     * Builds a new map from the database on every call, separate from the conversations map. When
     * two rows share an id, the later one replaces the earlier.
     */
    public Map<String, Conversation> getAllConversations() {
        List<Conversation> conversationList = imDataSource.getConversations();
        Map<String, Conversation> conversationMaps = new ConcurrentHashMap<>();
        if (conversationList != null) {
            for (Conversation conversation : conversationList) {
                conversationMaps.put(conversation.conversationId(), conversation);
            }
        }

        return conversationMaps;
    }

    /**
     * Returns the live map, so changes made by callers affect getMessage.
     */
    public Map<String, ConversationMessageCache> caches() {
        return caches;
    }

    /**
     * 接收到文本消息
     *
     * @param msgs
     */
    public synchronized void onReceiveMessages(List<IMMsg> msgs) {
        // Synchronized on the manager, so concurrent receive batches are cached and reported one
        // at a time. Non-CMD messages are cached in their conversation, and each listener then
        // receives the whole list in one call.
        for (IMMsg msg : msgs) {
            String conversationId = getConversationId(msg);
            Conversation conversation = getConversation(conversationId);
            if (conversation != null && msg.getMsgType() != IMEnumMsgType.CMD) {
                conversation.getCache().addMessage(msg);
            }
        }
        if (msgListeners != null) {
            for (IMMessageListener listener : msgListeners) {
                listener.onMessageReceived(msgs);
            }
        }
    }

    /**
     * 接收到命令消息
     * @param cmds
     */
    public synchronized void onReceiveCmdMessages(List<IMMsg> cmds) {
        // Commands are not cached or stored here. They go straight to the listeners.
        if (msgListeners != null) {
            for (IMMessageListener listener : msgListeners) {
                listener.onCmdMessageReceived(cmds);
            }
        }
    }


    /**
     * Listeners are called on the caller's thread. During sendMessage that is first the sending
     * thread and then the send executor's thread.
     */
    public void onMessageStatusChanged(IMMsg message, String errorMsg) {
        if (msgListeners != null) {
            for (IMMessageListener listener : msgListeners) {
                listener.onMessageChanged(message, errorMsg);
            }
        }
    }

    public void onReceiveHasDeliveredAcks(List<IMMsg> cmds) {

    }

    public synchronized void onReceiveHasReadAcks(List<IMMsg> cmds) {
        // A null or empty list returns at once.
        if (cmds == null || cmds.size() == 0) {
            return;
        }

        List<String> msgIds = new ArrayList<>();
        List<IMMsg> readMsgs = new ArrayList<>();

        for (IMMsg msg : cmds) {
            // Only CMD messages whose action body says read_message are used. The body is cast to
            // IMActionMsgBody without a type check.
            if(msg.getType() == IMEnumMsgType.CMD){
                IMActionMsgBody bodyObj = (IMActionMsgBody) msg.getBody();
                if ("read_message".equals(bodyObj.getAction())) {
                    // The action content is JSON that lists out sequence ids. Each one is turned
                    // back into a message id with generateMsgId(msg, seqId), so ack seq 42 in a
                    // conversation maps to the id that conversation gave the message with out
                    // sequence id 42.
                    ReadMsgBody read = IMJsonUtil.fromJson(bodyObj.getContent(), ReadMsgBody.class);
                    if (read != null && read.getOutSeqIds() != null) {
                        for (String seqId : read.getOutSeqIds()) {
                            String msgId = MsgIdGenerator.generateMsgId(msg, seqId);
                            msgIds.add(msgId);
                            // Only Chat-type acks update the cache and collect database copies for
                            // listeners. Ids from other chat types are still marked read in the
                            // database below.
                            if (msg.getChatType() == IMEnumChatType.Chat) {
                                // single, update if msg status
                                ConversationMessageCache cache = getConversation(msg.getConversationId()).getCache();
                                if (cache != null) {
                                    IMMsg cacheMessage = cache.getMessage(msgId);
                                    if (cacheMessage != null) {
                                        cacheMessage.setUnRead(false);
                                        cacheMessage.setAcked(true);
                                    }
                                }

                                // get msg if read
                                IMMsg readMsg = imDataSource.getMsgById(msgId);
                                if (readMsg != null) {
                                    readMsgs.add(readMsg);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The database and listeners are touched only when at least one id was collected.
        // Listeners can still get an empty list, for example when every ack was for a non-Chat
        // type.
        if (msgIds.size() > 0) {
            imDataSource.markMessageAsRead(msgIds);
            if (msgListeners != null) {
                for (IMMessageListener listener : msgListeners) {
                    listener.onMessageRead(readMsgs);
                }
            }
        }

    }

    private void dispatchPushExternal(String op, String content) {
        if (null != mExternalPushConsumer) {
            mExternalPushConsumer.onPushData(op, content);
        }
    }

    /**
     * Returns without registering anything when no LCPushService implementation is available.
     * Otherwise it maps each op name to its consumer.
     */
    public void initLc() {
        Log.d(IMChatManager.class.getName(), "init ==== im lc");
        if (ApiManager.getImpl(LCPushService.class) == null) {
            return;
        }
        Log.d(IMChatManager.class.getName(), "init ==== im lc consumer ");
        LCPushService pushService = ApiManager.getImpl(LCPushService.class);

        pushService.addPushConsumer(LC_OP_PULL_MSG, lcOpPullMsgConsumer);
        pushService.addPushConsumer(LC_OP_SHIPPER_TODO_ITEM_AMOUNT, lcOpShipperTodoItemAmount);
        pushService.addPushConsumer(LC_OP_CMD_MSG, lcOpCmdMsg);
        pushService.addPushConsumer(LC_OP_CARGO_PULL_MSG, lcOpPullCargoMsgConsumer);
        pushService.addPushConsumer(LC_OP_CARGO_CMD_MSG, lcOpCargoCmdMsg);
    }


    /**
     * 尝试拉取消息进行消息解析
     */
    public void tryToFetchMsgTask(boolean isCargo/*货源会话*/) {
        // Returns at once when the account service reports no login. Otherwise the pull loop runs
        // on the client's main queue, because each request is a blocking execute().
        if (!ApiManager.getImpl(AccountService.class).isLogin(ContextUtil.get())) {
            return;
        }
        chatClient.executeOnMainQueue(new Runnable() {
            @Override
            public void run() {
                boolean hasMore = true;
                // keeps pulling while full pages arrive or a retryable error occurs
                while (hasMore) {
                    ReceiveMsgRequest request = new ReceiveMsgRequest();
                    // The cursor is stored per user and per cargo flag. handleReceivedMsg moves it
                    // forward after each page, so the next pass of the loop asks for the following
                    // page.
                    request.setInboxSeqId(YMMIMCookies.getLastSeqId(chatClient.getUserId(), isCargo));
                    request.setUserId(ApiManager.getImpl(AccountService.class).getUserId());
                    Ymmlog.i(TAG, "params = " + request.getInboxSeqId() + "/" + request.getUserId());
                    try {
                        Response<RemoteMsgResponse> response = null;
                        if(isCargo){
                            response =  ServiceManager.getService(mConfig, IMHttpService.class)
                                    .receiveCargoMessage(new CargoReceiveMsgRequest(request))
                                    .execute();
                        }else {
                            response = ServiceManager.getService(mConfig, IMHttpService.class)
                                    .receiveMessage(request)
                                    .execute();
                        }
                        if (response.isSuccessful() && response != null && response.body() != null) {
                            // A request counts as successful only when the body's success flag is
                            // set and its result is 1.
                            if (!response.body().isSuccess() || response.body().getResult() != 1) {
                                // Result -6 retries immediately, with no delay, while
                                // IMRetryManager still allows it for this inbox. Other business
                                // failures are counted and end the loop at the break.
                                if (response.body().getResult() == -6 && IMRetryManager.getInstance().shouldRetry(isCargo)) {
                                    IMRetryManager.getInstance().failure(isCargo);
                                    continue;
                                }else {
                                    TechTracker.statsVisit("restful_receive_msg_failure");
                                }
                            } else {
                                IMRetryManager.getInstance().success(isCargo);
                                List<IMMsgRemoteBean> msgs = response.body().getData();
                                // A page shorter than 20 ends the loop after it is processed,
                                // while a full page of 20 goes on to the next request. Example:
                                // pages of 20 and then 7 make two requests; pages of 20 and then 0
                                // make a third request that returns nothing.
                                if (msgs.size() < 20) {
                                    hasMore = false;
                                }
                                // persist is true here, so the messages are stored and the cursor
                                // advances before the next request.
                                handleReceivedMsg(msgs, true);
                                TechTracker.statsVisit("restful_receive_msg_success");
                                continue;
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached after an HTTP failure, a null body, a non-retryable business failure
                    // or an IOException, and stops pulling.
                    break;
                }
            }
        });
    }

    /**
     * Splits the remote messages into chat messages, read acks and other commands, then handles
     * them in that order. The cursor is set from the last non-null message. Its conversation type
     * decides which inbox cursor moves, so a batch ending with a cargo message at in-seq id 120
     * stores "120" as the cargo cursor.
     */
    private void handleReceivedMsg(List<IMMsgRemoteBean> remoteBeans, boolean persist) {
        if (remoteBeans == null || remoteBeans.size() == 0) {
            return;
        }
        List<IMMsg> msgs = new ArrayList<>();
        List<IMMsg> cmds = new ArrayList<>();
        List<IMMsg> readAcks = new ArrayList<>();
        String lastSeqId = "0";
        int conversationType = 1;
        if (remoteBeans.size() > 0) {
            for (IMMsgRemoteBean msg : remoteBeans) {
                // Null entries are skipped. This covers a push payload that failed to parse.
                if (null == msg) {
                    continue;
                }
                Ymmlog.i(TAG, "msg = " + msg.toString());
                if(null != msg.getExt()){
                    Ymmlog.i(TAG, "msg ext = " + msg.getExt().toString());
                }
                // An empty sender is only reported to the monitor log. The message is still
                // processed.
                if (StringUtil.isEmpty(msg.getFromUid())) {
                    YmmLogger.monitorLog().info()
                            .scenario("IM_EMPTY_FROM_UID")
                            .param("seqId", msg.getInSeqId())
                            .enqueue();
                }
                lastSeqId = msg.getInSeqId();
                IMMsg imMsg = msg.toIMMsg();
                conversationType = imMsg.getConversationType();
                if (imMsg != null) {
                    if (imMsg.getType() != IMEnumMsgType.CMD) {
                        MsgMapRelationBean bean = new MsgMapRelationBean();
                        bean.setYmmMsgId(imMsg.getMsgId());
                        msgs.add(imMsg);
                    } else {
                        // A command whose body is null is dropped without being counted as an ack
                        // or a command.
                        IMActionMsgBody body = (IMActionMsgBody) imMsg.getBody();
                        if (body != null) {
                            if ("read_message".equals(body.getAction())) {
                                readAcks.add(imMsg);
                            } else {
                                cmds.add(imMsg);
                            }
                        }
                    }
                }
            }
            // The cursor is written only for pulled batches (persist true) and only when some
            // message set a sequence id.
            if (!"0".equals(lastSeqId) && persist) {
                YMMIMCookies.setLastSeqId(chatClient.getUserId(), lastSeqId, conversationType == 10001);
            }
        }

        if (msgs.size() > 0) {
            // Messages are inserted before listeners hear of them, so a listener can already read
            // them from the database.
            if (persist) { // 是否入库
                imDataSource.batchInsertMsg(msgs);
            }
            onReceiveMessages(msgs);
        }

        if (readAcks.size() > 0) {
            onReceiveHasReadAcks(readAcks);
        }

        if (cmds.size() > 0) {
            onReceiveCmdMessages(cmds);
        }
    }


    /**
     * Parses one pushed message and sends it through the same path as pulled ones, without storing
     * it or moving the cursor. A failed parse yields a one-element list holding null, which
     * handleReceivedMsg skips.
     */
    private void handleLcMsg(String content) {
        IMMsgRemoteBean[] imMsgBeans = new IMMsgRemoteBean[1];
        imMsgBeans[0] = IMJsonUtil.fromJson(content, IMMsgRemoteBean.class);
        List<IMMsgRemoteBean> msgs = new ArrayList<>();
        for (IMMsgRemoteBean imMsgBean : imMsgBeans) {
            msgs.add(imMsgBean);
        }
        handleReceivedMsg(msgs, false);
    }

    /**
     * The peer is the receiver, or the sender for a received chat message. MsgIdGenerator combines
     * it with the conversation type and cargo id, so one peer can have separate chat and cargo
     * conversations.
     */
    private String getConversationId(IMMsg msg) {
        String convesationId = msg.getTo();
        if (msg.getChatType() == IMEnumChatType.Chat && msg.isDirectionReceive()) {
            convesationId = msg.getFrom();
        }
        convesationId = MsgIdGenerator.generateConversationId(msg.getConversationType(), msg.getCargoId(), convesationId);
        return convesationId;
    }

    /**
     * A blocking fetch of server history. Customer-service (type 4) requests set the customer
     * source to "To", and type 10001 uses the cargo endpoint. The converted messages are returned
     * without being stored or cached. Any failure or IOException returns an empty list instead of
     * null.
     */
    public List<IMMsg> getHistoryMsg(String fromId, String toId, String conversationId, int conversationType, long cargoId) {
        GetHistoryMessageParam param = new GetHistoryMessageParam(fromId, toId, conversationId, conversationType, cargoId);
        if(conversationType == 4){
            param.setCustomerSource("To");
        }

        try {
            Response<GetHistoryMessageResult> response = null;

            if(conversationType == 10001){
                response =  ServiceManager.getService(mConfig, IMHttpService.class)
                        .getCargoHistoryMessage(param)
                        .execute();
            }else {
                response = ServiceManager.getService(mConfig, IMHttpService.class)
                        .getHistoryMessage(param)
                        .execute();
            }

            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                List<IMMsgRemoteBean> remoteBeanList = response.body().getData();
                List<IMMsg> msgs = new ArrayList<>();
                if (remoteBeanList != null) {
                    for (IMMsgRemoteBean remoteBean : remoteBeanList) {
                        msgs.add(remoteBean.toIMMsg());
                    }
                }
                return msgs;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Reads straight from the database and ignores the in-memory caches.
     */
    public List<IMMsg> getAllMessagesFromDb(String conversationId) {
        return imDataSource.getAllConversationMassages(conversationId);
    }

}
