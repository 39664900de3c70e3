// Stand-in for the host's permission library: asks Android. Missing permissions are requested
// through the activity's result registry; from a context that is no activity they cannot be asked
// for and count as denied.
package com.lorvonix.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class Permissions {

    interface Result {
        void onResult(List<String> granted, List<String> denied, List<String> alwaysDenied);
    }

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static void request(Context context, String[] permissions, Result result) {
        if (allGranted(context, permissions)) {
            result.onResult(Arrays.asList(permissions), new ArrayList<>(), new ArrayList<>());
            return;
        }
        if (!(context instanceof ComponentActivity)) {
            split(context, permissions, result);
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("mb_permission_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> answers) -> {
                    launcher[0].unregister();
                    split(activity, permissions, result);
                });
        launcher[0].launch(permissions);
    }

    private static void split(Context context, String[] permissions, Result result) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> alwaysDenied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (context instanceof Activity
                        && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    alwaysDenied.add(permission);
                }
            }
        }
        result.onResult(granted, denied, alwaysDenied);
    }

    static void goToSettings(Context context, SettingListener listener) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof ComponentActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) context).getActivityResultRegistry().register(
                "mb_permission_settings_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(), answer -> {
                    launcher[0].unregister();
                    if (listener != null) {
                        listener.onBack();
                    }
                });
        launcher[0].launch(intent);
    }
}
