package com.lorvonix.lib.im.util;

import android.graphics.BitmapFactory;

public class IMImageUtil {

    /**
     * Reads only the size of the image file, without decoding its pixels.
     */
    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
