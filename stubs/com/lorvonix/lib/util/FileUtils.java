// Stand-in for the host's file helpers.
package com.lorvonix.lib.util;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
