// Stand-in for the host's scheme router: the intent a uri routes to (null if none). It shares the
// xavier router's module table (XRouter).
package com.lorvonix.lib.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvonix.lib.xavier.XRouter;

public class Router {

    public static Intent route(Context context, Uri uri) {
        return XRouter.intentFor(context, uri);
    }
}
