// Stand-in for the host's account broadcasts: a receiver registered in the application hears when a
// user signs in or out. The host (or a test acting as it) sends them with sendLogin (after setting
// im.account.userId) and sendLogout; the account is signed out once the logout has been heard.
package com.lorvonix.lib.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lorvonix.lib.componentcore.ApiManager;

public abstract class AccountStateReceiver extends BroadcastReceiver {

    public static final String ACTION_LOGIN = "com.lorvonix.lib.account.ACTION_LOGIN";
    public static final String ACTION_LOGOUT = "com.lorvonix.lib.account.ACTION_LOGOUT";
    private static final String EXTRA_CLIENT_TYPE = "clientType";

    public abstract void onLogin(AccountService accountService, int clientType);

    public abstract void onLogout(AccountService accountService, int clientType);

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN);
        filter.addAction(ACTION_LOGOUT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AccountService accountService = ApiManager.getImpl(AccountService.class);
        int clientType = intent.getIntExtra(EXTRA_CLIENT_TYPE, 0);
        if (ACTION_LOGIN.equals(intent.getAction())) {
            onLogin(accountService, clientType);
        } else if (ACTION_LOGOUT.equals(intent.getAction())) {
            onLogout(accountService, clientType);
            System.setProperty("im.account.userId", "");
        }
    }

    public static void sendLogin(Context context, int clientType) {
        send(context, ACTION_LOGIN, clientType);
    }

    public static void sendLogout(Context context, int clientType) {
        send(context, ACTION_LOGOUT, clientType);
    }

    private static void send(Context context, String action, int clientType) {
        context.sendBroadcast(new Intent(action)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_CLIENT_TYPE, clientType));
    }
}
