/*
 * Stand-in for the mobile ads SDK's rewarded event callback (the real SDK is not served by the
 * registries here).
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError

interface RewardedAdEventCallback {
    fun onAdShowedFullScreenContent() {}

    fun onAdDismissedFullScreenContent() {}

    fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {}
}
