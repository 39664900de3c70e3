/*
 * Maps chat-related route names to handlers for a modular router. Each register call binds a name
 * to a scheme parser that turns a context and URI into an Intent, and each addSubRouter call binds
 * a name to a router that fills in a RouterResponse. All bindings are made in the instance
 * initializer, so they exist once the router is constructed. The four sub-routers share one
 * pattern: a logged-out user gets a login intent built from the requested URI, and a logged-in
 * user gets either a redirect to the main tab screen or a chat page intent with query values
 * copied as extras.
 */
package com.lorvonix.lib.im.intent.xavier;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.manbang.biz.router.habit.MBModularRouter;
import com.lorvonix.biz.maintab.MaintabService;
import com.lorvonix.lib.account.AccountPageService;
import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.aspect.StatsTrack;
import com.lorvonix.lib.im.aspect.TrackType;
import com.lorvonix.lib.im.intent.CargoChatParser;
import com.lorvonix.lib.im.intent.ChatIntentBuilder;
import com.lorvonix.lib.im.intent.ChatParser;
import com.lorvonix.lib.im.intent.ChatsParser;
import com.lorvonix.lib.im.intent.CustomServiceParser;
import com.lorvonix.lib.im.intent.DriverChatParser;
import com.lorvonix.lib.scheme.SchemeParser;
import com.lorvonix.lib.xavier.Router;
import com.lorvonix.lib.xavier.RouterRequest;
import com.lorvonix.lib.xavier.RouterResponse;

public class YmmChatRouter extends MBModularRouter {
    {
        register("chat", new ChatParser());
        register("cargo-chat", new CargoChatParser());
        register("driver-chat", new DriverChatParser());

        // Inline parser that ignores the URI and returns the team chat list intent, tagged with a
        // COST-type stats scene.
        register("driverchats", new SchemeParser() {
            @StatsTrack(scene = "visit_route_driverchats", type = TrackType.COST)
            @Override
            public Intent parse(Context context, Uri uri) {
                return ChatIntentBuilder.get().teamChatList(context);
            }
        });

        register("chats", new ChatsParser());
        register("customerservice", new CustomServiceParser());
        register("imsettings", new SchemeParser() {
            @StatsTrack(scene = "visit_route_im_settings", type = TrackType.COST)
            @Override
            public Intent parse(Context context, Uri uri) {
                return ChatIntentBuilder.get().setting(context);
            }
        });


        // Logged-in users are redirected to the main screen at the tab hosting the cargo chat
        // fragment. If that fragment is not shown in the main tab, this method sets nothing on the
        // response.
        this.addSubRouter("calllog", new Router() {

            @StatsTrack(scene = "visit_route_call_log", type = TrackType.COST)
            @Override
            public void route(RouterRequest request, RouterResponse response) {
                AccountService accountService = ApiManager.getImpl(AccountService.class);
                // Login gate used by all four sub-routers. Returning right after setting the login
                // intent skips the tab lookup, and the full requested URI string is handed to
                // loginIntent.
                if (!accountService.isLogin(request.context)) {
                    AccountPageService accountPageService = ApiManager.getImpl(AccountPageService.class);
                    response.intent = accountPageService.loginIntent(request.context, request.uri.toString());
                    return;
                }

                MaintabService maintabService = ApiManager.getImpl(MaintabService.class);
                if (maintabService.isShowInMainTab("com.solnorix.phantom.plugin.ymm.im/CargoChatService", "cargoChatFragment")) {
                    int pos = ApiManager.getImpl(MaintabService.class).getMainTabPos("com.solnorix.phantom.plugin.ymm.im/CargoChatService", "cargoChatFragment");
                    response.setRedirect(Uri.parse("ymm://view/main?index=" + pos));
                }
            }
        });
        // Same login gate and tab redirect as calllog, but also forwards the ext query value of
        // the request.
        this.addSubRouter("maintabcalllog", new Router() {
            @StatsTrack(scene = "visit_route_call_log", type = TrackType.COST)
            @Override
            public void route(RouterRequest request, RouterResponse response) {
                AccountService accountService = ApiManager.getImpl(AccountService.class);
                if (!accountService.isLogin(request.context)) {
                    AccountPageService accountPageService = ApiManager.getImpl(AccountPageService.class);
                    response.intent = accountPageService.loginIntent(request.context, request.uri.toString());
                    return;
                }

                MaintabService maintabService = ApiManager.getImpl(MaintabService.class);
                if (maintabService.isShowInMainTab("com.solnorix.phantom.plugin.ymm.im/CargoChatService", "cargoChatFragment")) {
                    int pos = ApiManager.getImpl(MaintabService.class).getMainTabPos("com.solnorix.phantom.plugin.ymm.im/CargoChatService", "cargoChatFragment");
                    String ext = request.uri != null ? request.uri.getQueryParameter("ext") : null;
                    response.setRedirect(Uri.parse("ymm://view/main?index=" + pos + (TextUtils.isEmpty(ext) ? "" : "&ext=" + Uri.encode(ext))));
                }
            }
        });

        // Opens the call log second page directly instead of redirecting, and carries no stats
        // annotation.
        this.addSubRouter("secondpagecalllog", new Router() {
            @Override
            public void route(RouterRequest request, RouterResponse response) {
                AccountService accountService = ApiManager.getImpl(AccountService.class);
                if (!accountService.isLogin(request.context)) {
                    AccountPageService accountPageService = ApiManager.getImpl(AccountPageService.class);
                    response.intent = accountPageService.loginIntent(request.context, request.uri.toString());
                    return;
                }
                String ext = request.uri != null ? request.uri.getQueryParameter("ext") : null;
                Intent intent = ChatIntentBuilder.get().CallLogSecondPage(request.context);
                // ext is null when the URI lacks the parameter, and is still put as an extra.
                intent.putExtra("ext", ext);
                response.intent = intent;
            }
        });

        // Opens the mixed cargo and call log page, copying the page and ext query values as
        // extras; either may be null.
        this.addSubRouter("cargoandcalllogmixPage", new Router() {
            @Override
            public void route(RouterRequest request, RouterResponse response) {
                AccountService accountService = ApiManager.getImpl(AccountService.class);
                if (!accountService.isLogin(request.context)) {
                    AccountPageService accountPageService = ApiManager.getImpl(AccountPageService.class);
                    response.intent = accountPageService.loginIntent(request.context, request.uri.toString());
                    return;
                }
                String page = request.uri != null ? request.uri.getQueryParameter("page") : null;
                String ext = request.uri != null ? request.uri.getQueryParameter("ext") : null;
                Intent intent = ChatIntentBuilder.get().CargoAndCallLogMixedPage(request.context);
                intent.putExtra("page", page);
                intent.putExtra("ext", ext);
                response.intent = intent;
            }
        });
    }
}
