package com.soltazo.unfolded.ads

/** Ad state surfaced to the UI. */
data class AdsState(
    val mode: AdMode = AdMode.NONE,
    /** Ads may be requested. */
    val canRequest: Boolean = false,
    /** Ads SDK initialized. */
    val initialized: Boolean = false,
    val rewardedReady: Boolean = false,
    /** Privacy Options affordance must be reachable. */
    val privacyOptionsRequired: Boolean = false,
    val adFree: Boolean = false,
)
