/*
 * Sets up the IM plugin when its application is created. The steps are: store the context, tag
 * outgoing HTTP requests, register services, routers and bridges, and start the IM session when an
 * account is logged in. An account receiver reruns the session setup on login and wipes per-user
 * data on logout. Message-card filters are registered later on a background scheduler, and a
 * server-time sync waits until the main looper first goes idle. Many steps read the context
 * through ContextUtil, so it is set before anything else runs.
 */
package com.solnorix.phantom.plugin.ymm.im;

import android.os.Looper;

import com.mb.framework.CoreContext;
import com.mb.framework.MBModule;
import com.mb.lib.bridge.service.RegisterBridgeCoreBiz;
import com.mb.lib.network.service.HttpHeader;
import com.mb.lib.network.service.NetworkModuleService;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;
import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.account.AccountStateReceiver;
import com.lorvonix.lib.common_service.http.HttpService;
import com.lorvonix.lib.commonbusiness.ymmbase.config.BuildConfigUtil;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.IMViewServiceImpl;
import com.lorvonix.lib.im.base.bean.msg.MsgBizHolder;
import com.lorvonix.lib.im.base.bean.msg.YmmCargoOrderMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmSpecialTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmTradeHintMsgBody;
import com.lorvonix.lib.im.base.statistic.RealTrack;
import com.lorvonix.lib.im.base.statistic.TechTracker;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.biz.BizOfCommon;
import com.lorvonix.lib.im.biz_cs.BizOfCS;
import com.lorvonix.lib.im.biz_driver.BizOfDriver;
import com.lorvonix.lib.im.biz_trade.BizOfTrade;
import com.lorvonix.lib.im.bridge.ImCargoSendOrderBridge;
import com.lorvonix.lib.im.bridge.ImChatBridge;
import com.lorvonix.lib.im.bridge.ImDataBridge;
import com.lorvonix.lib.im.bridge.ImDriverChatBridge;
import com.lorvonix.lib.im.bridge.ImSendOrderBridge;
import com.lorvonix.lib.im.config.IMCookies;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.db.SessionDatabaseManager;
import com.lorvonix.lib.im.helper.BacklogAmountHelper;
import com.lorvonix.lib.im.helper.ChatHelper;
import com.lorvonix.lib.im.intent.xavier.YmmChatRouter;
import com.lorvonix.lib.im.manager.CallLogBizManager;
import com.lorvonix.lib.im.manager.CargoLastMsgManager;
import com.lorvonix.lib.im.service.ChatConversationService;
import com.lorvonix.lib.im.service.ChatHelperService;
import com.lorvonix.lib.im.util.IMFileUtil;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.lorvonix.lib.im_biz.BizFilter;
import com.lorvonix.lib.im_biz.BizFilters;
import com.lorvonix.lib.im_biz.BizManager;
import com.lorvonix.lib.lib_im_service.IChatConversationService;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.lorvonix.lib.lib_im_service.IChatHelpService;
import com.lorvonix.lib.lib_im_service.IMViewService;
import com.lorvonix.lib.lib_im_service.callback.GetIMLoginedCallBack;
import com.lorvonix.lib.schedulers.impl.Action;
import com.lorvonix.lib.schedulers.impl.MBSchedulers;

public class PluginApplication extends PluginInterceptApplication {

    @Override
    public void onCreate() {
        // Created before super.onCreate so the measured cost covers the whole plugin start-up,
        // including the superclass.
        RealTrack track = new RealTrack("performance_cost_plugin_init").seed();
        super.onCreate();
        // Must come first: doInitIm and initAccountStateReceiver both fetch the context through
        // ContextUtil.get().
        ContextUtil.set(this, this);
        // Headers are attached before initImPlugin begins IM initialisation and login.
        initNetworkHeader();
        initImPlugin();
        // Only schedules work, so onCreate does not wait for the message filters to be registered.
        initMessageCard();
        track.statsCost();
    }

