/*
 * Top-level resource lookups that default to the context from ContextUtil, so callers can pass
 * only a resource id. @JvmMultifileClass lets any file with the same JvmName share the
 * ResourceUtil facade for Java.
 */
@file:JvmName("ResourceUtil")
@file:JvmMultifileClass

package com.lorvonix.lib.im.base.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

@JvmOverloads
fun getString(@StringRes id: Int, context: Context = ContextUtil.get()): String {
    return context.getString(id)
}

@JvmOverloads
fun getColor(@ColorRes id: Int, context: Context = ContextUtil.get()): Int {
    return ContextCompat.getColor(context, id)
}

@JvmOverloads
fun getDrawable(@DrawableRes id: Int, context: Context = ContextUtil.get()): Drawable? {
    // A missing drawable id yields null instead of an exception, while getString and getColor have
    // no such catch.
    return try {
        ResourcesCompat.getDrawable(context.resources, id, context.theme)
    } catch (notFoundException: Resources.NotFoundException) {
        null
    }
}
