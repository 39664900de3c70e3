/*
 * Converts a Loc from one coordinate system to another with a fixed closed-form formula that uses
 * no tables.
 */
package com.lorvonix.lib.im.base.util

import com.lorvonix.lib.im.base.bean.Loc
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object LocationUtil {

    private const val X_PI = Math.PI * 3000.0 / 180.0

    /**
     * Baidu (BD-09) coordinates to GCJ-02.
     */
    @JvmStatic
    fun bdToGc(loc: Loc): Loc {
        val x = loc.lng - 0.0065
        val y = loc.lat - 0.006
        // Shifts the point by fixed offsets, then adjusts its distance and its angle with small
        // sine and cosine terms.
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) - 0.000003 * cos(x * X_PI)
        return Loc(z * sin(theta), z * cos(theta))
    }
}
