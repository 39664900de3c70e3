// Stand-in for the host's account pages. Sign-in is not rebuilt: the login intent names the host's
// login action, with the uri to go on to afterwards; no page of this build answers it.
package com.lorvonix.lib.account;

import android.content.Context;
import android.content.Intent;

public class AccountPageService {

    public static final String ACTION_LOGIN = "com.lorvonix.lib.account.LOGIN";

    public Intent loginIntent(Context context, String redirectUri) {
        return new Intent(ACTION_LOGIN)
                .setPackage(context.getPackageName())
                .putExtra("redirect", redirectUri);
    }
}
