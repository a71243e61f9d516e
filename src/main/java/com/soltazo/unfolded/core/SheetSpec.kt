/*
 * Holds a serializable sheet layout on a board of side size and rejects bad input at construction.
 * Lazy views turn pins into a set, tape rows into pairs and ink marks into a per-face lookup, and
 * initialPaper passes the spec to Paper.fromSheet.
 */
package com.soltazo.unfolded.core

import kotlinx.serialization.Serializable

@Serializable
data class SheetSpec(
    val size: Int,
    val cells: List<Pos>,
    val pins: List<Int> = emptyList(),
    val tape: List<List<Int>> = emptyList(),
    val ink: List<InkMark> = emptyList()
) {
    val pinnedIds: Set<Int> by lazy { pins.toSet() }

    val tapePairs: List<Pair<Int, Int>> by lazy {
        // Indexing is safe because init requires every tape row to hold exactly two cell ids.
        tape.map { it[0] to it[1] }
    }

    // Keyed by cell * 2 + face index (front 0, back 1).
    private val inkLookup by lazy {
        ink.associate { it.cell * 2 + (if (it.face == Face.FRONT) 0 else 1) to it.glyph }
    }

    init {
        require(size in 3..10) { "Board size $size out of range" }
        require(cells.isNotEmpty()) { "Sheet has no paper" }
        require(cells.toSet().size == cells.size) { "Duplicate sheet cell" }
        require(cells.all { it.x in 0 until size && it.y in 0 until size }) {
            "Sheet cell off desk"
        }
        require(pins.all { it in cells.indices }) { "Pin references unknown cell" }
        require(tape.all { p -> p.size == 2 && p.all { it in cells.indices } }) {
            "Bad tape pair"
        }
        require(ink.all { it.cell in cells.indices && it.glyph > 0 }) { "Bad ink mark" }
    }

    /**
     * Returns 0 for unmarked faces, which cannot clash with a real mark because init requires
     * glyphs to be positive; for example, cell 3 back reads key 7.
     */
    fun glyph(cellId: Int, face: Face): Int = inkLookup[cellId * 2 + (if (face == Face.FRONT) 0 else 1)] ?: 0

    fun initialPaper(): Paper = Paper.fromSheet(this)
}
