// Stand-in for the host's url reader: a full url is kept, a bare storage path is read from the image host the setting im.image.host names.
package com.lorvonix.lib.commonbusiness.ymmbase.config;

import android.net.Uri;
import android.text.TextUtils;

public class UrlReaderAdapter {

    private static final UrlReaderAdapter INSTANCE = new UrlReaderAdapter();

    public static UrlReaderAdapter get() {
        return INSTANCE;
    }

    public String getImageUrl(String url) {
        if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() != null) {
            return url;
        }
        String host = System.getProperty("im.image.host",
                "http://127.0.0.1:" + System.getProperty("im.server.port", "8080") + "/");
        String path = url.startsWith("/") ? url.substring(1) : url;
        return host.endsWith("/") ? host + path : host + "/" + path;
    }
}
