/*
 * Holds one chat with one partner. It caches instances by conversation id and keeps an in-memory
 * message list read from the IM store, plus a display copy with local bubbles added. IM events are
 * relayed to registered callbacks on the main thread through EventHandler. Loads, sends, inserts
 * and removals are submitted as tasks to one shared single-thread executor, so they run one at a
 * time in submission order. Each task ends by reloading the list from IMManager under MSG_LOCK and
 * posting an event. clearAll unregisters every cached instance's listeners and empties the cache.
 */
package com.lorvonix.lib.im.data;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.statistics.builder.CommonLogBuilder;
import com.lorvonix.lib.commonbusiness.ymmbase.util.AppClientUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.api.ChatApi;
import com.lorvonix.lib.im.base.bean.ExtraData;
import com.lorvonix.lib.im.base.bean.msg.YmmImageMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmLocationMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.listener.IYmmImConnectListener;
import com.lorvonix.lib.im.base.listener.YmmImCallBack;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.bean.FromUserIdCargoRequest;
import com.lorvonix.lib.im.bean.FromUserIdRequest;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.bean.UserInfoDetail;
import com.lorvonix.lib.im.helper.LocalMessageHandler;
import com.lorvonix.lib.im.listener.DefaultYmmImMessageListener;
import com.lorvonix.lib.im.manager.CargoLastMsgManager;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.im.sendpos.SendPosModel;
import com.lorvonix.lib.im.ui.easeui.controller.IMUI;
import com.lorvonix.lib.im.ui.messagelist.ChatMessageService;
import com.lorvonix.lib.im.ui.messagelist.DriverClearUnreadRequest;
import com.lorvonix.lib.im.util.IMImageUtil;
import com.lorvonix.lib.im.util.UnReadMsgUtils;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.lorvonix.lib.lib_im_service.data.ChatEntrance;
import com.lorvonix.lib.lib_im_service.data.IMConstants;
import com.lorvonix.lib.network.core.ServiceManager;
import com.lorvonix.lib.schedulers.impl.Action;
import com.lorvonix.lib.schedulers.impl.MBSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 会话对象
 */
public class Conversation {
    /**
     * Page size for each loadMoreMsgFromDB request in LoadMsgTask.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Shared static list handed to LoadMsgCallback when there is nothing more to load.
     */
    private static final List<YmmMsg> EMPTY_LIST = new ArrayList<>();
    /**
     * The lock is static, so reloads and page loads of every conversation serialize on it, not
     * just those of one instance.
     */
    private static final Object MSG_LOCK = new Object();

    //所有消息的异步加载都在这里做, 同步的部分使用线程锁完成
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Keyed by conversation id. getInstance, clearConversation and clearAll read and change it
     * while holding the Conversation.class monitor.
     */
    private static HashMap<String, Conversation> instanceCache = new HashMap<>();

    //会话ID
    private String conversationId;
    //当前会话自己的信息
    private UserInfo selfInfo = new UserInfo();
    //聊天对象
    private UserInfo chatInfo = new UserInfo();
    //根据聊天对象的详情, 拿到聊天手机号
    private UserInfoDetail toUserDetail;
    //进入这个会话的入口
    private ChatEntrance entrance = ChatEntrance.ENTRANCE_OTHER;
    //会话类型
    private int conversationType = 1;
    //消息列表
    private List<YmmMsg> messages = new ArrayList<>();
    //消息列表代理类, 用于给UI层使用
    private List<YmmMsg> proxyList = new ArrayList<>();
    //是否还有本地消息
    private boolean hasMore = true;
    //聊天对象是否在线
    private boolean isOnline = true; //IM消息默认双方都在线

    /**
     * Inserts local display bubbles into the copy built for proxyList; the raw messages list never
     * receives them.
     */
    private LocalMessageHandler localMessageHandler = new LocalMessageHandler();

    /**
     * Bound to the main looper, so every callback dispatched from handleMessage runs on the UI
     * thread, whichever thread raised the event.
     */
    private EventHandler handler = new EventHandler(Looper.getMainLooper());

    //接口回调
    private List<OnlineCallback> onlineCallbackList = new CopyOnWriteArrayList<>();
    private List<UserDetailCallback> userDetailCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists iterate over a snapshot, so a callback may add or remove callbacks while
     * handleMessage is looping without disturbing the loop.
     */
    private List<MsgCallback> msgCallbackList = new CopyOnWriteArrayList<>();

