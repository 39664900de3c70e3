// Stand-in for the host's permission library: checks and requests runtime permissions from Android,
// showing the rationale while asking.
package com.lorvonix.lib.permission;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class MbPermission {

    private final Context context;
    private String rationale;

    private MbPermission(Context context) {
        this.context = context;
    }

    public static MbPermission with(Context context) {
        return new MbPermission(context);
    }

    public MbPermission rationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public void request(RequestResult result, String... permissions) {
        if (!TextUtils.isEmpty(rationale) && !Permissions.allGranted(context, permissions)) {
            Toast.makeText(context, rationale, Toast.LENGTH_LONG).show();
        }
        Permissions.request(context, permissions, (granted, denied, alwaysDenied) -> {
            if (denied.isEmpty()) {
                result.onGranted(granted);
            } else {
                result.onDenied(denied, alwaysDenied);
            }
        });
    }

    public static boolean checkWithOutRequest(Context context, String[] permissions) {
        return Permissions.allGranted(context, permissions);
    }

    public static void goToSettings(Context context, SettingListener listener) {
        Permissions.goToSettings(context, listener);
    }
}
