/*
 * Builds the fixed tutorial as an ordered list of eight Levels. Each level pairs a SheetSpec,
 * whose cells come from the rect helper and sometimes carry pins, ink or tape, with a rule set and
 * a list of folds.
 */
package com.soltazo.unfolded.ui

import com.soltazo.unfolded.core.Axis
import com.soltazo.unfolded.core.Face
import com.soltazo.unfolded.core.Fold
import com.soltazo.unfolded.core.InkMark
import com.soltazo.unfolded.core.Level
import com.soltazo.unfolded.core.Pos
import com.soltazo.unfolded.core.Rule
import com.soltazo.unfolded.core.SheetSpec
import com.soltazo.unfolded.core.Side

/**
 * The tutorial sequence: eight small levels, each introducing one idea.
 */
object TutorialLevels {
    /**
     * List order is the tutorial order. The third constructor argument runs from 1 to 8 in step
     * with each entry's position.
     */
    val all: List<Level> = listOf(
        // 1 — the fold itself.
        Level("t-fold", 0, 1, "", SheetSpec(4, rect(0, 1, 4, 2)), emptySet(),
            listOf(Fold(Axis.X, 2, Side.LOW))),

        // 2 — the goal.
        Level("t-goal", 0, 2, "", SheetSpec(4, rect(0, 0, 3, 3)), emptySet(),
            listOf(Fold(Axis.Y, 1, Side.LOW))),

        // 3 — stacks.
        Level("t-stacks", 0, 3, "", SheetSpec(4, rect(0, 1, 3, 1)), setOf(Rule.COUNTS),
            listOf(Fold(Axis.X, 1, Side.LOW))),

        // 4 — sides.
        Level("t-sides", 0, 4, "", SheetSpec(4, rect(0, 1, 4, 2)), setOf(Rule.FACES),
            listOf(Fold(Axis.X, 2, Side.HIGH))),

        // 5 — pins.
        Level("t-pins", 0, 5, "", SheetSpec(4, rect(0, 1, 4, 2), pins = listOf(0, 4)), setOf(Rule.COUNTS),
            listOf(Fold(Axis.X, 2, Side.HIGH))),

        // 6 — ink.
        Level("t-ink", 0, 6, "", SheetSpec(4, rect(1, 1, 2, 1),
                ink = listOf(InkMark(0, Face.BACK, 1))), setOf(Rule.INK, Rule.FACES),
            listOf(Fold(Axis.X, 2, Side.LOW))),

        // 7 — tape.
        Level("t-tape", 0, 7, "", SheetSpec(4, rect(0, 1, 4, 1), tape = listOf(listOf(1, 2))), setOf(Rule.COUNTS),
            listOf(Fold(Axis.X, 1, Side.LOW))),

        // 8 — hints.
        Level("t-hints", 0, 8, "", SheetSpec(4, rect(0, 0, 4, 4)), setOf(Rule.COUNTS),
            listOf(Fold(Axis.X, 2, Side.LOW), Fold(Axis.Y, 2, Side.LOW)))
    )

    /** Positions of a w×h rectangle starting at (x0, y0), row by row. */
    private fun rect(x0: Int, y0: Int, w: Int, h: Int): List<Pos> = buildList {
        // The loops run y outside and x inside, so cells come row by row. For example, rect(0, 1,
        // 4, 2) yields (0,1), (1,1), (2,1), (3,1), then (0,2) through (3,2). A zero width or
        // height yields an empty list.
        for (y in y0 until y0 + h) for (x in x0 until x0 + w) add(Pos(x, y))
    }
}
