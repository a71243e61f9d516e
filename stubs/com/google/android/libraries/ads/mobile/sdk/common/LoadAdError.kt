/*
 * Stand-in for the mobile ads SDK's load error (the real SDK is not served by the registries here).
 */
package com.google.android.libraries.ads.mobile.sdk.common

class LoadAdError(val message: String)
