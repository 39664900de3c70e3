// Stand-in for the host's JSON helper, over plain Gson.
package com.lorvonix.lib.util;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
