/*
 * Describes a serializable puzzle whose win condition is computed by replaying its authored fold
 * sequence through Engine, starting from the sheet's initial paper.
 */
package com.soltazo.unfolded.core

import kotlinx.serialization.Serializable

/**
 * A puzzle.
 *
 * Levels carry their own solution.
 *
 * The [target] is *derived*, never hand-written: it is exactly the goal the authored solution
 * produces when executed by the engine.
 */
@Serializable
data class Level(
    val id: String,
    val chapter: Int,
    val index: Int, // position within the chapter
    val title: String,
    val sheet: SheetSpec,
    val rules: Set<Rule> = emptySet(),
    /** A winning fold sequence, as authored. */
    val solution: List<Fold>,
    /** Optional par (move budget); defaults to the length of the authored solution. */
    val par: Int = solution.size,
    val difficulty: Double = 0.0,
) {
    /**
     * This is a getter, so it calls sheet.initialPaper() on every read instead of storing a value.
     */
    val start: Paper get() = sheet.initialPaper()

    /**
     * Derived success signature. Computed by running the authored solution against the engine.
     *
     * Lazy: the solution is only folded when first read, and a bad authored fold surfaces as an
     * error at that point.
     */
    val target: Goal by lazy {
        // Each fold is applied to the paper from the step before. A null paper throws
        // IllegalStateException naming the level and fold. An empty solution leaves the start
        // paper unchanged.
        val paper = solution.fold(start) { p, f ->
            Engine.fold(p, sheet, f).paper ?: error("Level $id has an illegal authored fold $f")
        }
        Goal.of(paper, sheet, rules)
    }
}
