// Stand-in for the host's UI helpers.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

import android.content.Context;

public class UiTools {

    public static void showToast(Context context, CharSequence text) {
        ToastUtil.showToast(context, text);
    }
}
