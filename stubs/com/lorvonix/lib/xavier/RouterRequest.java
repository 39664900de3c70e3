// Stand-in for the host's xavier router: a uri to route from a context; start() routes it and
// starts what it resolves to.
package com.lorvonix.lib.xavier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class RouterRequest {

    public final Context context;
    public final Uri uri;

    public RouterRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public void start(Context context) {
        Intent intent = XRouter.intentFor(context, uri);
        if (intent == null) {
            Log.w("XRouter", "no route for " + uri);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
