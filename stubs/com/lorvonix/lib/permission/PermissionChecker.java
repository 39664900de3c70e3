// Stand-in for the host's permission checker: checks and requests runtime permissions from Android,
// and after a denial offers the app's system settings.
package com.lorvonix.lib.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PermissionChecker {

    public static boolean checkWithOutRequest(Context context, String[] permissions) {
        return Permissions.allGranted(context, permissions);
    }

    public static void checkWithRequest(Context context, Action action, String[] permissions) {
        Permissions.request(context, permissions, (granted, denied, alwaysDenied) -> {
            if (denied.isEmpty()) {
                action.onGranted(granted);
            } else {
                action.onDenied(denied);
            }
        });
    }

    public static void showDialogAfterDenied(Context context, String message, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> Permissions.goToSettings(context, null))
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }
}
