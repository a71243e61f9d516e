/*
 * Folds a square paper of cell stacks along a line and rejects illegal folds with a reason; on top
 * of that it lists every legal next fold and replays a fold list from the flat sheet. Each fold
 * first scans the stacks to validate the move. It then builds a fresh stack array in which moving
 * stacks land reversed and flipped on the stationary ones.
 */
package com.soltazo.unfolded.core

object Engine {

    /**
     * Apply a single fold to a paper.
     *
     * Cells on the far side of the line slide into the near side, stacking on top with their
     * faces flipped; cells already on the near side stay put.
     */
    fun fold(paper: Paper, sheet: SheetSpec, fold: Fold): FoldResult {
        val n = paper.size
        // Lines outside 1 until n are rejected before any scanning; legalFolds only generates
        // lines inside that range.
        if (fold.line < 1 || fold.line >= n) return FoldResult(null, FoldRejection.BAD_LINE)

        // Identify what moves, minding pinned cells.
        var moved = 0
        var fixed = 0
        // Stays null when there are no tape pairs, so layer marking and the tape check are
        // skipped; it is indexed by cell id.
        var movingIds: BooleanArray? = if (sheet.tapePairs.isNotEmpty()) BooleanArray(sheet.cells.size) else null

        for (y in 0 until n) for (x in 0 until n) {
            val s = paper.stack(x, y)
            if (s.isEmpty()) continue
            if (fold.moves(x, y)) {
                moved++
                val r = fold.reflect(x, y)
                // A single moving stack landing outside the n-by-n grid rejects the whole fold.
                if (r.x !in 0 until n || r.y !in 0 until n) return FoldResult(null, FoldRejection.OFF_DESK)
                for (v in s) {
                    val id = Paper.layerCell(v)
                    if (id in sheet.pinnedIds) return FoldResult(null, FoldRejection.PINNED)
                    movingIds?.set(id, true)
                }
            } else {
                fixed++
            }
        }
        if (moved == 0) return FoldResult(null, FoldRejection.NOTHING_MOVES)
        if (fixed == 0) return FoldResult(null, FoldRejection.NOTHING_STAYS)
        // Tape: a taped pair must either both move in this fold or both be left untouched;
        // splitting one across the fold is illegal.
        if (movingIds != null) {
            for ((a, b) in sheet.tapePairs) {
                // For a pair absent from the paper, both flags stay false and the pair passes.
                if (movingIds[a] != movingIds[b]) return FoldResult(null, FoldRejection.TAPED)
            }
        }

        // Build the new paper: fixed cells keep their stacks; moving cells push onto the fixed
        // stack under them, flipped.
        val next = Array(n * n) { Paper.EMPTY }
        var layers = 0
        // Fixed cells first (the destination side).
        for (y in 0 until n) for (x in 0 until n) {
            // Fixed stacks go in first so each moving stack merges onto the stationary stack at
            // its target; these arrays are shared with the old paper, not copied.
            if (!fold.moves(x, y)) next[y * n + x] = paper.stack(x, y)
        }
        // Then moving cells: append their layers (top to bottom must reverse), with faces flipped.
        for (y in 0 until n) for (x in 0 until n) {
            if (!fold.moves(x, y)) continue
            val s = paper.stack(x, y)
            if (s.isEmpty()) continue
            val r = fold.reflect(x, y)
            val dstIndex = r.y * n + r.x
            val below = next[dstIndex]
            // `below` is bottom..top. The moving stack lands upside down: its original top goes
            // just above `below` and its original bottom ends up on top.
            val merged = IntArray(below.size + s.size)
            below.copyInto(merged)
            for (i in s.indices) {
                // For below [a, b] and s [c, d], merged becomes [a, b, flip(d), flip(c)].
                merged[below.size + i] = Paper.flip(s[s.size - 1 - i])
            }
            next[dstIndex] = merged
            // Counts every layer moved in this fold, returned as the result's third value.
            layers += s.size
        }
        return FoldResult(Paper(n, next), null, layers)
    }

    /** All legal folds from a paper, with their resulting papers. */
    fun legalFolds(paper: Paper, sheet: SheetSpec): List<Pair<Fold, Paper>> {
        val out = ArrayList<Pair<Fold, Paper>>()
        for (axis in Axis.entries) {
            for (line in 1 until paper.size) {
                for (side in Side.entries) {
                    val f = Fold(axis, line, side)
                    val r = fold(paper, sheet, f).paper
                    if (r != null) out.add(f to r)
                }
            }
        }
        return out
    }

    /** Replay a fold sequence from the flat sheet. Returns the final paper, or null on any illegal fold. */
    fun apply(sheet: SheetSpec, folds: List<Fold>): Paper? {
        var p = sheet.initialPaper()
        for (f in folds) {
            // An empty fold list returns the initial paper unchanged.
            p = fold(p, sheet, f).paper ?: return null
        }
        return p
    }
}
