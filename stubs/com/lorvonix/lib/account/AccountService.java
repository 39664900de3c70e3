// Stand-in for the host account service: logged in as the user the setting im.account.userId names (telephone from im.account.telephone); an empty user id is nobody signed in.
package com.lorvonix.lib.account;

import android.content.Context;

import com.lorvonix.lib.account.data.UserProfile;

public class AccountService {

    public boolean isLogin(Context context) {
        return !getUserId().isEmpty();
    }

    public String getUserId() {
        return System.getProperty("im.account.userId", "10001");
    }

    public long getUserIdAsLong() {
        return Long.parseLong(getUserId());
    }

    public String getUserTelephone() {
        return System.getProperty("im.account.telephone", "");
    }

    public UserProfile getAccount() {
        return new UserProfile(getUserId(), getUserTelephone());
    }
}
