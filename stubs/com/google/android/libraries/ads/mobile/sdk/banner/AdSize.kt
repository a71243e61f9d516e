/*
 * Stand-in for the mobile ads SDK's banner size (the real SDK is not served by the registries
 * here). The anchored adaptive size keeps the width and picks a height between 50 and 90 dp.
 */
package com.google.android.libraries.ads.mobile.sdk.banner

import android.content.Context

class AdSize(val width: Int, val height: Int) {
    internal fun getWidthInPixels(context: Context): Int = (width * context.resources.displayMetrics.density).toInt()

    fun getHeightInPixels(context: Context): Int = (height * context.resources.displayMetrics.density).toInt()

    companion object {
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize =
            AdSize(width, (width * 50 / 320).coerceIn(50, 90))
    }
}
