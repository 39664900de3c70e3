// Stand-in for the host's xavier router: a uri <scheme>://<module>/<path> goes to the router of the
// module registered under that name (MBModule), following redirects; http(s) opens a viewer. A uri
// of the map plug-in's pages (_module_=amap) loads that plug-in first when it isn't yet. Other
// modules' pages are not rebuilt, so their uris resolve to nothing.
package com.lorvonix.lib.xavier;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mb.framework.CoreContext;
import com.mb.framework.MBModule;
import com.solnorix.phantom.plugin.amap.AmapPlugin;

public class XRouter {

    private static final int MAX_REDIRECTS = 5;

    public static RouterRequest resolve(Context context, String uri) {
        return resolve(context, Uri.parse(uri));
    }

    public static RouterRequest resolve(Context context, Uri uri) {
        return new RouterRequest(context, uri);
    }

    /** The intent the uri routes to, or null. */
    public static Intent intentFor(Context context, Uri uri) {
        for (int i = 0; uri != null && i <= MAX_REDIRECTS; i++) {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return new Intent(Intent.ACTION_VIEW, uri);
            }
            CoreContext module = uri.getHost() == null ? null : MBModule.find(uri.getHost());
            if (module == null && uri.isHierarchical() && "amap".equals(uri.getQueryParameter("_module_"))) {
                AmapPlugin.register(context);
                module = MBModule.find(uri.getHost());
            }
            if (module == null) {
                return null;
            }
            RouterResponse response = new RouterResponse();
            module.router().route(new RouterRequest(context, uri), response);
            if (response.intent != null) {
                return response.intent;
            }
            uri = response.getRedirect();
        }
        return null;
    }
}
