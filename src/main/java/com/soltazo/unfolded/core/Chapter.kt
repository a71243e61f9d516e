/*
 * Serializable chapter with a number and key, a duplicate-free rule set, an introduces string and
 * its levels in order.
 */
package com.soltazo.unfolded.core

import kotlinx.serialization.Serializable

@Serializable
data class Chapter(
    val number: Int,
    val key: String,
    val rules: Set<Rule>,
    val introduces: String,
    val levels: List<Level>,
)
