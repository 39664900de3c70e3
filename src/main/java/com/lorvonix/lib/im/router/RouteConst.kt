/*
 * Router URI strings for IM settings and dynamic pages; the templates carry format placeholders,
 * with %d for a numeric toUserId and %s for string ids.
 */
package com.lorvonix.lib.im.router

object RouteConst {

    const val IM_MESSAGE_SETTINGS = "ymm://im/imsettings"

    const val THRESH_CHAT_SETTINGS = "ymm://flutter.dynamic/dynamic-page?page=chatSettings&biz=im&toUserId=%d"

    const val THRESH_MESSAGE_SETTINGS = "ymm://flutter.dynamic/dynamic-page?page=messageSetting&biz=im"

    const val THRESH_ORDER = "ymm://flutter.dynamic/dynamic-page?page=order&biz=im&toUserId=%s&transparent=true"

    const val THRESH_ORDER_CARGO = "ymm://flutter.dynamic/dynamic-page?page=orderCargo" +
            "&biz=im&conversationId=%s&myId=%s&otherId=%s&transparent=true"

}
