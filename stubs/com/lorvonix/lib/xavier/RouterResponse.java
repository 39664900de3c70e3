// Stand-in for the host's xavier router: what a router answers, an intent to start or a uri to
// route instead.
package com.lorvonix.lib.xavier;

import android.content.Intent;
import android.net.Uri;

public class RouterResponse {

    public Intent intent;
    private Uri redirect;

    public void setRedirect(Uri redirect) {
        this.redirect = redirect;
    }

    public Uri getRedirect() {
        return redirect;
    }
}
