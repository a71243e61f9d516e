/*
 * Stand-in for the mobile ads SDK's ad request (the real SDK is not served by the registries here).
 */
package com.google.android.libraries.ads.mobile.sdk.common

class AdRequest private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build(): AdRequest = AdRequest(adUnitId)
    }
}
