/*
 * Stand-in for the mobile ads SDK's rewarded ad (the real SDK is not served by the registries
 * here). A load always answers with a plain ad from a background thread; show draws nothing and
 * reports shown, the reward, then dismissed, on the main looper.
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest

class RewardedAd private constructor(val adUnitId: String) {
    var adEventCallback: RewardedAdEventCallback? = null
    @Volatile private var destroyed = false

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        if (destroyed) return
        val main = Handler(Looper.getMainLooper())
        main.post { adEventCallback?.onAdShowedFullScreenContent() }
        main.post { listener.onUserEarnedReward() }
        main.post { adEventCallback?.onAdDismissedFullScreenContent() }
    }

    fun destroy() {
        destroyed = true
        adEventCallback = null
    }

    companion object {
        fun load(request: AdRequest, callback: AdLoadCallback<RewardedAd>) {
            Thread { callback.onAdLoaded(RewardedAd(request.adUnitId)) }.start()
        }
    }
}
