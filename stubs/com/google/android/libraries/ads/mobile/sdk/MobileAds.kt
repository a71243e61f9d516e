/*
 * Stand-in for the mobile ads SDK's entry point (the real SDK is not served by the registries
 * here). Initialization only keeps the configuration; nothing calls a network.
 */
package com.google.android.libraries.ads.mobile.sdk

import android.content.Context
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig

object MobileAds {
    @Volatile var config: InitializationConfig? = null
        private set

    fun initialize(context: Context, config: InitializationConfig) {
        this.config = config
    }
}
