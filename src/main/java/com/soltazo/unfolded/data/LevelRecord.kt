package com.soltazo.unfolded.data

import kotlinx.serialization.Serializable

/** Persisted progress for one level. */
@Serializable
data class LevelRecord(
    val stars: Int = 0,
    val best: Int = 0,
    val skipped: Boolean = false,
)
