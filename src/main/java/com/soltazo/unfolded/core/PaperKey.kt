/*
 * Wraps the flattened state and hashes it once at construction; equality checks the cached hashes
 * first, then the full contents.
 */
package com.soltazo.unfolded.core

/**
 * A collision-free, order-preserving snapshot of a [Paper]'s whole state, with a cached
 * hash for fast set membership. `equals` falls back to a full array compare, so it is
 * exact — not a hash guess.
 */
class PaperKey(private val flat: IntArray) {

    private val hash: Int = flat.contentHashCode()

    override fun hashCode(): Int = hash

    override fun equals(other: Any?): Boolean =
        other is PaperKey && other.hash == hash && other.flat.contentEquals(flat)
}
