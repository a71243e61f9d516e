package com.soltazo.unfolded.data

import kotlinx.serialization.Serializable

/** The ad policy's persistent counters. */
@Serializable
data class AdCounters(
    val day: Long = -1,
    val interstitialsToday: Int = 0,
    val lastInterstitialAt: Long = 0,
    /** Completed levels. */
    val completions: Int = 0,
)
