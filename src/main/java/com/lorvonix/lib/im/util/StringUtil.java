package com.lorvonix.lib.im.util;

import android.text.TextUtils;

public class StringUtil {

    /**
     * Cuts text longer than maxLength to maxLength characters plus "...".
     */
    public static String handleText(String text, int maxLength) {
        if (TextUtils.isEmpty(text) || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }
}
