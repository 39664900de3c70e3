package com.lorvonix.lib.im.base.util.ext

import android.view.View

/**
 * View.VISIBLE when true, View.GONE when false.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
