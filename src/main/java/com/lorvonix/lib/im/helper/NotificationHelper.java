/*
 * Prompts the user, at most once while a stored flag stays false, to turn on app notifications,
 * and opens a system settings page if they agree. checkAndShowNotifyDialog is the entry point. It
 * reads a boolean from the "table_notification" SharedPreferences file and asks
 * NotificationManagerCompat whether notifications are enabled. If they are off, it shows a cached
 * dialog and clears the flag. The dialog's positive button calls enterNotificationSettingActivity,
 * which picks a settings intent by SDK level and falls back to the app details page, then to a
 * toast.
 */
package com.lorvonix.lib.im.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ContextUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.im.ui.easeui.R;

public class NotificationHelper {
    private static final String TABLE_NOTIFICATION = "table_notification";
    private static final String NEED_SHOW_NOTIFY = "need_show_notification_notify"; //是否显示时候要通知栏提醒框
    /**
     * Built on first need and reused afterwards, so the dialog's title, message and listeners stay
     * bound to the context passed to the first getAlertDialog call.
     */
    private XWAlertDialog mAlertDialog;

    private boolean needShowNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TABLE_NOTIFICATION, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install with no stored value is eligible for the prompt.
        return sp.getBoolean(NEED_SHOW_NOTIFY, true);
    }

    private void showNotifyDone(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TABLE_NOTIFICATION, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory value is already false for the
        // next read.
        sp.edit().putBoolean(NEED_SHOW_NOTIFY, false).apply();
    }

    /**
     * 检查通知是否可以展示
     *
     * @return true  可以
     * false 不可以
     */
    private boolean checkNotificationPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private XWAlertDialog getAlertDialog(Context context) {
        if (mAlertDialog != null) {
            return mAlertDialog;
        }
        mAlertDialog = new XWAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.title_notification_dialog))
                .setMessage(context.getString(R.string.msg_notification_dailog))
                .setNegativeButton(context.getString(R.string.btn_notification_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getString(R.string.btn_notification_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        enterNotificationSettingActivity(context);
                    }
                })
                .setCancelable(true)
                .create();
        return mAlertDialog;
    }

    public void checkAndShowNotifyDialog(Activity activity) {
        // The flag is cleared only after the dialog is shown, so while notifications stay enabled
        // the check repeats on every call. For example: notifications enabled on the first call
        // means nothing is stored; disabled on the second call means the dialog shows and the flag
        // becomes false; a third call returns at once.
        if (needShowNotify(activity)) {
            if (!checkNotificationPermission(activity)) {
                getAlertDialog(activity).show();
                showNotifyDone(activity);
            }
        }
    }


    public void release() {
        // Only hides a visible dialog; the mAlertDialog field is not cleared.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    private void enterNotificationSettingActivity(Context context) {
        Intent intent;
        // API 26 and up gets APP_NOTIFICATION_SETTINGS with Settings.EXTRA_APP_PACKAGE. API 21 to
        // 25 gets the same action with app_package and app_uid extras. Older versions get the app
        // details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = buildAppNotificationSettingsIntent4P(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = buildAppNotificationSettingsIntent4L(context);
        } else {
            intent = buildAppDetailSettingsIntent(context);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the chosen intent, falls back to the general app details
            // screen.
            enterAppInfoSetting(context);
        }
    }

    private void enterAppInfoSetting(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", ContextUtil.get().getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception here, not only ActivityNotFoundException, ends in a toast asking the
            // user to enable the switch by hand.
            ToastUtil.showToast(context, "跳转失败，请去设置中找到运满满并开启通知开关");
        }
    }


    /**
     * 构建三个级别的应用通知跳转设置的 Intent
     *
     * @return Intent
     */
    private Intent buildAppDetailSettingsIntent(Context context) {
        // Used only below Lollipop; the "package:" URI selects this app's details page.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        return intent;
    }

    private Intent buildAppNotificationSettingsIntent4L(Context context) {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        //app 包名
        intent.putExtra("app_package", context.getPackageName());
        //app uid
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        return intent;
    }

    private Intent buildAppNotificationSettingsIntent4P(Context context) {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        // 这种方案适用于 API 26, 即8.0（含8.0）以上可以用
        //包名
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        return intent;
    }

}
