/*
 * Stand-in for the mobile ads SDK's banner request (the real SDK is not served by the registries
 * here).
 */
package com.google.android.libraries.ads.mobile.sdk.banner

class BannerAdRequest private constructor(val adUnitId: String, val adSize: AdSize) {
    class Builder(private val adUnitId: String, private val adSize: AdSize) {
        fun build(): BannerAdRequest = BannerAdRequest(adUnitId, adSize)
    }
}
