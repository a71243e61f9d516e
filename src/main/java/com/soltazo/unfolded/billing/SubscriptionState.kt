/*
 * Holds subscription flags, optional price text and status; the defaults mean inactive and not
 * ready.
 */
package com.soltazo.unfolded.billing

data class SubscriptionState(
    val active: Boolean = false,
    val ready: Boolean = false,
    val price: String? = null,
    val status: String = "",
)
