/*
 * Stand-in for the mobile ads SDK's banner (the real SDK is not served by the registries here).
 * A load always answers with a plain ad from a background thread; its view is a grey box of the
 * ad's size with the word "Ad" on it.
 */
package com.google.android.libraries.ads.mobile.sdk.banner

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback

class BannerAd private constructor(val adSize: AdSize) {
    private var view: TextView? = null

    fun getView(activity: Activity): View =
        view ?: TextView(activity).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.DKGRAY)
            setBackgroundColor(Color.LTGRAY)
            layoutParams = ViewGroup.LayoutParams(adSize.getWidthInPixels(activity), adSize.getHeightInPixels(activity))
            view = this
        }

    fun destroy() {
        (view?.parent as? ViewGroup)?.removeView(view)
        view = null
    }

    companion object {
        fun load(request: BannerAdRequest, callback: AdLoadCallback<BannerAd>) {
            Thread { callback.onAdLoaded(BannerAd(request.adSize)) }.start()
        }
    }
}
