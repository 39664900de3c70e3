/*
 * Returns true only when external storage is mounted read-write; a read-only mount returns false.
 */
package com.lorvonix.lib.im.util;

import android.os.Environment;

public class IMCommonUtils {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