    /**
     * Installs the IM client and the chat services into ApiManager and registers CargoChatService
     * for remote calls. It also registers the "im" module with its router and five bridges, then
     * runs the cold-start session setup. The services are registered before doInitIm(false), which
     * looks up IChatHelpService through ApiManager.
     */
    private void initImPlugin() {
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        // Resets the stored current-chat-page flag to false at start-up.
        IMCookies.saveCurrentChatPage(false);
        ApiManager.registerImpl(IChatHelpService.class, new ChatHelperService());
        ApiManager.registerImpl(IChatConversationService.class, new ChatConversationService());
        ApiManager.registerImpl(IMViewService.class, new IMViewServiceImpl());
        CommunicationServiceManager.registerService(new CargoChatService());
        CoreContext context = MBModule.register(this, "im");
        context.router().delegateTo(new YmmChatRouter());
        RegisterBridgeCoreBiz coreBiz = context.getCoreBiz(RegisterBridgeCoreBiz.class);
        coreBiz.addBridge(new ImDataBridge());
        coreBiz.addBridge(new ImChatBridge());
        coreBiz.addBridge(new ImDriverChatBridge());
        coreBiz.addBridge(new ImSendOrderBridge());
        coreBiz.addBridge(new ImCargoSendOrderBridge());

        // Passing false takes the cold-start path, which keeps existing local conversations and
        // only recomputes message counts.
        doInitIm(false);
        // Registered after the first setup, so later logins and logouts are handled by the
        // receiver rather than here.
        initAccountStateReceiver();
        // Runs once, the first time the main looper goes idle
        Looper.myQueue().addIdleHandler(() -> {
            doLateInit();
            // Returning false removes the idle handler after its single run.
            return false;
        });
    }

    /**
     * Registers the message-type filters off the main thread via the background scheduler.
     */
    private void initMessageCard() {
        MBSchedulers.background().schedule(new Action() {
            @Override
            public void action() {
                initMsgBiz();
            }
        });
    }


    /**
     * The anonymous receiver is registered against the stored application context. Each login
     * reruns doInitIm with login set to true. Each logout clears the cached user data and then
     * logs out of IM.
     */
    private void initAccountStateReceiver() {
        new AccountStateReceiver() {
            @Override
            public void onLogin(AccountService accountService, int clientType) {
                // Calls doInitIm with true, so the previous account's cache is cleared and
                // conversations are rebuilt from scratch.
                PluginApplication.this.doInitIm(true);
            }

            @Override
            public void onLogout(AccountService accountService, int clientType) {
                // Local data is wiped before the IM logout call.
                PluginApplication.this.clearCache();
                ApiManager.getImpl(IChatHelpService.class).logoutIM();
            }
        }.register(ContextUtil.get());
    }

    /**
     * Does nothing but record a "logout" visit unless an account is logged in. Otherwise it resets
     * the unread count and red dots and prepares conversation state. It then opens the per-user
     * session database and starts IM before requesting the IM account and login. The login flag
     * picks between a full conversation rebuild (after a login broadcast) and a count refresh (at
     * start-up).
     */
    private void doInitIm(boolean login) {
        if (ApiManager.getImpl(AccountService.class).isLogin(ContextUtil.get())) {
            // Counts and red dots are zeroed first, so either branch below starts from a clean
            // badge state.
            ApiManager.getImpl(IChatDataSourceService.class).clearAllMsgCount();
            ApiManager.getImpl(IChatDataSourceService.class).updateActivityMsgRedDot(false);
            ApiManager.getImpl(IChatDataSourceService.class).updateNotifyMsgRedDot(false);
            if (login) {
                // Clears any cache left by the earlier account before initUserConversations loads
                // the new one.
                clearCache();
                ChatHelper.getInstance().initUserConversations();
            } else {
                ChatHelper.getInstance().initMsgCount();
            }
            String userId = ApiManager.getImpl(AccountService.class).getUserId();
            // The session database is keyed by the current user id, so each account gets its own
            // store.
            SessionDatabaseManager.initializeInstance(ContextUtil.get(), userId);
            ApiManager.getImpl(IChatHelpService.class).initIM(ContextUtil.get(), BuildConfigUtil.isDebug());
            // ChatHelper.init and the fetch of new messages run only inside the success callback.
            // The error callback is empty, so nothing here retries a failed IM login.
            ChatHelper.getIMAccountAndLogin(new GetIMLoginedCallBack() {
                @Override
                public void onIMLoginedResult() {
                    ChatHelper.getInstance().init(ContextUtil.get());
                    IMManager.INSTANCE.tryToFetchNewMsgs();
                }

                @Override
                public void onIMLoginedError() {

                }
            });
            // These managers and the backlog query start right after the login request is issued,
            // without waiting for its callback.
            CargoLastMsgManager.getInstance().init();
            CallLogBizManager.INSTANCE.init();
            TechTracker.statsVisit("init_while_login");
            BacklogAmountHelper.INSTANCE.getBacklogAmount();
        } else {
            TechTracker.statsVisit("init_while_logout");
        }

    }