    /**
     * Registered in the constructor and removed only by clearAll. IMManager calls it for all
     * traffic, so each handler first matches sender or recipient against chatInfo's IM id.
     */
    private DefaultYmmImMessageListener currentMsgListener = new DefaultYmmImMessageListener() {
        @Override
        public void onMessageReceived(List<YmmMsg> list) {
            super.onMessageReceived(list);

            List<YmmMsg> conversationMsg = new ArrayList<>();

            //只有本会话的消息才做更新
            for (YmmMsg msg : list) {
                // A message counts as part of this chat when either end is the partner. The reload
                // below still runs for any received batch, even when nothing matched.
                if (msg.getFrom().equals(chatInfo.getUserIMId())
                        || msg.getTo().equals(chatInfo.getUserIMId())) {
                    conversationMsg.add(msg);
                }
            }

            //刷新列表
            IMConstants.needRefreshMessageList = true;
            // Refreshes the whole list from the store under MSG_LOCK before callbacks fire, so
            // onMsgReceived handlers that call getMessages see the new messages.
            reloadMessageInternal();

            //生成回调事件
            handler.notifyMsgReceived(conversationMsg);
        }

        @Override
        public void onCmdMessageReceived(List<YmmMsg> list) {
            super.onCmdMessageReceived(list);

            for (YmmMsg msg : list) {
                // Only type 7 messages pass, only when IMUI has not already consumed them, and
                // only when they belong to this partner. They are then handed to the handleCmdMsg
                // hook.
                if (msg.getMsgType() == 7 && !IMUI.getInstance().isMsgConsumedByIMUI(msg)) {
                    if (msg.getFrom().equals(chatInfo.getUserIMId()) || msg.getTo().equals(chatInfo.getUserIMId())) {
                        handleCmdMsg(msg);
                    }
                }
            }
        }

        @Override
        public void onMessageRead(List<YmmMsg> list) {
            // Compared against the display list, so a receipt only counts when a message with the
            // same id and recipient is currently shown.
            List<YmmMsg> myMsgList = getMessages();
            List<YmmMsg> readMsgList = new ArrayList<>();
            for (YmmMsg msg : list) {
                //是本聊天session的消息
                if (msg.getFrom().equals(chatInfo.getUserIMId()) || msg.getTo().equals(chatInfo.getUserIMId())) {
                    for (YmmMsg ymmMsg : myMsgList) {
                        // Matching needs both the id and the recipient. For example, a receipt
                        // with id m1 addressed to user A matches a shown m1 only if that message
                        // was also sent to A.
                        if (msg.getMsgId().equals(ymmMsg.getMsgId())
                                && msg.getTo().equals(ymmMsg.getTo())) {
                            msg.setUnRead(false);
                            IMManager.INSTANCE.markMessageAsRead(chatInfo.getUserIMId(), msg.getMsgId());
                            readMsgList.add(msg);
                        }
                    }
                }
            }

            //刷新列表
            reloadMessageInternal();

            //生成回调事件
            handler.notifyMsgChanged();
        }

        @Override
        public void onMessageDelivered(List<YmmMsg> list) {
            // Delivery status lives in the stored messages, so a reload followed by a change event
            // lets the UI pick it up.
            reloadMessageInternal();
            handler.notifyMsgChanged();
        }

        @Override
        public void onMessageChanged(YmmMsg ymmMessage, Object change) {
            //刷新列表
            reloadMessageInternal();

            //生成回调事件
            handler.notifyMsgChanged();
        }

        @Override
        public void onBacklogAmountChanged() {

        }
    };

