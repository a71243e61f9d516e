/*
 * Stand-in for the mobile ads SDK's initialization config (the real SDK is not served by the
 * registries here).
 */
package com.google.android.libraries.ads.mobile.sdk.initialization

import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration

class InitializationConfig private constructor(
    val applicationId: String,
    val requestConfiguration: RequestConfiguration?,
) {
    class Builder(private val applicationId: String) {
        private var requestConfiguration: RequestConfiguration? = null

        fun setRequestConfiguration(configuration: RequestConfiguration): Builder =
            apply { requestConfiguration = configuration }

        fun build(): InitializationConfig = InitializationConfig(applicationId, requestConfiguration)
    }
}
