/*
 * Finds the shortest sequence of folds that turns a starting Paper into one matching a Goal, by
 * breadth-first search over states from Engine.legalFolds. States sit in parallel lists indexed by
 * discovery order, deduplicated by key and pruned once the goal says they can no longer reach it.
 * solve separates a found path, an exhausted space and a search cut off by limits; shortest keeps
 * only the path, and firstMoveAnalysis runs shortest once per legal opening fold.
 */
package com.soltazo.unfolded.core

/**
 * Breadth-first reachability solver. "Unsolvable" is reported only when the
 * search space was exhausted without hitting the state or depth limits.
 */
object Solver {

    sealed interface Outcome {
        data class Solved(val path: List<Fold>, val explored: Int) : Outcome
        data class Unsolvable(val depth: Int, val explored: Int) : Outcome
        data class Unknown(val explored: Int) : Outcome
    }

    fun solve(
        start: Paper,
        sheet: SheetSpec,
        target: Goal,
        maxDepth: Int = 8,
        maxStates: Int = 250_000
    ): Outcome {
        // A start that already matches yields an empty path with one state explored.
        if (target.matches(start, sheet)) return Outcome.Solved(emptyList(), 1)

        // BFS in parallel arrays with an index-walked queue.
        val papers = ArrayList<Paper>()
        val parent = IntArrayList()
        val via = ArrayList<Fold?>()
        val depths = IntArrayList()
        val seen = hashSetOf(start.key)

        papers.add(start)
        parent += -1
        via.add(null)
        depths += 0

        // head walks the lists as a queue; states are appended in depth order, so the first match
        // found is a shortest path.
        var head = 0
        var truncated = false
        var depthLimited = false
        while (head < papers.size) {
            val cur = papers[head]
            val d = depths[head]
            // States at maxDepth are not expanded; they are only checked for an unvisited,
            // still-reachable child, whose existence makes the result Unknown rather than
            // Unsolvable.
            if (d < maxDepth) {
                for ((f, next) in Engine.legalFolds(cur, sheet)) {
                    if (!target.stillReachable(next)) continue
                    if (!seen.add(next.key)) continue
                    papers.add(next)
                    parent += head
                    via.add(f)
                    depths += d + 1
                    if (target.matches(next, sheet))
                        return Outcome.Solved(trace(papers.size - 1, parent, via), papers.size)
                    // The count includes the start, so with maxStates 3 the search stops right
                    // after storing the third state.
                    if (papers.size >= maxStates) { truncated = true; break }
                }
                if (truncated) break
            } else if (
                Engine.legalFolds(cur, sheet).any { (_, n) -> target.stillReachable(n) && n.key !in seen }
            ) {
                depthLimited = true // search dies at the depth cap, not by exhaustion
            }
            head++
        }
        // Unsolvable only when the map was exhausted.
        return if (truncated || depthLimited) Outcome.Unknown(papers.size)
        else Outcome.Unsolvable(maxDepth, papers.size)
    }

    fun shortest(start: Paper, sheet: SheetSpec, target: Goal, maxDepth: Int = 8, maxStates: Int = 250_000): List<Fold>? =
        (solve(start, sheet, target, maxDepth, maxStates) as? Outcome.Solved)?.path

    /**
     * Number of legal opening folds, and how many of them lead to a solution
     * in exactly par - 1 further folds.
     */
    data class FirstMoveStats(val legal: Int, val onPath: Int)

    fun firstMoveAnalysis(
        start: Paper, sheet: SheetSpec, target: Goal, par: Int,
        maxStates: Int = 120_000
    ): FirstMoveStats {
        var onPath = 0; var legal = 0
        for ((_, next) in Engine.legalFolds(start, sheet)) {
            legal++
            val r = shortest(next, sheet, target, par - 1, maxStates) ?: continue
            // The sub-search is capped at par - 1 folds, so r.size never exceeds it; with par 4,
            // an opening fold counts only when the rest takes exactly 3 folds.
            if (r.size == par - 1) onPath++ // 1 + par-1 == par
        }
        return FirstMoveStats(legal, onPath)
    }

    private fun trace(
        index: Int,
        parent: IntArrayList,
        via: List<Fold?>
    ): List<Fold> {
        val out = ArrayList<Fold>()
        var i = index
        // Follows parent links from the matched index back to the root, whose parent is -1,
        // collecting folds in reverse order.
        while (parent[i] >= 0) { out += via[i]!!; i = parent[i] }
        return out.asReversed()
    }
}
