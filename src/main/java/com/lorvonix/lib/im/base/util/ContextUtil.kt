package com.lorvonix.lib.im.base.util

import android.app.Application
import android.content.Context

/**
 * Holds the plug-in's context, set once when the plug-in starts.
 */
object ContextUtil {

    private var context: Context? = null
    private var application: Application? = null

    @JvmStatic
    fun set(context: Context, application: Application) {
        this.context = context
        this.application = application
    }

    /**
     * Before set is called this is the host's running application.
     */
    @JvmStatic
    fun get(): Context {
        return context ?: com.lorvonix.lib.commonbusiness.ymmbase.util.ContextUtil.get()
    }
}
