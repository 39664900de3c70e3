// Stand-in for the host's uri factory: the host's cargo and order pages (not rebuilt here) and web
// pages (their own http uri).
package com.lorvonix.biz.scheme;

import android.net.Uri;

public class UriFactory {

    public static Uri cargo(long cargoId) {
        return Uri.parse("ymm://view/cargo?id=" + cargoId);
    }

    public static Uri order(long orderId) {
        return Uri.parse("ymm://view/order?id=" + orderId);
    }

    public static Uri web(String url, String title) {
        return Uri.parse(url);
    }
}
