/*
 * Serializable campaign root: an ordered chapter list plus a schema version that defaults to 1.
 */
package com.soltazo.unfolded.core

import kotlinx.serialization.Serializable

@Serializable
data class Campaign(
    val schemaVersion: Int = 1,
    val chapters: List<Chapter>,
)
