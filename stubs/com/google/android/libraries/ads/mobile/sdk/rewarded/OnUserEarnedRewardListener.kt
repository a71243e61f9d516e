/*
 * Stand-in for the mobile ads SDK's reward listener (the real SDK is not served by the registries
 * here). The app reads nothing from the reward, so none is passed.
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward()
}
