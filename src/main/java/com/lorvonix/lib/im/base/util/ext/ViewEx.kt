/*
 * Provides null-tolerant visibility setters and status and bottom bar height lookups for views,
 * and JvmMultifileClass merges them into a ViewUtil facade for Java.
 */
@file:JvmName("ViewUtil")
@file:JvmMultifileClass

package com.lorvonix.lib.im.base.util.ext

import android.graphics.Rect
import android.view.View

/**
 * A null receiver is ignored, and false maps to GONE, which also frees the layout space.
 */
fun View?.setVisible(visible: Boolean) {
    this?.apply {
        this.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

/**
 * Here false maps to INVISIBLE, so the view keeps its layout space.
 */
fun View?.setInvisible(visible: Boolean) {
    this?.apply {
        this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}

fun View.getStatusBarHeight(): Int =
    resources.getIdentifier("status_bar_height", "dimen", "android")
        .let {
            // getIdentifier returns 0 when no such resource exists, so the height then falls back
            // to 0.
            if (it > 0) {
                resources.getDimensionPixelSize(it)
            } else 0
        }

fun View.getBottomBarHeight(): Int =
    try {
        // Reads hidden View fields by reflection, and any exception, such as a missing field, is
        // caught and yields 0.
        val field = View::class.java.getDeclaredField("mAttachInfo");
        field.isAccessible = true;
        //获得mAttachInfo变量
        val attachInfo = field.get(this);
        // mAttachInfo is null while the view is detached, so a detached view yields 0.
        if (attachInfo != null) {
            val stableInsetsField = attachInfo.javaClass.getDeclaredField("mStableInsets");
            stableInsetsField.isAccessible = true;
            val stableInsets = stableInsetsField.get(attachInfo);
            (stableInsets as Rect).bottom
        } else 0
    } catch (e: Exception) {
        0
    }