    /**
     * Runs from the idle handler, so the server-time sync does not compete with start-up work.
     */
    private void doLateInit() {
        IMManager.INSTANCE.doSyncServerTime();
    }


    /**
     * Adds the same IS-SELF-DEVELOPED-SDK header with value "1", under the key "IM", to each
     * network service that is registered. A service missing from ApiManager is skipped through the
     * null checks.
     */
    private void initNetworkHeader() {
        if (ApiManager.getImpl(NetworkModuleService.class) != null) {
            ApiManager.getImpl(NetworkModuleService.class).addHttpHeader("IM", new HttpHeader("IS-SELF-DEVELOPED-SDK", "1"));
        }
        if (ApiManager.getImpl(HttpService.class) != null) {
            // HttpService takes its own HttpHeader type, hence the fully qualified class name.
            ApiManager.getImpl(HttpService.class).addHttpHeader("IM", new com.lorvonix.lib.common_service.http.HttpHeader("IS-SELF-DEVELOPED-SDK", "1"));
        }
    }

    /**
     * Removes per-user IM state: the cookie store, cargo last-message data, stored sequence and
     * chat-status flags, contact flags, all stored conversations, and local files. The files are
     * addressed by the IM app key and current user id. Used both on logout and before rebuilding
     * conversations after a login.
     */
    private void clearCache() {
        ApiManager.getImpl(IChatDataSourceService.class).cleanCookie();
        CargoLastMsgManager.getInstance().cleanCargoData();
        IMCookies.clearInseqId();
        IMCookies.clearChatDataStatus();
        IMCookies.cleanContactEachOther();
        new ConversationDataSource().clearAllConversation();
        IMFileUtil.INSTANCE.clearUserLocalData(IMManager.INSTANCE.getAppKey(), IMManager.INSTANCE.getCurrentUserId(), this);
    }

