/*
 * Stand-in for the mobile ads SDK's show error (the real SDK is not served by the registries here).
 */
package com.google.android.libraries.ads.mobile.sdk.common

class FullScreenContentError(val message: String)
