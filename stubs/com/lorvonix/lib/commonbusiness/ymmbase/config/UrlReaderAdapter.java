// Stand-in for the host library's url reader: a stored file path becomes the full url of the file
// server (the environment service's); a url with a scheme stays as it is.
package com.lorvonix.lib.commonbusiness.ymmbase.config;

import android.net.Uri;
import android.text.TextUtils;

import com.lorvonix.lib.common_service.IEnvironmentService;

public class UrlReaderAdapter {

    private static final UrlReaderAdapter INSTANCE = new UrlReaderAdapter();

    public static UrlReaderAdapter get() {
        return INSTANCE;
    }

    public String getImageUrl(String url) {
        if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() != null) {
            return url;
        }
        return new IEnvironmentService().getFullFileUrl(url);
    }
}
