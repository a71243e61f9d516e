/*
 * Stand-in for the mobile ads SDK's load callback (the real SDK is not served by the registries
 * here). The stand-in loads call it from a background thread.
 */
package com.google.android.libraries.ads.mobile.sdk.common

interface AdLoadCallback<T> {
    fun onAdLoaded(ad: T) {}

    fun onAdFailedToLoad(adError: LoadAdError) {}
}
