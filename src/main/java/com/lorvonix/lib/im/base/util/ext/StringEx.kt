/*
 * Parses strings to Int or Long, returning the caller's fallback instead of throwing when the text
 * is not a valid number.
 */
package com.lorvonix.lib.im.base.util.ext

fun String.parseIntSafe(fallback: Int): Int =
    try {
        // Surrounding whitespace or an out-of-range value also fails, so "3000000000" yields the
        // fallback.
        Integer.parseInt(this)
    } catch (e: Exception) {
        e.printStackTrace()
        fallback
    }

fun String.parseLongSafe(fallback: Long): Long =
    try {
        java.lang.Long.parseLong(this)
    } catch (e: Exception) {
        e.printStackTrace()
        fallback
    }
