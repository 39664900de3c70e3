package com.lorvonix.lib.im.base.util

import android.util.Log
import com.google.gson.Gson

object GSonUtil {

    private val gson = Gson()

    /**
     * Null when the text is empty or is not JSON of that type.
     */
    @JvmStatic
    fun <T> parseSafely(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            Log.w("GSonUtil", "parseSafely: ${e.message}")
            null
        }
    }

    /**
     * null gives "null".
     */
    @JvmStatic
    fun toJsonString(obj: Any?): String = gson.toJson(obj)
}
