// Stand-in for the host's string helpers.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
