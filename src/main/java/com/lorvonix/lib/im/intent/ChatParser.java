/*
 * Turns a chat scheme URI into an Intent for a normal chat. It reads user_id, cargoID, entrance,
 * extAction, backtoroot, locations and refer_page_id, and hands all but the refer id to
 * ChatIntentBuilderKt.createNormalChat.
 */
package com.lorvonix.lib.im.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.im.aspect.StatsTrack;
import com.lorvonix.lib.im.aspect.TrackType;
import com.lorvonix.lib.im.router.ChatIntentBuilderKt;
import com.lorvonix.lib.scheme.SchemeParser;
import com.lorvonix.lib.util.StringUtil;

public class ChatParser implements SchemeParser {
    private static final String KEY_BACK_TO_ROOT = "backtoroot";
    private static final String KEY_ENTRANCE = "entrance";
    private static final String KEY_TARGET_USER_ID = "user_id";
    private static final String KEY_REFER_PAGE_ID = "refer_page_id";
    private static final String KEY_CARGO_ID = "cargoID";
    private static final String KEY_EXT_ACTION = "extAction";
    private static final String KEY_LOCATION_MSG_INFO = "locations";
    /**
     * Compared against the parsed user id to decide whether to write the monitor log.
     */
    private static final long CUSTOMER_SERVICE_ID = 600608457610864272L;

    @StatsTrack(scene = "visit_route_chat", type = TrackType.COST)
    @Override
    public Intent parse(Context context, Uri uri) {
        long userId = StringUtil.toLong(uri.getQueryParameter(KEY_TARGET_USER_ID), -1);
        // Unlike the other numbers, refer_page_id falls back to 0, and it is used only in the
        // monitor log below.
        int refer = StringUtil.toInt(uri.getQueryParameter(KEY_REFER_PAGE_ID), 0);
        long cargoId = StringUtil.toLong(uri.getQueryParameter(KEY_CARGO_ID), -1);
        int entrance = StringUtil.toInt(uri.getQueryParameter(KEY_ENTRANCE), -1);
        int extAction = StringUtil.toInt(uri.getQueryParameter(KEY_EXT_ACTION), -1);
        int backTo = StringUtil.toInt(uri.getQueryParameter(KEY_BACK_TO_ROOT), -1);
        String locationMsgInfo = uri.getQueryParameter(KEY_LOCATION_MSG_INFO);
        // A negative user id yields null before any logging, so the monitor log only runs for a
        // non-negative id.
        if (userId < 0) {
            return null;
        }

        // 如果是客服的IMSchameError,需要给埋点
        if (CUSTOMER_SERVICE_ID == userId) {
            // Logging does not stop routing: the same createNormalChat call follows for this id.
            YmmLogger.monitorLog().info()
                    .model("IM_CS")
                    .elementId("pageview")
                    .scenario("scheme_error")
                    .param("userId", userId)
                    .param("refer_id", refer)
                    .enqueue();
        }

        return ChatIntentBuilderKt.createNormalChat(context, userId, entrance, cargoId, extAction, backTo, locationMsgInfo);
    }
}
