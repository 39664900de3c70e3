// Stand-in for the host's toast helpers, over android.widget.Toast.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

import android.content.Context;
import android.widget.Toast;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.ToastCompat;

public class ToastUtil {

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int textRes) {
        showToast(context, context.getString(textRes), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context != null && text != null && text.length() > 0) {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static ToastCompat newToast(Context context) {
        return new ToastCompat(context);
    }
}
