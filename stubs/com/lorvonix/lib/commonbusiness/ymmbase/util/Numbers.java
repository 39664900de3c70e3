// Stand-in for the host's number parsing helpers.
package com.lorvonix.lib.commonbusiness.ymmbase.util;

public class Numbers {

    public static int parseIntegerSafely(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
