/*
 * Turns an avatar string into a full URL. Null or empty gives an empty string, and any value
 * starting with "http" is returned as is. Anything else is expanded by the environment service's
 * getFullFileUrl.
 */
package com.lorvonix.lib.im.util;

import android.text.TextUtils;

import com.lorvonix.lib.common_service.IEnvironmentService;
import com.lorvonix.lib.componentcore.ApiManager;

public class AvatarUtil {
    public static String getAvatarUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!(url.startsWith("http") || url.startsWith("https"))) {
            url = ApiManager.getImpl(IEnvironmentService.class).getFullFileUrl(url);
        }
        return url;
    }
}
