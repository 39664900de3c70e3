/*
 * Builds a driver chat Intent from a scheme URI by reading the userid and entrance query
 * parameters and passing them to createDriverChat along with fixed placeholder arguments.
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

public class DriverChatParser implements SchemeParser {

    private static final String KEY_ENTRANCE = "entrance";
    private static final String KEY_TARGET_USER_ID = "userid";

    @StatsTrack(scene = "visit_route_driver-chat", type = TrackType.COST)
    @Override
    public Intent parse(Context context, Uri uri) {
        // Both values default to -1 when missing, and no negative id is rejected here, so
        // createDriverChat receives -1 as it stands.
        long targetUserId = StringUtil.toLong(uri.getQueryParameter(KEY_TARGET_USER_ID), -1);
        int entrance = StringUtil.toInt(uri.getQueryParameter(KEY_ENTRANCE), -1);
        // The second, fifth and sixth arguments are always -1 and the last is always empty.
        return ChatIntentBuilderKt.createDriverChat(context, targetUserId, -1L, entrance,
                -1, -1, "");
    }
}
