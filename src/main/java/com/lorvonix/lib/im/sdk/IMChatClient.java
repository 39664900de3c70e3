/*
 * Process-wide entry point to the IM SDK: one lazily built instance holds the context, options and
 * user id set by init, creates the chat and contact managers on first use and tracks a login flag.
 * init must run first, since it stores the context the managers are built with, opens the per-user
 * database unless the user id is "0", sets up local file directories and starts the chat manager.
 * login and logout flip the flag and report success at once on the calling thread. Two
 * single-thread executors each run submitted tasks one after another.
 */
package com.lorvonix.lib.im.sdk;

import android.content.Context;

import com.lorvonix.lib.im.sdk.db.IMDatabaseHelper;
import com.lorvonix.lib.im.sdk.http.response.LocalUrlGenerater;
import com.lorvonix.lib.im.sdk.listener.IMCallBack;
import com.lorvonix.lib.im.sdk.listener.IMClientConnectListener;
import com.lorvonix.lib.im.sdk.manager.IMChatManager;
import com.lorvonix.lib.im.sdk.manager.IMContactManager;
import com.lorvonix.lib.im.sdk.sender.IMMsgPreSender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IM 客户端的入口类
 */
public class IMChatClient {

    //context对象
    private Context context;

    //配置内容
    private IMGlobalOptions options;

    //当前用户的userid
    private String userId;

    private IMChatManager chatManager;

    private IMContactManager imContactManager;

    private IMMsgPreSender preSender;

    /**
     * One worker thread, so queued send tasks run one at a time in submission order.
     */
    private ExecutorService sendQueue = Executors.newSingleThreadExecutor();

    /**
     * Runs tasks on its own background thread, not on the Android UI thread.
     */
    private ExecutorService mainQueue = Executors.newSingleThreadExecutor();


    /**
     * The holder class is loaded on the first getInstance call, so the instance is created once,
     * lazily, under the JVM's class-initialization lock.
     */
    private static class Holder {
        private static final IMChatClient sInstance = new IMChatClient();
    }


    private IMChatClient() {
    }

    /**
     * 获取实例的方法
     *
     * @return
     */
    public static IMChatClient getInstance() {
        return Holder.sInstance;
    }

    /**
     * 初始化的函数
     *
     * @param context
     * @param options
     */
    public void init(Context context, IMGlobalOptions options) {
        this.context = context;
        this.options = options;
        // User id "0" skips opening the database; initDbManager checks the same value again before
        // opening.
        if (!"0".equals(options.getUserId())) {
            initDbManager(context, options.getUserId());
        }
        this.userId = options.getUserId();
        //初始化本地文件存储路径
        LocalUrlGenerater.INSTANCE.initDirs(options.getAppKey(), options.getUserId(), context);
        // Runs after context is set, because chatManager() builds the manager with that context on
        // first use.
        chatManager().initLc();
        syncServerTime();
        initListeners();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 如果是登录状态，则默认使用数据库管理
     *
     * @param userId
     */
    private void initDbManager(Context context, String userId) {
        if ("0".equals(userId)) {
            return;
        }
        IMDatabaseManager.initializeInstance(IMDatabaseHelper.getInstance(context, userId), userId);
    }

    private void initListeners() {
    }

    private void syncServerTime() {

    }


    public IMMsgPreSender getPreSender() {
        return preSender;
    }

    public void setPreSender(IMMsgPreSender preSender) {
        this.preSender = preSender;
    }

    /**
     * Copy-on-write list: each add or remove copies the array, so an iteration sees a fixed
     * snapshot.
     */
    private List<IMClientConnectListener> connectListeners = new CopyOnWriteArrayList<>();


    public void registerConnectListener(IMClientConnectListener listener) {
        connectListeners.add(listener);
    }

    public void unRegisterConnectListener(IMClientConnectListener listener) {
        connectListeners.remove(listener);
    }


    private boolean isLogin = false;


    /**
     * 登录函数
     *
     * @param userId
     * @param callBack
     */
    public void login(String userId, String sign, final IMCallBack callBack) {
        // The userId and sign arguments are not read here; directories are set up from the user id
        // in the options given to init.
        isLogin = true;
        chatManager().initLc();
        if (callBack != null) {
            callBack.onSuccess();
        }
        if (options != null) {
            LocalUrlGenerater.INSTANCE.initDirs(options.getAppKey(), options.getUserId(), context);
        }
    }


    /**
     * Created on first use with the context from init. Calling this before init passes a null
     * context. Synchronized: the start asks for it on the main and a background thread at once.
     */
    public synchronized IMChatManager chatManager() {
        if (chatManager == null) {
            chatManager = new IMChatManager(this, context);
        }
        return chatManager;
    }

    public IMContactManager contactManager() {
        if (imContactManager == null) {
            // Built lazily like chatManager, with whatever context is held at that moment.
            imContactManager = new IMContactManager(this, context);
        }
        return imContactManager;
    }


    /**
     * 退出登录
     *
     * @param unbindDeviceToken
     * @param callBack
     */
    public void logout(boolean unbindDeviceToken, final IMCallBack callBack) {
        // unbindDeviceToken is not read; the callback runs synchronously on the calling thread.
        isLogin = false;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /**
     * Same flag as isLoginedIn: true after login, false after logout, and false before either.
     */
    public boolean isLoggedInBefore() {
        return isLogin;
    }

    public void setDebugMode(boolean debug) {
    }

    public void executeSendMsg(Runnable runnable) {
        // submit returns a Future that is dropped here, so an exception thrown by the task stays
        // inside that Future and is not rethrown.
        sendQueue.submit(runnable);
    }

    public void executeOnMainQueue(Runnable runnable) {
        mainQueue.submit(runnable);
    }

    public boolean isLoginedIn() {
        return isLogin;
    }

    public void clearCache() {
        // chatManager() creates the manager when absent, so this call may build it just to clear
        // its caches.
        if (chatManager() != null) {
            chatManager().caches().clear();
        }
    }
}
