/*
 * Stores a target picture as packed per-cell codes and compares live paper against it. The
 * companion's of crops a paper to its bounds and encodes each cell through code, and matches and
 * correctCells encode another paper the same way, aligned by that paper's own bounds, so only the
 * cropped picture counts, not where it sits.
 */
package com.soltazo.unfolded.core

/**
 * The shape a level asks for, stored as a picture: each cell's code under a set of visible [Rule]s.
 * A cell's code is -1 where there is no paper; otherwise it packs the layer count (bits 0-7), whether
 * the back faces up (bit 8) and the top layer's glyph (bits 9-16), each only when its rule is in [rules].
 */
class Goal private constructor(

    val width: Int,
    val height: Int,
    val rules: Set<Rule>,
    private val codes: IntArray,
) {
    /**
     * Paper cells in the picture; matches rejects early when this differs, and stillReachable
     * compares against it.
     */
    val occupied: Int = codes.count { it >= 0 }

    /** Is there paper at ([x], [y]) in the goal? */
    fun isPaper(x: Int, y: Int): Boolean = codes[width * y + x] >= 0

    /** The layer count wanted at ([x], [y]), or 0 where there is no paper. */
    fun count(x: Int, y: Int): Int {
        val code = codes[width * y + x]
        // The low 8 bits hold the count, which stays 0 when counts are not judged, because code
        // leaves those bits clear.
        return if (code < 0) 0 else code and 0xFF
    }

    /** The face wanted on top at ([x], [y]), or null where there is no paper or faces are not judged. */
    fun face(x: Int, y: Int): Face? {
        val code = codes[width * y + x]
        // The rule is checked here because a clear bit 8 would otherwise read as FRONT.
        return if (code >= 0 && Rule.FACES in rules) {
            if ((code shr 8 and 1) == 0) Face.FRONT else Face.BACK
        } else {
            null
        }
    }

    /** The glyph wanted on top at ([x], [y]), or 0 where there is no paper. */
    fun glyph(x: Int, y: Int): Int {
        val code = codes[width * y + x]
        // Shifts past the count and face bits, e.g. code 0x0C03 gives glyph 6.
        return if (code < 0) 0 else code shr 9 and 0xFF
    }

    /**
     * Does this paper show exactly the goal's picture?
     */
    fun matches(paper: Paper, sheet: SheetSpec): Boolean {
        if (paper.occupied != occupied) return false
        val bounds = paper.bounds()
        // The crop must match exactly, so equal cell counts in a differently shaped box still
        // fail.
        if (bounds[2] - bounds[0] + 1 != width || bounds[3] - bounds[1] + 1 != height) return false
        for (y in 0 until height) for (x in 0 until width) {
            // Goal coordinates are offset by the bounds' minimum corner into the paper's flat
            // row-major stacks, whose row length is paper.size.
            val actual = code(paper, sheet, rules, (bounds[1] + y) * paper.size + bounds[0] + x)
            if (actual != codes[y * width + x]) return false
        }
        return true
    }

    /**
     * How many paper cells already read as the target; 0 when the paper's bounds differ from the goal's.
     */
    fun correctCells(paper: Paper, sheet: SheetSpec): Int {
        val bounds = paper.bounds()
        // A negative bounds[2] returns 0 before any width arithmetic.
        if (bounds[2] < 0 || bounds[2] - bounds[0] + 1 != width || bounds[3] - bounds[1] + 1 != height) return 0
        var correct = 0
        for (y in 0 until height) for (x in 0 until width) {
            val wanted = codes[y * width + x]
            // Empty goal cells are skipped, so stray paper there never scores and the maximum
            // equals occupied.
            if (wanted < 0) continue
            if (code(paper, sheet, rules, (bounds[1] + y) * paper.size + bounds[0] + x) == wanted) correct++
        }
        return correct
    }

    /**
     * Does the paper still cover at least as many cells as the goal?
     */
    fun stillReachable(paper: Paper): Boolean = paper.occupied >= occupied

    companion object {

        /** The picture of [paper] within its bounds, keyed on [rules]. */
        fun of(paper: Paper, sheet: SheetSpec, rules: Set<Rule>): Goal {
            val bounds = paper.bounds()
            val width = bounds[2] - bounds[0] + 1
            val height = bounds[3] - bounds[1] + 1
            val codes = IntArray(width * height) { index ->
                val y = index / width
                val x = index % width
                code(paper, sheet, rules, (bounds[1] + y) * paper.size + bounds[0] + x)
            }
            return Goal(width, height, rules, codes)
        }

        /**
         * The code of one paper cell under [rules]: -1 for an empty cell, otherwise the layer count,
         * back-face bit and top glyph as enabled by [rules].
         */
        private fun code(paper: Paper, sheet: SheetSpec, rules: Set<Rule>, cell: Int): Int {
            val stack = paper.stacks[cell]
            // -1 marks no paper under every rule set, so occupancy is always compared.
            if (stack.isEmpty()) return -1
            var code = 0
            if (Rule.COUNTS in rules) code = code or (stack.size and 0xFF)
            // Only the last layer in the stack decides face and glyph.
            val top = stack.last()
            val up = Paper.layerFaceUp(top)
            if (Rule.FACES in rules && up == Face.BACK) code = code or (1 shl 8)
            if (Rule.INK in rules) {
                // This parses as (glyph and 0xFF) shl 9, keeping the glyph within bits 9-16.
                code = code or (sheet.glyph(Paper.layerCell(top), up) and 0xFF shl 9)
            }
            return code
        }

    }
}
