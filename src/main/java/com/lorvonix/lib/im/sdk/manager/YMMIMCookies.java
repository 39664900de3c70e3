package com.lorvonix.lib.im.sdk.manager;

import android.content.Context;

import com.lorvonix.lib.commonbusiness.ymmbase.util.ContextUtil;

/**
 * The inbox cursors (last pulled inSeqId) per user, one for the chat inbox and one for the cargo
 * inbox. "0" before the first pull.
 */
class YMMIMCookies {
    private static final String PREFS = "ymm_im_cookies";

    static String getLastSeqId(String userId, boolean isCargo) {
        return ContextUtil.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(key(userId, isCargo), "0");
    }

    static void setLastSeqId(String userId, String seqId, boolean isCargo) {
        ContextUtil.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(key(userId, isCargo), seqId).apply();
    }

    private static String key(String userId, boolean isCargo) {
        return (isCargo ? "cargo_last_seq_id_" : "last_seq_id_") + userId;
    }
}
