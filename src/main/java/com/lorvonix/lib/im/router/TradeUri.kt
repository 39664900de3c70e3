/*
 * Routes from IM to trade order and cargo pages, appending query parameters that mark IM as the
 * referring page and trace source. Order pages for short-distance cargo also get biztype=1, and
 * URIs whose path starts with the assign-driver path are routed without extras.
 */
package com.lorvonix.lib.im.router

import android.content.Context
import android.net.Uri
import com.lorvonix.biz.scheme.UriFactory

private const val TAG = "TradeRouterWrapper"

/**
 * The keys are const vals, so using them before their declarations below is valid.
 */
private val imPageExtras = mapOf(
    KEY_REFER_PAGE to REFER_PAGE_IM,
    KEY_TRACE_FROM to PV_NAME_IM_MODEL
)
/**
 * Copying keeps biztype out of the shared imPageExtras map.
 */
private val imPageShortDistanceExtras = HashMap(imPageExtras).apply {
    this[KEY_BIZ_TYPE] = 1.toString()
}
private const val KEY_BIZ_TYPE = "biztype"
private const val KEY_REFER_PAGE = "referPage"
private const val KEY_TRACE_FROM = "traceFrom"
private const val PV_NAME_IM_MODEL = "im_new"
private const val REFER_PAGE_IM = "im"
private const val PATH_TRADE_ASSIGN = "/assigndriverservice"


fun routeWithExtras(context: Context, uri: Uri) {
    if (notNeedAppendFilter(uri)) {
        return routeWithUriHandler(context, uri)
    }
    routeWithExtraParams(context, uri, imPageExtras)
}

fun routeToOrderPage(context: Context, orderId: Long, isShortDistanceCargo: Boolean) {
    val extraParams = if (isShortDistanceCargo) imPageShortDistanceExtras else imPageExtras
    val uri = UriFactory.order(orderId)
    routeWithExtraParams(context, uri, extraParams)
}

fun routeToCargoPage(context: Context, cargoId: Long) {
    val uri = UriFactory.cargo(cargoId)
    routeWithExtraParams(context, uri, imPageExtras)
}

/**
 * A null path returns false; "/assigndriverservice/x" returns true.
 */
private fun notNeedAppendFilter(uri: Uri): Boolean {
    uri.path?.let {
        if ((it.startsWith(PATH_TRADE_ASSIGN))) {
            return true
        }
    }
    return false
}