    private void initMsgBiz() {
        // The holder gets the shared BizManager before any filters are added to it.
        MsgBizHolder.setManager(BizManager.getInstance());

        // This filter returns true for every message, so the UNSUPPORTED entry matches any message
        // at all.
        BizManager.getInstance().addMsgBiz(BizOfCommon.UNSUPPORTED, new BizFilter() {
            @Override
            public boolean isBiz(YmmMsg message) {
                return true;
            }
        });

        BizManager.getInstance().addMsgBiz(BizOfCommon.IMAGE, BizFilters.type(2));
        BizManager.getInstance().addMsgBiz(BizOfCommon.LOCATION, BizFilters.type(4));
        BizManager.getInstance().addMsgBiz(BizOfCommon.CALL, BizFilters.type(9));
        BizManager.getInstance().addMsgBiz(BizOfCommon.FILE, BizFilters.type(6));
        BizManager.getInstance().addMsgBiz(BizOfCommon.VOICE, BizFilters.type(5));
        // TEXT and HINT share the same first argument and are told apart only by the body class,
        // as are TRADE and SAFE_HINT further down.
        BizManager.getInstance().addMsgBiz(BizOfCommon.TEXT, BizFilters.body(1, YmmCommonTxtMsgBody.class));
        BizManager.getInstance().addMsgBiz(BizOfCommon.HINT, BizFilters.body(1, YmmSpecialTxtMsgBody.class));
        BizManager.getInstance().addMsgBiz(BizOfCommon.NOTIFY, BizFilters.card("notify"));
        BizManager.getInstance().addMsgBiz(BizOfCommon.VIDEO, BizFilters.type(3));
        BizManager.getInstance().addMsgBiz(BizOfCommon.TIME_STAMP, BizFilters.action("time_stamp"));
        BizManager.getInstance().addMsgBiz(BizOfCommon.CHANGE_MEMONAME, BizFilters.action("imMemoNameChange"));
        BizManager.getInstance().addMsgBiz(BizOfCommon.UPDATE_MSG_BODY, BizFilters.action("update_content"));
        BizManager.getInstance().addMsgBiz(BizOfCommon.WITHDRAW_MSG, BizFilters.action("withdraw_message"));
        BizManager.getInstance().addMsgBiz(BizOfCommon.REPLY_REMIND_HINT, BizFilters.action("reply_remind_hint"));
        //Trade
        BizManager.getInstance().addMsgBiz(BizOfTrade.TRADE, BizFilters.body(1, YmmCargoOrderMsgBody.class));
        BizManager.getInstance().addMsgBiz(BizOfTrade.SAFE_HINT, BizFilters.body(1, YmmTradeHintMsgBody.class));
        // cardNormal("goods") here and cardCustomer("goods") under CS use the same card name
        // through different filter builders, so they are registered as separate entries.
        BizManager.getInstance().addMsgBiz(BizOfTrade.TRADE_NEW, BizFilters.cardNormal("goods"));
        BizManager.getInstance().addMsgBiz(BizOfTrade.STEVEDORE, BizFilters.cardNormal("cargo_stevedore"));
        BizManager.getInstance().addMsgBiz(BizOfTrade.TRANSFER_MONEY, BizFilters.cardNormal("transfer_accounts"));
        BizManager.getInstance().addMsgBiz(BizOfTrade.SERVER_SEND_LOCATION, BizFilters.cardNormal("position"));
        BizManager.getInstance().addMsgBiz(BizOfTrade.RISK, BizFilters.cardNormal("risk"));
        //CS
        BizManager.getInstance().addMsgBiz(BizOfCS.COMMENT, BizFilters.card("invite_comment"));
        BizManager.getInstance().addMsgBiz(BizOfCS.COMMENT_AUTO, BizFilters.card("invite_comment_automatic"));
        BizManager.getInstance().addMsgBiz(BizOfCS.FINISH_CONVERSATION, BizFilters.card("finish_conversation"));
        BizManager.getInstance().addMsgBiz(BizOfCS.KNOWLEDGE_LIST, BizFilters.card("knowledge_list"));
        BizManager.getInstance().addMsgBiz(BizOfCS.KNOWLEDGE_DETAIL, BizFilters.card("knowledge_detail"));
        BizManager.getInstance().addMsgBiz(BizOfCS.TRANSFER_TO_SERVICE, BizFilters.card("trans_service"));
        BizManager.getInstance().addMsgBiz(BizOfCS.CAll_TO_SERVICE, BizFilters.card("contact_call"));
        BizManager.getInstance().addMsgBiz(BizOfCS.CONSULT_TYPE_LIST, BizFilters.card("consult_type_list"));
        BizManager.getInstance().addMsgBiz(BizOfCS.NORMAL, BizFilters.action("normal"));
        BizManager.getInstance().addMsgBiz(BizOfCS.WAIT, BizFilters.action("wait"));
        BizManager.getInstance().addMsgBiz(BizOfCS.TIMEOUT, BizFilters.action("timeout_to_close"));
        BizManager.getInstance().addMsgBiz(BizOfCS.CLOSE, BizFilters.action("timeout_close"));
        BizManager.getInstance().addMsgBiz(BizOfCS.DELETE_COMMENT, BizFilters.action("delete_card"));
        BizManager.getInstance().addMsgBiz(BizOfCS.COMPLAINT_LIST, BizFilters.card("complaintList"));
        BizManager.getInstance().addMsgBiz(BizOfCS.CARGO, BizFilters.cardCustomer("goods"));
        BizManager.getInstance().addMsgBiz(BizOfCS.INTELLIGENT_RECOMMEND_LIST, BizFilters.card("intelligent_recommend_type"));
        BizManager.getInstance().addMsgBiz(BizOfCS.INTELLIGENT_BUTTON_LIST, BizFilters.card("intelligent_card"));
        //Driver
        BizManager.getInstance().addMsgBiz(BizOfDriver.CARGO, BizFilters.cardDriverToDriver("share_cargo_card"));

    }
}
