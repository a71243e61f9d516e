package com.soltazo.unfolded.core

import kotlinx.serialization.Serializable

/** Versioned pool of daily puzzles; the day's level is picked by date (see [Daily]). */
@Serializable
data class DailyPool(
    val schemaVersion: Int = 1,
    val levels: List<Level>,
)
