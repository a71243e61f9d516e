/*
 * Models a sheet mid-fold as one pile of layer ids per square, stored row-major at index y*size+x.
 * fromSheet builds the starting state, and the companion helpers decode a layer id into its cell
 * and face. The counts and the key are lazy and computed once, so stacks must not change after
 * they are read. Equality and hashing both go through key.
 */
package com.soltazo.unfolded.core

/**
 * A sheet as it stands, mid-fold: every square holds a pile of layer ids, bottom first,
 * each encoded as `cell*2 + 0=front` or `cell*2 + 1=back`.
 */
class Paper(val size: Int, internal val stacks: Array<IntArray>) {

    /**
     * Row-major lookup: with size 4, (1, 2) reads stacks[9].
     */
    fun stack(x: Int, y: Int): IntArray = stacks[y * size + x]

    fun height(x: Int, y: Int): Int = stacks[y * size + x].size

    fun isEmpty(x: Int, y: Int): Boolean = stacks[y * size + x].isEmpty()

    /** The top layer of the pile at (x, y), or `-1` if the square is empty. */
    fun top(x: Int, y: Int): Int {
        val s = stack(x, y)
        return if (s.isEmpty()) -1 else s[s.size - 1]
    }

    val occupied: Int by lazy { stacks.count { it.isNotEmpty() } }

    val totalLayers: Int by lazy { stacks.sumOf { it.size } }

    val maxHeight: Int by lazy { stacks.maxOf { it.size } }

    /**
     * A collision-free, order-preserving snapshot of the whole state. Two papers with the
     * same key are the same paper; distinct papers always have distinct keys.
     */
    val key: PaperKey by lazy {
        // Writes each pile as its height followed by its layers, so piles [4], [], [2, 5] become
        // [1, 4, 0, 2, 2, 5]. The height prefix keeps different splits of the same layers
        // distinct.
        var n = 0
        for (s in stacks) n += s.size + 1
        val flat = IntArray(n)
        var i = 0
        for (s in stacks) {
            flat[i++] = s.size
            for (d in s) flat[i++] = d
        }
        PaperKey(flat)
    }

    fun positions(): Sequence<Pos> = sequence {
        for (y in 0 until size) for (x in 0 until size) if (!isEmpty(x, y)) yield(Pos(x, y))
    }

    /** `intArrayOf(minX, minY, maxX, maxY)` of the non-empty squares; `minX=size` if blank. */
    fun bounds(): IntArray {
        // A blank sheet yields minX = minY = size and maxX = maxY = -1.
        var minX = size
        var minY = size
        var maxX = -1
        var maxY = -1
        for (y in 0 until size) for (x in 0 until size) if (!isEmpty(x, y)) {
            if (x < minX) minX = x
            if (y < minY) minY = y
            if (x > maxX) maxX = x
            if (y > maxY) maxY = y
        }
        return intArrayOf(minX, minY, maxX, maxY)
    }

    /**
     * size is compared as well because the key does not record it.
     */
    override fun equals(other: Any?): Boolean =
        other is Paper && other.size == size && other.key == key

    override fun hashCode(): Int = key.hashCode()

    companion object {
        internal val EMPTY = IntArray(0)

        // Layer 7 gives cell 3; its low bit, 1, marks the back face.
        fun layerCell(layer: Int): Int = layer shr 1

        /** The face a layer showed before any folding (`0` ⇒ front up, `1` ⇒ back up). */
        fun layerFaceUp(layer: Int): Face = if (layer and 1 == 0) Face.FRONT else Face.BACK

        /** The layer id of the opposite face on the same cell. */
        fun flip(layer: Int): Int = layer xor 1

        fun fromSheet(sheet: SheetSpec): Paper {
            val n = sheet.size * sheet.size
            val stacks = Array(n) { EMPTY }
            // The i-th listed cell starts as a one-layer pile showing its front id i*2; a repeated
            // position overwrites the earlier pile.
            sheet.cells.forEachIndexed { i, p -> stacks[p.y * sheet.size + p.x] = intArrayOf(i * 2) }
            return Paper(sheet.size, stacks)
        }
    }
}
