/*
 * Appends each map entry as a query parameter to a copy of a Uri, and JvmName exposes it to Java
 * as UriUtil.
 */
@file:JvmName("UriUtil")

package com.lorvonix.lib.im.base.util.ext

import android.net.Uri

fun Uri.appendParams(map: Map<String, String>): Uri {
    val builder = buildUpon()
    // Existing parameters are kept, and a key already present gets an extra value rather than a
    // replacement.
    for ((key, value) in map) {
        builder.appendQueryParameter(key, value)
    }
    return builder.build()
}
