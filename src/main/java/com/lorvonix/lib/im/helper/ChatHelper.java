/*
 * Wires the chat layer's user lookups and background loads: init installs a profile provider on
 * IMUI that resolves avatars either from the signed-in account or from a static name-to-URL cache
 * filled by addImage. Other entry points hand work to ConversationLoader, IMHelper or a
 * single-worker scheduler. initOpinion pulls per-user ratings from the network in batches and
 * writes them to the conversation store. The instance comes from a holder class, while the avatar
 * cache and login helper are static and shared by every caller.
 */
package com.lorvonix.lib.im.helper;

import android.content.Context;

import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.account.data.UserProfile;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.bean.YmmImUser;
import com.lorvonix.lib.im.config.IMCookies;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.loader.ConversationLoader;
import com.lorvonix.lib.im.ui.easeui.controller.IMUI;
import com.lorvonix.lib.im.ui.messagelist.ChatFavorateResp;
import com.lorvonix.lib.im.ui.messagelist.ChatMessageModel;
import com.lorvonix.lib.im.util.AvatarUtil;
import com.lorvonix.lib.lib_im_service.callback.GetIMLoginedCallBack;
import com.lorvonix.lib.network.core.Response;
import com.lorvonix.lib.schedulers.impl.Action;
import com.lorvonix.lib.schedulers.impl.MBSchedulers;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatHelper {
    /**
     * Read by the provider and written by addImage, possibly from different threads;
     * ConcurrentHashMap rejects null keys and values, which is why addImage drops them.
     */
    private static Map<String, String> userImages = new ConcurrentHashMap<String, String>();

    private ChatHelper() {
    }

    /**
     * The JVM initialises the holder class on the first call, so the instance is built lazily and
     * only once.
     */
    public static ChatHelper getInstance() {
        return Holder.sInstance;
    }

    public void register() {
    }

    public void unregister() {

    }

    /**
     * Must run before IMUI asks for users, or no avatar provider is installed.
     */
    public void init(Context context) {
        setUserProfileProvider();
    }

    public void initUserConversations() {
        ConversationLoader.getInstance().loadConversations();
    }

    /**
     * Runs only when forced or when IMCookies reports a refresh is due; each batch is sent with a
     * synchronous execute call.
     */
    public void initOpinion(boolean force) {
        if (force || IMCookies.isShouldGetOpinionData()) {
            ConversationDataSource conversationDataSource = new ConversationDataSource();
            List<Long> userIdsList = conversationDataSource.getUserIdsList();
            if (userIdsList != null && userIdsList.size() > 0) {
                // Ceiling division: 250 ids give two full batches plus a partial one, so round is
                // 3.
                int round = (userIdsList.size() % 100 == 0) ? (userIdsList.size() / 100) : (userIdsList.size() / 100 + 1);
                for (int i = 0; i < round; i++) {
                    // Caps the last batch at the list size, so with 250 ids the third slice covers
                    // indexes 200 to 249.
                    int endIndex = (i + 1) * 100 > userIdsList.size() ? userIdsList.size() : (i + 1) * 100;
                    List<Long> userIdList = userIdsList.subList(i * 100, endIndex);
                    try {
                        // A batch that throws or comes back unsuccessful is skipped, and the loop
                        // goes on with the next one.
                        Response<ChatFavorateResp> response = new ChatMessageModel().getUserFavorate(userIdList).execute();
                        if (response != null && response.isSuccessful()) {
                            ChatFavorateResp favorateResp = response.body();
                            setConversationOpinion(favorateResp);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // Recorded after all batches even if some failed, but not reached when there are
                // no user ids.
                IMCookies.saveLastOpinion();
            }
        }

    }

    private void setConversationOpinion(ChatFavorateResp body) {
        if (body == null)
            return;
        ConversationDataSource conversationDataSource = new ConversationDataSource();
        conversationDataSource.batchUpdateOpinion(body.getUserRates());

    }

    /**
     * Moves the count initialisation onto the scheduler's single worker, so the caller returns at
     * once.
     */
    public void initMsgCount() {
        MBSchedulers.single().schedule(new Action() {
            @Override
            public void action() {
                IMHelper.initMsgCount();
            }
        });
    }

    private void setUserConversations() {
        IMHelper.loadSimpleMessages();
    }

    protected void setUserProfileProvider() {
        AccountService accountService = ApiManager.getImpl(AccountService.class);
        IMUI.getInstance().setUserProfileProvider(new IMUI.EaseUserProfileProvider() {

            @Override
            public YmmImUser getUser(String username) {
                if (username == null)
                    return null;
                YmmImUser user = new YmmImUser();
                user.setUserName(username);
                // The signed-in user's avatar comes from the account profile, not from the cache.
                if (username.equals(IMHelper.getCurrentAccount())) {
                    UserProfile profile = accountService.getAccount();
                    // A missing profile yields an empty string, which passes the null check and
                    // goes to AvatarUtil; only a profile whose avatar value is null makes this
                    // return null.
                    String avatarPicture = (profile == null ? "" : profile.getAvatarPicture());
                    if (avatarPicture == null)
                        return null;
                    user.setAvatarUrl(AvatarUtil.getAvatarUrl(avatarPicture));
                    return user;
                }
                // addImage stores trimmed names, so a name with surrounding spaces finds no entry
                // here.
                String url = userImages.get(username);
                if (url == null)
                    return null;
                user.setAvatarUrl(url);
                return user;
            }
        });

    }

    public static void addImage(String name, String url) {
        if (name == null || url == null)
            return;
        name = name.trim();
        userImages.put(name, url);
    }


    private static class Holder {
        private static ChatHelper sInstance = new ChatHelper();
    }

    /**
     * Starts a login only when IMHelper reports none; if already logged in, the callback is not
     * called here.
     */
    public static void getIMAccountAndLogin(GetIMLoginedCallBack callBack) {
        if (!IMHelper.isIMLogined()) {
            IMHelper.loginIM(callBack);
        }
    }

}
