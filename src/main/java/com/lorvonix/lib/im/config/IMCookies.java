/*
 * Persists IM client state in Android SharedPreferences files and a KV store: per-conversation
 * fetch flags, NPC profiles and conversation info stored as Gson JSON, opinion and daily
 * timestamps, customer-service evaluation message ids, and contact-exchange marks. Many file names
 * get the logged-in account's id appended through getCurrentUserId, so each account sees its own
 * entries and the clear methods wipe only the active account's files. CONVERSATION_DATA,
 * CHAT_SETTING, the fetch-state file and the cookies file carry no id and are shared across
 * accounts. Beans go in as JSON strings and come back parsed, so writers and readers must use the
 * same types.
 */
package com.lorvonix.lib.im.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.commonbusiness.ymmbase.util.SharedPreferenceUtil;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.im.util.TimeUtils;
import com.lorvonix.lib.kv.KVStoreHelper;
import com.lorvonix.lib.lib_im_service.data.NonPlayerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IMCookies {
    private static final String HAS_CONTACT_EACH_OTHER = "contact_each_other";

    private static String CHAT_INFO = "chat_info";
    private static String CONVERSATION_LIST = "conversation_init";
    private static String BLACK_LIST_INFO = "black_list_info";
    private static String CHAT_SETTING = "chat_setting";
    private static String NPC_TEMP_DATA = "npc_temp_data";
    private static String CONVERSATION_DATA = "conversation_data";
    private static String OPINION_SETTING = "opinion_setting";
    private static String FIRST_CLICK_VOICE = "first_click_voice";
    private static String FIRST_CLICK_MORE = "first_click_more";
    private static String FIRST_INTO_CARGO_DETAIL = "first_into_cargo_detail";
    private static String FIRST_SEND_CARGO = "first_send_cargo";
    private static String FIRST_INTO_CARGO_CHAT = "first_into_cargo_chat";
    private static String FIRST_SET_LEAVE_MESSAGE = "first_set_leave_message";
    private static String IM_USER_PILOT_USER = "im_user_pilot_user_flag";


    private static String CURRENT_CHAT_PAGE = "current_chat_page";
    private static String CONVERSATION_TIP = "conversation_tips";

    private static String IS_CURRENT_IN_CHAT = "is_current_chat";


    /**
     * 记录用户当前是否在聊天界面中
     */
    public static void saveCurrentChatPage(boolean isInChatPage) {
        AppMethodBeat.i(258320);
        // Stored through KVStoreHelper under group CURRENT_CHAT_PAGE and key IS_CURRENT_IN_CHAT,
        // not in the SharedPreferences files the rest of the class uses.
        KVStoreHelper.save(IMCookies.CURRENT_CHAT_PAGE, IMCookies.IS_CURRENT_IN_CHAT, isInChatPage);
        AppMethodBeat.o(258320);
    }

    /**
     * 系统首选项的文件名，其中以 getConversationKey 生成的 key 存放 boolean 值，
     * 表示是否已获取服务端数据
     */
    public static String GET_SERVICE_DATA_STATE = "get_service_data_state_new";
    private static String LAST_TIME = "last_time";
    private static String CS_EVALUATE_DATA = "cs_evaluate_data";
    private static String CS_EVALUATE_AUTO_DATA = "cs_evaluate_auto_data";

    public static boolean getChatDataStatus(String userId) {
        AppMethodBeat.i(258321);
        // Mode 0 is MODE_PRIVATE. The key comes from getConversationKey, so a userId of 42 reads
        // "conversation_key_42", and an id that was never set reads false.
        boolean fetched = ContextUtil.get().getSharedPreferences(GET_SERVICE_DATA_STATE, 0).getBoolean(
                getConversationKey(userId), false);
        AppMethodBeat.o(258321);
        return fetched;
    }

    public static String getConversationKey(String userId) {
        AppMethodBeat.i(258322);
        String key = "conversation_key_" + userId;
        AppMethodBeat.o(258322);
        return key;
    }

    public static void setChatDataStatus(String userId, boolean hasData) {
        AppMethodBeat.i(258323);
        // apply() writes to disk asynchronously, but the in-memory preferences update at once, so
        // an immediate getChatDataStatus for the same userId already sees hasData.
        ContextUtil.get().getSharedPreferences(GET_SERVICE_DATA_STATE, 0).edit().putBoolean(
                getConversationKey(userId), hasData).apply();
        AppMethodBeat.o(258323);
    }

    public static void clearChatDataStatus() {
        AppMethodBeat.i(258324);
        // Removes the flag for every userId, so every getChatDataStatus returns false until
        // setChatDataStatus runs again.
        ContextUtil.get().getSharedPreferences(GET_SERVICE_DATA_STATE, 0).edit().clear().apply();
        AppMethodBeat.o(258324);
    }

    public static void clearInitDataInfo() {
        AppMethodBeat.i(258325);
        // Clears the same file as clearChatDataStatus, so either call resets all fetch flags.
        ContextUtil.get().getSharedPreferences(GET_SERVICE_DATA_STATE, 0).edit().clear().apply();
        AppMethodBeat.o(258325);
    }

    public static List<NonPlayerBean> getNpcList() {

        AppMethodBeat.i(258326);
        List<NonPlayerBean> poinList = new ArrayList<>();
        // Reads every entry of the current account's NPC file, named NPC_TEMP_DATA followed
        // directly by the user id. Each value must be a String as written by setNpcData, or the
        // cast below throws.
        Map<String, ?> infos = SharedPreferenceUtil.getAll(ContextUtil.get(),
                NPC_TEMP_DATA + getCurrentUserId());
        for (Map.Entry<String, ?> entry : infos.entrySet()) {
            String npcJson = (String) entry.getValue();
            poinList.add((new Gson()).fromJson(npcJson, NonPlayerBean.class));
        }
        AppMethodBeat.o(258326);
        return poinList;
    }

    public static NonPlayerBean getNpcById(String userId) {
        AppMethodBeat.i(258327);
        // A missing key yields the null default, and an empty stored string is treated the same
        // way, so both return null without parsing.
        String npcJson = SharedPreferenceUtil.get(ContextUtil.get(), NPC_TEMP_DATA +
                getCurrentUserId(), userId, null);
        if (TextUtils.isEmpty(npcJson)) {
            AppMethodBeat.o(258327);
            return null;
        }
        NonPlayerBean npcData = (new Gson()).fromJson(npcJson, NonPlayerBean.class);
        AppMethodBeat.o(258327);
        return npcData;
    }

    public static void clearNpcById(String userId) {
        AppMethodBeat.i(258328);
        SharedPreferenceUtil.remove(ContextUtil.get(), NPC_TEMP_DATA + getCurrentUserId(),
                userId);
        AppMethodBeat.o(258328);
    }

    public static void setNpcData(String userId, NonPlayerBean npcData) {
        AppMethodBeat.i(258329);
        String npcJson = (new Gson()).toJson(npcData);
        // Replaces any earlier profile stored for this userId in the current account's NPC file.
        SharedPreferenceUtil.put(ContextUtil.get(), NPC_TEMP_DATA + getCurrentUserId(), userId,
                npcJson);
        AppMethodBeat.o(258329);
    }

    public static void updateNpcData(List<NonPlayerBean> dataList) {
        AppMethodBeat.i(258330);
        // The file is cleared first so NPCs absent from dataList disappear. Entries are keyed by
        // getUserId() turned into a string, so two beans with the same id leave only the later
        // one.
        clearNpcData();
        for (NonPlayerBean str : dataList) {
            setNpcData(str.getUserId() + "", str);
        }
        AppMethodBeat.o(258330);
    }

    public static void setConversationData(String userId, ConversationInfo pointData) {
        AppMethodBeat.i(258331);
        String conversationInfo = (new Gson()).toJson(pointData);
        // Unlike the NPC data, CONVERSATION_DATA has no user-id suffix, so entries from every
        // account share one file keyed by userId.
        SharedPreferenceUtil.put(ContextUtil.get(), CONVERSATION_DATA, userId, conversationInfo);
        AppMethodBeat.o(258331);
    }

    public static List<ConversationInfo> getConversationList() {

        AppMethodBeat.i(258332);
        List<ConversationInfo> poinList = new ArrayList<>();
        // Returns one parsed ConversationInfo per stored userId; with nothing saved, the list is
        // empty.
        Map<String, ?> infos = SharedPreferenceUtil.getAll(ContextUtil.get(),
                CONVERSATION_DATA);
        for (Map.Entry<String, ?> entry : infos.entrySet()) {
            String npcJson = (String) entry.getValue();
            poinList.add((new Gson()).fromJson(npcJson, ConversationInfo.class));
        }
        AppMethodBeat.o(258332);
        return poinList;
    }

    public static void clearNpcData() {
        AppMethodBeat.i(258333);
        // Wipes only the file of the account logged in now; other accounts' NPC files stay.
        SharedPreferenceUtil.clear(ContextUtil.get(), NPC_TEMP_DATA + getCurrentUserId());
        AppMethodBeat.o(258333);
    }

    public static boolean isShouldGetOpinionData() {
        AppMethodBeat.i(258334);
        // Falls back to 0 when nothing was saved, so the first check for an account returns true.
        long lastTime = SharedPreferenceUtil.get(ContextUtil.get(),
                OPINION_SETTING + getCurrentUserId(), LAST_TIME, 0L);
        // 1000*60*60*24 is 86,400,000 ms, one day. A save at T and a check at T+3h gives false,
        // and at T+25h gives true; a gap of exactly one day also gives true.
        if (System.currentTimeMillis() - lastTime < 1000 * 60 * 60 * 24) {
            AppMethodBeat.o(258334);
            return false;
        }
        AppMethodBeat.o(258334);
        return true;
    }

    public static void saveLastOpinion() {
        AppMethodBeat.i(258335);
        // Stamps the current time for the active account, which starts the one-day wait checked by
        // isShouldGetOpinionData.
        SharedPreferenceUtil.put(ContextUtil.get(), OPINION_SETTING + getCurrentUserId(),
                LAST_TIME, System.currentTimeMillis());
        AppMethodBeat.o(258335);
    }

    private static String getCurrentUserId() {
        AppMethodBeat.i(258336);
        // This AccountService id scopes many files here, so after an account switch the same calls
        // read and write different files.
        String userId = ApiManager.getImpl(AccountService.class).getUserId();
        AppMethodBeat.o(258336);
        return userId;
    }

    public static boolean isTodayTime(long currentTime) {
        AppMethodBeat.i(258337);
        // CHAT_SETTING has no user-id suffix, so this stamp is shared by all accounts. A missing
        // stamp reads as 0, which makes the first call return true.
        long lastTime = SharedPreferenceUtil.get(ContextUtil.get(), CHAT_SETTING, "TODAYTIME", 0l);
        // The comparison is strict, so a gap of exactly 86,400,000 ms returns false. On true the
        // stamp is replaced by TimeUtils.getTodayTime(), and later calls return false until
        // currentTime is again more than a day past the new stamp.
        if (currentTime - lastTime > 1000 * 60 * 60 * 24) {
            SharedPreferenceUtil.put(ContextUtil.get(), CHAT_SETTING, "TODAYTIME",
                    TimeUtils.getTodayTime());
            AppMethodBeat.o(258337);
            return true;
        }
        AppMethodBeat.o(258337);
        return false;
    }

    public static void clearInseqId() {
        AppMethodBeat.i(258338);
        // Clears every entry of the ymm_im_client_cookies preferences file, which no other method
        // here reads or writes.
        ContextUtil.get().getSharedPreferences("ymm_im_client_cookies", 0).edit().clear().apply();
        AppMethodBeat.o(258338);
    }

    public static void putCsEvaluateMsgId(String userId, String csEvaluateMsgId) {
        AppMethodBeat.i(258339);
        // Evaluation message ids live in a per-account file keyed by the peer userId; a second put
        // for the same userId replaces the first.
        SharedPreferenceUtil.put(ContextUtil.get(), CS_EVALUATE_DATA + getCurrentUserId(), userId,
                csEvaluateMsgId);
        AppMethodBeat.o(258339);
    }

    public static String getCsEvaluateMsgId(String userId) {
        AppMethodBeat.i(258340);
        // Returns an empty string, not null, when no id was stored.
        String msgId = SharedPreferenceUtil.get(ContextUtil.get(), CS_EVALUATE_DATA +
                getCurrentUserId(), userId, "");
        AppMethodBeat.o(258340);
        return msgId;
    }

    public static void putCsEvaluateAutoMsgId(String userId, String csEvaluateMsgId) {
        AppMethodBeat.i(258341);
        // The auto variant uses its own file, so its ids never collide with those from
        // putCsEvaluateMsgId.
        SharedPreferenceUtil.put(ContextUtil.get(), CS_EVALUATE_AUTO_DATA + getCurrentUserId(),
                userId, csEvaluateMsgId);
        AppMethodBeat.o(258341);
    }

    public static String getCsEvaluateAutoMsgId(String userId) {
        AppMethodBeat.i(258342);
        String msgId = SharedPreferenceUtil.get(ContextUtil.get(), CS_EVALUATE_AUTO_DATA +
                getCurrentUserId(), userId, "");
        AppMethodBeat.o(258342);
        return msgId;
    }

    public static void clearCsEvaluateCache(String userId) {
        AppMethodBeat.i(258343);
        // Removes this userId from both the manual and the auto evaluation files, so neither
        // getter returns a stale id.
        SharedPreferenceUtil.remove(ContextUtil.get(), CS_EVALUATE_DATA + getCurrentUserId(),
                userId);
        SharedPreferenceUtil.remove(ContextUtil.get(), CS_EVALUATE_AUTO_DATA +
                getCurrentUserId(), userId);
        AppMethodBeat.o(258343);
    }

    public static void cleanAllEvaluationCache() {
        AppMethodBeat.i(258344);
        // Only the current account's two evaluation files are cleared.
        SharedPreferenceUtil.clear(ContextUtil.get(), CS_EVALUATE_DATA + getCurrentUserId());
        SharedPreferenceUtil.clear(ContextUtil.get(), CS_EVALUATE_AUTO_DATA + getCurrentUserId());
        AppMethodBeat.o(258344);
    }

    //记录已交换过联系方式
    public static void setContactEachOther(long user1, long user2) {
        AppMethodBeat.i(258345);
        // The key is user1_user2 in the given order. setContactEachOther(12, 34) writes "12_34",
        // so hasContactBetweenEachOther(34, 12) looks up "34_12" and stays false unless that pair
        // is also set.
        SharedPreferenceUtil.put(
                ContextUtil.get(),
                concatUserId(HAS_CONTACT_EACH_OTHER),
                user1 + "_" + user2,
                true
        );
        AppMethodBeat.o(258345);
    }

    /**
     * 判断是否有交换过联系方式
     *
     * @param user1 user1
     * @param user2 user2
     * @return boolean
     */
    public static boolean hasContactBetweenEachOther(long user1, long user2) {
        AppMethodBeat.i(258346);
        // Reads false for a pair that was never recorded, was recorded under another account, or
        // was recorded before cleanContactEachOther ran.
        boolean contacted = SharedPreferenceUtil.get(
                ContextUtil.get(),
                concatUserId(HAS_CONTACT_EACH_OTHER),
                user1 + "_" + user2,
                false
        );
        AppMethodBeat.o(258346);
        return contacted;
    }

    public static void cleanContactEachOther() {
        AppMethodBeat.i(258347);
        SharedPreferenceUtil.clear(ContextUtil.get(), concatUserId(HAS_CONTACT_EACH_OTHER));
        AppMethodBeat.o(258347);
    }

    private static String concatUserId(String type) {
        AppMethodBeat.i(258348);
        // Joins with an underscore, giving names like contact_each_other_ followed by the id,
        // unlike the NPC, opinion and evaluation files, which append the id directly.
        String concat = type + "_" + getCurrentUserId();
        AppMethodBeat.o(258348);
        return concat;
    }
}