    private IYmmImConnectListener imConnectListener = new IYmmImConnectListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(int i) {

        }
    };

    /**
     * One instance per partner: the id comes from the partner's IM id alone, so myInfo only
     * matters on the first call, when the instance is created and cached.
     */
    public static Conversation getInstance(UserInfo myInfo, UserInfo userInfo) {
        synchronized (Conversation.class) {
            String conversationId = IMManager.INSTANCE.getConversationId(1, 0l, userInfo.getUserIMId());

            Conversation conversation = instanceCache.get(conversationId);
            if (conversation == null) {
                conversation = new Conversation(conversationId, myInfo, userInfo);
                //加入缓存
                instanceCache.put(conversation.getId(), conversation);
            }
            return conversation;
        }
    }

    /**
     * Returns null when no instance has been cached under this id.
     */
    public static Conversation getInstance(String conversationId) {
        synchronized (Conversation.class) {
            return instanceCache.get(conversationId);
        }
    }

    /**
     * This empties the messages but keeps the instance cached. clearAll does the reverse: it drops
     * the cache entries and their IM listeners.
     */
    public static void clearConversation(String conversationId) {
        synchronized (Conversation.class) {
            Conversation conversation = instanceCache.get(conversationId);
            if (conversation != null) {
                conversation.clearMessages();
            }
        }
    }

    /**
     * Instances already held elsewhere stay usable but receive no further IM events once their
     * listeners are removed here.
     */
    public static void clearAll() {
        synchronized (Conversation.class) {
            for (Conversation conversation : instanceCache.values()) {
                IMManager.INSTANCE.removeConnectListener(conversation.imConnectListener);
                IMManager.INSTANCE.removeMessageListener(conversation.currentMsgListener);
            }
            instanceCache.clear();
        }
    }

    /**
     * Overwrites any entry already cached under the id. Listener registration is left as the
     * constructor did it.
     */
    public static void addInstance(String conversationId, Conversation conversation) {
        instanceCache.put(conversationId, conversation);
    }

    /**
     * The listeners registered here are fields of this instance, so the IM manager holds a
     * reference to this Conversation until clearAll removes them.
     */
    public Conversation(String conversationId, UserInfo selfInfo, UserInfo chatInfo) {
        // Registering in the constructor means instances built directly, not only through
        // getInstance, begin receiving IM events at once.
        this.conversationId = conversationId;

        this.selfInfo = selfInfo;

        this.chatInfo = chatInfo;

        //添加imlistener
        IMManager.INSTANCE.addConnectListener(imConnectListener);
        IMManager.INSTANCE.addMessageListener(currentMsgListener);
    }

    /**
     * 清空所有消息
     */
    public void clearMessages() {
        // Only the in-memory lists are emptied; the IM store is untouched, so the next reload or
        // page load brings the messages back.
        synchronized (MSG_LOCK) {
            messages.clear();
            //重置代理类
            proxyList = new ArrayList<>();
        }

        handler.notifyMsgChanged();
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public void setEntrance(ChatEntrance entrance) {
        // Null falls back to ENTRANCE_OTHER, which keeps entrance.getKey() in setupMsgAttr and the
        // page lookup in createLog working.
        this.entrance = entrance == null ? ChatEntrance.ENTRANCE_OTHER : entrance;
    }

    public void addMsgCallback(MsgCallback msgCallback) {
        msgCallbackList.add(msgCallback);
    }

    public void removeMsgCallback(MsgCallback msgCallback) {
        msgCallbackList.remove(msgCallback);
    }

    /**
     * Returns the current display list. Reloads assign a new list instead of changing this one, so
     * a list obtained earlier keeps its contents.
     */
    public List<YmmMsg> getMessages() {
        return proxyList;
    }

    public void reloadAndGetMessagesAsync(Runnable runnable) {
        // The reload runs on the shared executor after any tasks already queued. The runnable is
        // then posted to the main thread, where getMessages returns the refreshed list.
        executor.submit(() -> {
            reloadMessageInternal();

            handler.post(runnable);
        });
    }

    public String getId() {
        return conversationId;
    }

    public UserInfo getSelfInfo() {
        return selfInfo;
    }

    public UserInfo getChatInfo() {
        return chatInfo;
    }

    public ChatEntrance getEntrance() {
        return entrance;
    }

    public long getToUserId() {
        // -1 signals that no chat partner is set.
        if (chatInfo == null) {
            return -1;
        }
        return chatInfo.getId();
    }

    public String getToUserTelephone() {
        // Empty string until updateUserDetail has supplied a detail.
        return getToUserDetail() == null ? "" : getToUserDetail().getTelephone();
    }

    public void removeMsgById(String id) {
        // Null or empty ids are ignored. Unlike removeMessage, this deletes and reloads on the
        // calling thread, not on the executor.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        IMManager.INSTANCE.removeMessageByMsgId(conversationId, id);
        //刷新列表
        IMConstants.needRefreshMessageList = true;
        reloadMessageInternal();
        handler.notifyMsgChanged();
    }

    public void loadMoreMsg(LoadMsgCallback callback) {
        executor.execute(new LoadMsgTask(callback));
    }

    public void markAsRead() {
        IMManager.INSTANCE.markAllMessagesAsRead(conversationId);
        // The server-side read request depends on conversationType: 10001 sends the partner id
        // with the cargo id taken from the conversation id; 6 uses the driver clear-unread
        // request; any other type sends the partner id alone. Responses are ignored through silent
        // callbacks.
        if (conversationType == 10001) {
            ServiceManager.getService(ChatApi.class).updateReadCargoMessage(new FromUserIdCargoRequest(chatInfo.getId(), MsgIdGenerator.getCargoIdFromConversation(getId())))
                .enqueue(new YmmSilentCallback());
        } else if (conversationType == 6) {
            ServiceManager.getService(ChatMessageService.class).driverClearUnreadMsg(new DriverClearUnreadRequest(chatInfo.getId()))
                .enqueue(new YmmSilentCallback<>());
        } else {
            ServiceManager.getService(ChatApi.class).updateReadMessage(new FromUserIdRequest(chatInfo.getId())).enqueue(new YmmSilentCallback());
        }

        // Local unread counts are cleared after the request is queued, whatever its outcome.
        UnReadMsgUtils.getInstance().markAllMessagesAsRead(conversationId);

        //移除新货源列表中的未读角标
        if (conversationType == 10001) {
            Log.i("Conversation", "markAsRead: fromUid " + chatInfo.getId() + " cargoid " + MsgIdGenerator.getCargoIdFromConversation(getId()));
            CargoLastMsgManager.getInstance().clearCargoConversationUnread(String.valueOf(MsgIdGenerator.getCargoIdFromConversation(getId())), String.valueOf(chatInfo.getId()));
        }
    }

    /**
     * chatInfo is replaced, not updated. Only avatar, id, name and string id are set on the new
     * object. Later reads such as the listener filters, setupMsgAttr and markAsRead all see this
     * new object.
     */
    public void updateUserDetail(UserInfoDetail detail) {
        //把UserInfoDetail同步给UserInfo
        UserInfo info = new UserInfo();
        info.setAvatar(detail.getUserAvatar());
        info.setId(detail.getId());
        info.setName(detail.getUserName());
        info.setStrId(String.valueOf(detail.getId()));

        this.chatInfo = info;

        toUserDetail = detail;
    }

    public UserInfoDetail getToUserDetail() {
        return toUserDetail;
    }

    public void removeNotStoreMessages() {
        //移除不需要存储的消息
        MBSchedulers.background()
            .schedule(new Action() {
                @Override
                public void action() {
                    IMManager.INSTANCE.removeNotStoreMessages(conversationId);
                }
            });
    }

    public void insertMessage(YmmMsg ymmMsg) {
        //插入本地消息
        executor.execute(new InsertMsgTask(ymmMsg));
    }

    public void removeMessage(YmmMsg ymmMessage) {
        //删除消息
        executor.execute(new RemoveMsgTask(ymmMessage));
    }

    public void sendMessage(YmmMsg ymmMessage) {
        // The send begins only after tasks queued before it have finished, because the executor
        // has a single thread.
        executor.execute(new SendMsgTask(ymmMessage));
    }

    /**
     * Empty hook for subclasses, called for type 7 messages of this chat that IMUI did not
     * consume.
     */
    protected void handleCmdMsg(YmmMsg msg) {
    }

    public CommonLogBuilder createLog() {
        // The log's refer value is the page name mapped from the entry point this chat was opened
        // from.
        String loc = ChatEntrance.getPageName(entrance);
        return YmmLogger.commonLog().refer(loc);
    }

    /**
     * Sender fields in the body come from selfInfo, and recipient fields on the message come from
     * chatInfo, so both must be set before sending or inserting. A message without a body still
     * gets the recipient fields and conversation type.
     */
    protected void setupMsgAttr(YmmMsg msg) {
        if (msg.getBody() != null) {
            //消息体中的发送者字段从UserInfo中读取
            msg.getBody().setUserId(selfInfo.getId());
            msg.getBody().setUserName(selfInfo.getName());
            msg.getBody().setUseravatar(selfInfo.getAvatar());

            msg.getBody().setEntrance(entrance.getKey());
            msg.getBody().setPlatform("android");
            msg.getBody().setBundleId(AppClientUtil.getCurrentAppClientType());
            msg.getBody().setOnlineStateClient(isOnline ? "online" : "offline");

            //设置图片的长宽属性
            setImgBounds(msg);
        }
        //设置消息站内信属性
        msg.setToUserId(String.valueOf(chatInfo.getId()));
        msg.setToUserAvatar(chatInfo.getAvatar());
        msg.setToUserName(chatInfo.getName());
        msg.setConversationType(conversationType);
    }

    /**
     * 设置图片的长宽属性
     */
    private void setImgBounds(YmmMsg msg) {
        // Only image bodies flagged as source images are measured; other messages keep whatever
        // sizes they already carry.
        if (msg.getBody() instanceof YmmImageMsgBody) {
            if (((YmmImageMsgBody) msg.getBody()).isSourceImage()) {
                // Any failure while decoding the bounds is printed and swallowed, leaving width
                // and height as they were.
                try {
                    //获取本地大图的实际长宽
                    YmmImageMsgBody imMsgBody = (YmmImageMsgBody) msg.getBody();
                    BitmapFactory.Options bounds = IMImageUtil.decodeBounds(imMsgBody.getLocalUrl());
                    imMsgBody.setWidth(bounds.outWidth);
                    imMsgBody.setHeight(bounds.outHeight);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Empty hook for subclasses, called on successful send right after onSendSuccess has been
     * posted.
     */
    protected void doExtraJobAfterSend(YmmMsg currentMsg) {

    }

    //将消息列表用于界面显示, 如果需要做插入时间气泡等处理, 则需要重新构建代理列表
    private void updateProxyList() {
        // Rebuilds the display copy from messages without taking MSG_LOCK itself; its callers in
        // LoadMsgTask already hold it.
        if (CollectionUtil.isNotEmpty(messages)) {
            List<YmmMsg> newList = new ArrayList<>(messages);
            //插入本地展示气泡
            localMessageHandler.handleMessageList(conversationType, conversationId, newList);
            proxyList = newList;
        } else {
            proxyList = new ArrayList<>();
        }
    }

    /**
     * Always replaces messages with the full list from the store, so pages prepended earlier by
     * LoadMsgTask are superseded by whatever the store now returns.
     */
    private void reloadMessageInternal() {
        synchronized (MSG_LOCK) {
            //更新列表
            messages = IMManager.INSTANCE.getAllMessagesByConversationId(conversationId);

            List<YmmMsg> newList = new ArrayList<>(messages);
            //插入本地展示气泡
            localMessageHandler.handleMessageList(conversationType, conversationId, newList);
            proxyList = newList;
        }
    }

    /**
     * Dispatched by EventHandler for MSG_ONLINE with the new online flag.
     */
    public interface OnlineCallback {
        void onOnlineChanged(Conversation conversation, boolean isOnline);
    }

    public interface UserDetailCallback {
        void onUserDetailLoaded(Conversation conversation);
    }

    /**
     * Called from LoadMsgTask on the executor thread through the object returned by
     * Callbacks.handler.
     */
    public interface LoadMsgCallback {
        void onLoadSuccess(Conversation conversation, List<YmmMsg> msgList);

        void onLoadFail(Conversation conversation, Throwable e);
    }

    /**
     * Every method is invoked on the main thread through EventHandler.
     */
    public interface MsgCallback {
        void onMsgReceived(Conversation conversation, List<YmmMsg> msgList);

        void onMsgChanged(Conversation conversation);

        void onRemoveSuccess(Conversation conversation, YmmMsg msg);

        void onInsertSuccess(Conversation conversation, YmmMsg msg);

        void onSendSuccess(Conversation conversation, YmmMsg msg);

        void onSendFail(Conversation conversation, ExtraData errorInfo, int errorCode);

        void onSendProgress(Conversation conversation, YmmMsg msg, int progress);
    }

    private class EventHandler extends Handler {
        private static final int MSG_ONLINE = 0x1;
        private static final int MSG_USER = 0x2;
        private static final int MSG_RECEIVE_MSG = 0x3;
        private static final int MSG_CHANGE_MSG = 0x4;
        private static final int MSG_SEND_OK = 0x7;
        private static final int MSG_SEND_FAIL = 0x8;
        private static final int MSG_SEND_SENSIBLE = 0x9;
        private static final int MSG_SEND_PROGRESS = 0xa;
        private static final int MSG_INSERT_MSG = 0xb;
        private static final int MSG_REMOVE_MSG = 0xc;

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj and arg1 carry whatever the matching notify method packed: a message list, a
            // single message, error data, or a progress or error code.
            switch (msg.what) {
                case MSG_RECEIVE_MSG:
                    for (MsgCallback callback : msgCallbackList) {
                        callback.onMsgReceived(Conversation.this, (List<YmmMsg>) msg.obj);
                    }
                    break;

                case MSG_CHANGE_MSG:
                    for (MsgCallback callback : msgCallbackList) {
                        callback.onMsgChanged(Conversation.this);
                    }
                    break;

                case MSG_SEND_OK:
                    for (MsgCallback callback : msgCallbackList) {
                        callback.onSendSuccess(Conversation.this, (YmmMsg) msg.obj);
                    }
                    break;

                case MSG_SEND_FAIL:
                    for (MsgCallback callback : msgCallbackList) {
                        callback.onSendFail(Conversation.this, (ExtraData) msg.obj, msg.arg1);
                    }
                    break;

                case MSG_SEND_PROGRESS:
                    for (MsgCallback callback : msgCallbackList) {
                        callback.onSendProgress(Conversation.this, (YmmMsg) msg.obj, msg.arg1);
                    }
                    break;

                case MSG_INSERT_MSG:
                    for (MsgCallback callback : msgCallbackList) {
                        callback.onInsertSuccess(Conversation.this, (YmmMsg) msg.obj);
                    }
                    break;

                case MSG_REMOVE_MSG:
                    for (MsgCallback callback : msgCallbackList) {
                        callback.onRemoveSuccess(Conversation.this, (YmmMsg) msg.obj);
                    }
                    break;

                case MSG_ONLINE:
                    for (OnlineCallback callback : onlineCallbackList) {
                        callback.onOnlineChanged(Conversation.this, (Boolean) msg.obj);
                    }
                    break;

                case MSG_USER:
                    for (UserDetailCallback callback : userDetailCallbackList) {
                        callback.onUserDetailLoaded(Conversation.this);
                    }
                    break;
            }
        }

        /**
         * Carries no data; callbacks are expected to call getMessages for the current list.
         */
        void notifyMsgChanged() {
            sendEmptyMessage(MSG_CHANGE_MSG);
        }

        void notifyMsgReceived(List<YmmMsg> list) {
            sendMessage(obtainMessage(MSG_RECEIVE_MSG, list));
        }

        void notifyRemoveSuccess(YmmMsg msg) {
            sendMessage(obtainMessage(MSG_REMOVE_MSG, msg));
        }

        void notifyInsertSuccess(YmmMsg msg) {
            sendMessage(obtainMessage(MSG_INSERT_MSG, msg));
        }

        void notifySendSuccess(YmmMsg msg) {
            sendMessage(obtainMessage(MSG_SEND_OK, msg));
        }

        /**
         * Only the error code in arg1 and the extra data as obj are delivered; onSendFail receives
         * no message.
         */
        void notifySendFail(YmmMsg msg, int code, ExtraData extraData) {
            sendMessage(obtainMessage(MSG_SEND_FAIL, code, 0, extraData));
        }

        void notifySendProgress(YmmMsg msg, int progress) {
            sendMessage(obtainMessage(MSG_SEND_PROGRESS, progress, 0, msg));
        }
    }

    private class LoadMsgTask implements Runnable {
        private LoadMsgCallback callback;

        private LoadMsgTask(LoadMsgCallback callback) {
            // The caller's callback is swapped for the object Callbacks.handler returns for the
            // event handler, and postData and postError call that object.
            this.callback = Callbacks.handler(handler, callback, LoadMsgCallback.class);
        }

        @Override
        public void run() {
            // Once a previous load has found neither local nor cloud messages, every later call
            // returns the empty list at once without touching the store.
            if (!hasMore) {
                postData(EMPTY_LIST, callback);
                return;
            }

            synchronized (MSG_LOCK) {
                try {
                    List<YmmMsg> list;
                    // First load: with nothing in memory, the whole stored conversation is taken
                    // in one go instead of a 20-message page.
                    if (messages.size() == 0) {
                        List<YmmMsg> allMsgList = IMManager.INSTANCE.getAllMessagesByConversationId(conversationId);
                        if (allMsgList != null && allMsgList.size() > 0) {
                            //添加消息体
                            tryToAddTradeHint(allMsgList);
                            messages.addAll(0, allMsgList);
                            updateProxyList();
                            postData(allMsgList, callback);
                            return;
                        }
                    }

                    String refId = null;
                    // The anchor is the first message, oldest first, whose id yields an out
                    // sequence id. With ids a, b, c where only b and c yield one, refId is b, and
                    // the DB page is loaded relative to b.
                    if (messages == null || messages.size() == 0) {
                        //messages长度为0, 说明没有在本地取出消息, 那么refId应该为null
                        refId = null;
                    } else {
                        for (int i = 0; messages != null && i < messages.size(); i++) {
                            //遍历找出消息列表中的第一个OutSeqId != null的消息的消息id
                            if (!StringUtil.isEmpty(MsgIdGenerator.getOutSeqId(messages.get(i).getMsgId()))) {
                                refId = messages.get(i).getMsgId();
                                break;
                            }
                        }
                    }
                    // If no message in memory yields an out sequence id, refId stays null even
                    // when messages is not empty.
                    list = IMManager.INSTANCE.loadMoreMsgFromDB(conversationId, messages.size() == 0 ? null : refId, PAGE_SIZE);
                    if (list != null && list.size() > 0) {
                        //添加消息体
                        tryToAddTradeHint(list);
                        messages.addAll(0, list);
                        updateProxyList();
                        postData(list, callback);
                        return;
                    }
                    // Cloud history is saved into the store and then the whole list is reloaded,
                    // instead of being prepended like local pages.
                    list = loadFromCloud();
                    if (list != null && list.size() > 0) {
                        //添加消息体
                        tryToAddTradeHint(list);
                        //重新加载本地数据
                        reloadMessageInternal();
                        postData(list, callback);
                        return;
                    }
                    //list为empty或size为0, 说明本地没有更多消息了, 也没有网络数据了
                    postData(EMPTY_LIST, callback);
                    // Set after the empty result is posted; later calls then take the early return
                    // at the top.
                    hasMore = false;

                } catch (Exception e) {
                    // Any exception from the store, the cloud fetch or the trade hint goes to
                    // onLoadFail; hasMore is left unchanged, so a later call retries.
                    postError(e, callback);

                } finally {
                    //更新代理消息列表给UI使用
                    updateProxyList();
                    //标记为已读
                    markAsRead();
                }
            }
        }

        private void tryToAddTradeHint(List<YmmMsg> list) {
            //添加交易提醒消息
            if (conversationType == 4) {
                return;
            }
            if (conversationType == 6) {
                return;
            }

            // The hint is dated one millisecond before the oldest local time in the batch, so it
            // sorts first. For local times 1000, 950 and 1200, firstTime ends at 950 and the hint
            // gets 949.
            long firstTime = Long.MAX_VALUE;

            // Shown once per partner: the data source service records it as shown after inserting
            // it. A batch that arrives afterwards is left alone.
            if (list.size() > 0 && !ApiManager.getImpl(IChatDataSourceService.class).areChatAlertMessageShowed(getChatInfo().getUserIMId())) {
                for (int i = 0; i < list.size(); i++) {
                    if (firstTime > list.get(i).getLocalTime()) {
                        firstTime = list.get(i).getLocalTime();
                    }
                }

                YmmMsg alert = YmmMsgFactory.createSafeTradeHintTxtSendMsg(getChatInfo().getUserIMId(),
                        "\u5e73\u53f0\u5728\u7ebf\u786e\u8ba4\u4ea4\u6613\u7ec6\u8282,\u7ea0\u7eb7\u4f18\u5148\u5904\u7406\u3002\u5fae\u4fe1\u51ed\u636e\u5e73\u53f0\u4e0d\u4fdd\u8bc1\u53d7\u7406");

                firstTime -= 1l;
                alert.setMsgTime(firstTime);
                alert.setLocalTime(firstTime);
                list.add(0, alert);

                setupMsgAttr(alert);
                // The hint is stored as a local message as well as being put at the front of the
                // batch, so later reloads from the store include it.
                IMManager.INSTANCE.insertLocalMessage(conversationId, alert);

                ApiManager.getImpl(IChatDataSourceService.class).setChatAlertMessageShowed(getChatInfo().getUserIMId());
            }
        }

        private List<YmmMsg> loadFromCloud() {
            // The history request covers this conversation between the current user and the
            // partner's IM id. The result is imported into the IM manager and also saved one by
            // one.
            List<YmmMsg> msgs = IMManager.INSTANCE.getHistoryMsg(IMManager.INSTANCE.getCurrentUserId(), chatInfo.getUserIMId(), conversationId, conversationType);
            IMManager.INSTANCE.importMessages(msgs);
            for (YmmMsg m : msgs) {
                IMManager.INSTANCE.saveMessage(m);
            }
            return msgs;
        }

        private void postData(List<YmmMsg> list, LoadMsgCallback callback) {
            // A null callback is allowed; the result is then dropped.
            if (callback != null) {
                callback.onLoadSuccess(Conversation.this, list);
            }
        }

        private void postError(Throwable e, LoadMsgCallback callback) {
            if (callback != null) {
                callback.onLoadFail(Conversation.this, e);
            }
        }
    }

    public class SendMsgTask implements Runnable {
        private YmmMsg msg;

        public SendMsgTask(YmmMsg msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            // Sets the refresh flag before sending so the message list screen reloads.
            IMConstants.needRefreshMessageList = true;
            // Attributes are filled on the executor thread. This includes the image size decode,
            // which reads the local file.
            setupMsgAttr(msg);

            // The callback may be invoked on whatever thread IMManager uses. Each branch reloads
            // under MSG_LOCK and posts through the main-thread handler.
            msg.setImCallBack(new YmmImCallBack() {
                @Override
                public void onSuccess() {
                    // For type 4 messages, the sent address is recorded via SendPosModel from the
                    // location body plus the cityName and provinceName attributes, which default
                    // to empty strings. The response is ignored.
                    if (msg.getMsgType() == 4) {
                        SendPosModel.Address address = new SendPosModel.Address();
                        YmmLocationMsgBody body = (YmmLocationMsgBody) msg.getBody();
                        address.setAddress(body.getAddress());
                        address.setAddressName(body.getAddressTitle());
                        address.setGcjLat(body.getGcjLat());
                        address.setGcjLng(body.getGcjLng());
                        address.setCityName(msg.getAttribute("cityName", ""));
                        address.setProvinceName(msg.getAttribute("provinceName", ""));
                        SendPosModel.addSendAddress(address).enqueue(new YmmBizCallback<BaseResponse>() {
                            @Override
                            public void onBizSuccess(BaseResponse data) {
                            }
                        });
                    }
                    //需要: 消息成功 发送
                    reloadMessageInternal();

                    handler.notifySendSuccess(msg);
                    doExtraJobAfterSend(msg);

                    // For type 5 messages, an upload result is reported with is_success 1. The
                    // page name depends on conversation type 4, 10001 or 6; other types report
                    // nothing.
                    if (msg.getMsgType() == 5) {
                        if (msg.getConversationType() == 4) {
                            StatsTracker.statsExposure("onlineSession-window", "view_uploading_result", new Pair<String, Object>("is_success", 1));
                        } else if (msg.getConversationType() == 10001) {
                            StatsTracker.statsExposure("im_new", "view_uploading_result", new Pair<String, Object>("is_success", 1));
                        } else if (msg.getConversationType() == 6) {
                            StatsTracker.statsExposure("im_drivers", "view_uploading_result", new Pair<String, Object>("is_success", 1));
                        }
                    }
                }

                @Override
                public void onError(int i, String s, ExtraData extraData) {
                    //刷新列表
                    reloadMessageInternal();

                    handler.notifySendFail(msg, i, extraData);

                    // Mirrors the success branch with is_success 0 for type 5 messages.
                    if (msg.getMsgType() == 5) {
                        if (msg.getConversationType() == 4) {
                            StatsTracker.statsExposure("onlineSession-window", "view_uploading_result", new Pair<String, Object>("is_success", 0));
                        } else if (msg.getConversationType() == 10001) {
                            StatsTracker.statsExposure("im_new", "view_uploading_result", new Pair<String, Object>("is_success", 0));
                        } else if (msg.getConversationType() == 6) {
                            StatsTracker.statsExposure("im_drivers", "view_uploading_result", new Pair<String, Object>("is_success", 0));
                        }
                    }
                }

                @Override
                public void onProgress(int i, String s) {
                    // Each progress tick reloads the whole conversation from the store before
                    // posting the progress value in arg1.
                    reloadMessageInternal();
                    handler.notifySendProgress(msg, i);
                }
            });

            IMManager.INSTANCE.sendMsg(msg);

            //需要: insert监听
            reloadMessageInternal();
            handler.notifyInsertSuccess(msg);
        }

    }

    private class RemoveMsgTask implements Runnable {
        private YmmMsg msg;

        public RemoveMsgTask(YmmMsg msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            // Deletes by message id within this conversation only.
            IMManager.INSTANCE.removeMessageByMsgId(conversationId, msg.getMsgId());
            reloadMessageInternal();
            handler.notifyRemoveSuccess(msg);
        }
    }

    private class InsertMsgTask implements Runnable {
        private YmmMsg msg;

        public InsertMsgTask(YmmMsg msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            // Attributes are filled before the message is stored, so the stored copy carries
            // sender, entrance and recipient fields.
            setupMsgAttr(msg);

            IMManager.INSTANCE.insertLocalMessage(conversationId, msg);
            reloadMessageInternal();
            handler.notifyInsertSuccess(msg);
        }
    }
}
