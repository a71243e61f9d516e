package com.soltazo.unfolded.data

import kotlinx.serialization.Serializable

/** Lifetime counters that Progress raises and the stats screen shows. */
@Serializable
data class Stats(
    val solves: Long = 0L,
    val perfectSolves: Long = 0L,
    val hintsUsed: Long = 0L,
    val dailySolves: Long = 0L,
)
