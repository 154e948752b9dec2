/*
 * Converts between dp, sp and pixels using the display's density and scaledDensity. Conversions to
 * pixels and to sp add 0.5 before truncating, so 10 dp at density 2.75 gives 28.
 */
package com.ralbevio.utils

import android.content.Context

object DensityUtil {

    fun dpToPx(dp: Float, context: Context): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * No rounding here, so the fraction is kept.
     */
    fun pxToDp(px: Int, context: Context): Float {
        val scale = context.resources.displayMetrics.density
        return px / scale
    }

    fun spToPx(context: Context, sp: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (sp * fontScale + 0.5f).toInt()
    }

    fun pxToSp(context: Context, pxValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }
}
