/*
 * Opens an in-app map screen through Router. With no location it opens a fixed map route. With a
 * location it opens a view-location route whose extra query value is the latitude and longitude
 * serialized as JSON and URL-encoded. The two-argument overload first requests location
 * permissions. On grant it delegates with LOCATION_TYPE_AMAP, and on denial it shows an alert.
 * Coordinates tagged LOCATION_TYPE_BAIDU are first converted through LocationUtil.bdToGc.
 */
package com.lorvonix.lib.im.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.IntDef;

import com.lorvonix.lib.commonbusiness.ymmbase.util.JsonUtil;
import com.lorvonix.lib.im.base.bean.Loc;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.base.util.LocationUtil;
import com.lorvonix.lib.permission.Action;
import com.lorvonix.lib.permission.PermissionChecker;
import com.lorvonix.lib.scheme.Router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.List;

public class AmapUtil {
    public static final int LOCATION_TYPE_BAIDU = 1;
    public static final int LOCATION_TYPE_AMAP = 2;

    /**
     * Source retention means the IntDef constraint is only checked by lint; at runtime any int
     * other than LOCATION_TYPE_BAIDU falls into the else branch and is used unconverted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOCATION_TYPE_BAIDU, LOCATION_TYPE_AMAP})
    public @interface LOCATION_TYPE {
    }

    public static void openAmap(Context context, Loc loc) {
        // The permission check runs against the context from ContextUtil, while both callbacks use
        // the caller's context to show the alert or start the activity.
        PermissionChecker.checkWithRequest(ContextUtil.get(),
            new Action() {
                @Override
                public void onGranted(List<String> strings) {
                    // This path always passes LOCATION_TYPE_AMAP, so no coordinate conversion
                    // happens here.
                    openAmap(context, loc, LOCATION_TYPE_AMAP);
                }

                @Override
                public void onDenied(List<String> strings) {
                    SystemTool.showAlert(context, "无法获取定位，请在手机的设置中允许访问位置");
                }
            }, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    public static void openAmap(Context context, Loc loc, @LOCATION_TYPE int locationType) {
        if (loc == null) {
            Intent intent = Router.route(context, Uri.parse("wlqq://activity/truck_map_main?_module_=amap&source=sl_im"));
            // Router.route can yield null when the URI does not resolve; the open is then skipped
            // silently.
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            String param;
            if (locationType == LOCATION_TYPE_BAIDU) {
                // Building a fresh Loc from only lat and lng means any other fields of the input
                // Loc never reach the JSON.
                Loc gcLoc = LocationUtil.bdToGc(new Loc(loc.getLat(), loc.getLng()));
                param = JsonUtil.toJson(new Loc(gcLoc.getLat(), gcLoc.getLng()));
                loc = new Loc(gcLoc.getLat(), gcLoc.getLng());
                // Encoding is needed because the JSON's braces, quotes and commas would otherwise
                // break the query string of the route URI.
                param = URLEncoder.encode(param);
            } else {
                param = JsonUtil.toJson(new Loc(loc.getLat(), loc.getLng()));
                param = URLEncoder.encode(param);
            }

            // %1$s is replaced by the encoded JSON as the extra parameter.
            Intent intent = Router.route(context, Uri.parse(String.format("wlqq://activity/nav_view_location?_module_=amap&_module_min_vc_=31400&extra=%1$s&_source_=sl_im", param)));

            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }
}
