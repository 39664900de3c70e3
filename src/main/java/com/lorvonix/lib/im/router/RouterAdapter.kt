/*
 * Resolves a URI through XRouter and starts the resulting request, optionally rewriting the URI
 * first; routeWithExtraParams uses that hook to append query parameters.
 */
package com.lorvonix.lib.im.router

import android.content.Context
import android.net.Uri
import android.util.Log
import com.lorvonix.lib.im.base.util.ext.appendParams
import com.lorvonix.lib.xavier.XRouter

@JvmOverloads
fun routeWithUriHandler(ctx: Context, uri: Uri, uriHandler: ((uri: Uri) -> Uri?)? = null) {
    // A handler that returns null leaves the original URI in use.
    val realUri = uriHandler?.invoke(uri) ?: uri
    Log.i(TAG, "route: uri $realUri");
    val request = XRouter.resolve(ctx, realUri);
    request.start(ctx)
}

private const val TAG = "RouterAdapter"
fun routeWithExtraParams(ctx: Context, uri: Uri, extras: Map<String, String>) {
    routeWithUriHandler(ctx, uri) { uri -> uri.appendParams(extras) }
}
