/*
 * Turns a cargo chat scheme URI into an Intent. It reads the user id, driver id, cargo id,
 * entrance, extAction, backtoroot and locations query parameters and passes them to
 * ChatIntentBuilderKt.createCargoChat.
 */
package com.lorvonix.lib.im.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvonix.lib.im.aspect.StatsTrack;
import com.lorvonix.lib.im.aspect.TrackType;
import com.lorvonix.lib.im.router.ChatIntentBuilderKt;
import com.lorvonix.lib.scheme.SchemeParser;
import com.lorvonix.lib.util.StringUtil;

public class CargoChatParser implements SchemeParser {
    /**
     * These keys differ from ChatParser's (userid and cargoid rather than user_id and cargoID),
     * and this parser adds driverUserId.
     */
    private static final String KEY_BACK_TO_ROOT = "backtoroot";
    private static final String KEY_ENTRANCE = "entrance";
    private static final String KEY_TARGET_USER_ID = "userid";
    private static final String KEY_CARGO_ID = "cargoid";
    private static final String KEY_EXT_ACTION = "extAction";
    private static final String KEY_LOCATION_MSG_INFO = "locations";
    private static final String KEY_DRIVER_USER_ID = "driverUserId";

    @StatsTrack(scene = "visit_route_cargo_chat", type = TrackType.COST)
    @Override
    public Intent parse(Context context, Uri uri) {
        // -1 is the fallback handed to StringUtil for every numeric parameter.
        long userId = StringUtil.toLong(uri.getQueryParameter(KEY_TARGET_USER_ID), -1);
        long driverId = StringUtil.toLong(uri.getQueryParameter(KEY_DRIVER_USER_ID), -1);
        long cargoId = StringUtil.toLong(uri.getQueryParameter(KEY_CARGO_ID), -1);
        int entrance = StringUtil.toInt(uri.getQueryParameter(KEY_ENTRANCE), -1);
        int extAction = StringUtil.toInt(uri.getQueryParameter(KEY_EXT_ACTION), -1);
        int backTo = StringUtil.toInt(uri.getQueryParameter(KEY_BACK_TO_ROOT), -1);
        String locationMsgInfo = uri.getQueryParameter(KEY_LOCATION_MSG_INFO);
        // Only the user id is checked: a negative value returns null instead of an Intent, while a
        // -1 driver, cargo or other value is passed on unchanged.
        if (userId < 0) {
            return null;
        }
        return ChatIntentBuilderKt.createCargoChat(context, userId, driverId, cargoId, entrance, extAction, backTo, locationMsgInfo);
    }
}
