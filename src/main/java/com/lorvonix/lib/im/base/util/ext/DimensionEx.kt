/*
 * Converts density-independent and scale-independent sizes to raw pixels using the display metrics
 * of the given context's resources, so at density 2.0, dp2px(ctx, 8f) returns 16f.
 */
package com.lorvonix.lib.im.base.util.ext

import android.content.Context
import android.util.TypedValue

fun dp2px(ctx: Context, value: Float): Float = TypedValue
    .applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        value,
        ctx.resources.displayMetrics
    )

/**
 * Unlike DIP, the SP unit also applies the user's font scale, so the result can differ from dp2px
 * at the same density.
 */
fun sp2px(ctx: Context, value: Float): Float = TypedValue
    .applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        value,
        ctx.resources.displayMetrics
    )
