/*
 * Converts a customer-service scheme URI into a chat Intent. It logs the URI, reads the user,
 * page, scene, order and cargo parameters, and hands them to createCustomServiceChat. It returns
 * null when the user id is negative.
 */
package com.lorvonix.lib.im.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorvonix.lib.im.aspect.StatsTrack;
import com.lorvonix.lib.im.aspect.TrackType;
import com.lorvonix.lib.im.base.statistic.TechTracker;
import com.lorvonix.lib.im.router.ChatIntentBuilderKt;
import com.lorvonix.lib.log.statistics.Ymmlog;
import com.lorvonix.lib.scheme.SchemeParser;
import com.lorvonix.lib.util.StringUtil;

public class CustomServiceParser implements SchemeParser {

    @StatsTrack(scene = "visit_route_cs_chat", type = TrackType.COST)
    @Override
    public Intent parse(Context context, Uri uri) {
        Ymmlog.i("CustomServiceParser--->uri", uri.toString());
        // -1 is the default for a missing user_id, and the check below rejects it; the cargoId
        // parameter is what fills fleetId.
        long userId = StringUtil.toLong(uri.getQueryParameter("user_id"), -1);
        int pageId = StringUtil.toInt(uri.getQueryParameter("refer_page_id"), 0);
        String scene = uri.getQueryParameter("scene");
        String orderId = uri.getQueryParameter("orderId");
        long fleetId = StringUtil.toLong(uri.getQueryParameter("cargoId"), -1);
        // Any negative id, including that default, ends routing here, before the scene statistic
        // is recorded.
        if (userId < 0) {
            return null;
        }
        // An empty or absent scene becomes YNORMAL, so the statistic and the chat receive the same
        // non-empty scene.
        if (TextUtils.isEmpty(scene)) {
            scene = "YNORMAL";
        }
        TechTracker.statsScene("biz_route_custom_service", scene);
        return ChatIntentBuilderKt.createCustomServiceChat(context, userId, pageId, scene, orderId, fleetId);
    }
}
