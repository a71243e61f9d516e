/*
 * Enumerates the three ad inventory tiers that an age band can map to.
 */
package com.soltazo.unfolded.ads

/** Which ads a tier sees. */
enum class AdMode {
    /** No ads at all: children, teens, and the unknown safe default. */
    NONE,

    RESTRICTED,

    /** Standard inventory, used for adults. */
    STANDARD,
}
