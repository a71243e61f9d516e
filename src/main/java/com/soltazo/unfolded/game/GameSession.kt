/*
 * Tracks one attempt at a level as Compose-observable state. Folds are checked by Engine.fold and
 * appended through push, and each new unsolved position starts a cancellable background Solver
 * pass that records the result in a per-index solvable cache and updates deadEndBackTo. Undo and
 * reset trim or clear that cache so it only describes prefixes still in history. Hints run their
 * own deeper search and are thrown away if the position changed while it ran. encode and decode
 * turn fold lists into strings and back, so the restore argument can replay them.
 */
package com.soltazo.unfolded.game

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.soltazo.unfolded.core.Axis
import com.soltazo.unfolded.core.Engine
import com.soltazo.unfolded.core.Fold
import com.soltazo.unfolded.core.FoldResult
import com.soltazo.unfolded.core.Level
import com.soltazo.unfolded.core.Paper
import com.soltazo.unfolded.core.Side
import com.soltazo.unfolded.core.Solver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Live state of one attempt at a level. `history` is an immutable list of papers, one per fold
 * plus the start. Deadness is tracked per prefix (`solvable[i]` = history[0..i] can still reach
 * the target) via a background `Solver` pass after each move — that's what powers "rewind to last
 * good state" without a hint being requested.
 */
class GameSession(
    val level: Level,
    private val scope: CoroutineScope,
    restore: List<Fold> = emptyList(),
) {
    /**
     * The single in-flight analysis; analyse, undo and reset cancel it first, so a result can only
     * land for the position it was started on.
     */
    private var analysis: Job? = null

    var history: List<Paper> by mutableStateOf(listOf(level.start)); private set
    var folds: List<Fold> by mutableStateOf(emptyList()); private set
    var solved: Boolean by mutableStateOf(false); private set

    /** Index of the last known-solvable prefix when the current sequence has gone dead, else null. */
    var deadEndBackTo: Int? by mutableStateOf(null); private set

    var hint: HintState? by mutableStateOf(null); private set
    var hintLoading: Boolean by mutableStateOf(false); private set
    var resets: Int by mutableIntStateOf(0); private set
    var undos: Int by mutableIntStateOf(0); private set
    var hintsBought: Int by mutableIntStateOf(0); private set
    var lastActionAt: Long by mutableStateOf(System.currentTimeMillis()); private set

    /** Per-prefix "can still solve" cache; absent = unknown. */
    private val solvable = HashMap<Int, Boolean>().apply { put(0, true) }

    init {
        // Replay a persisted fold list (resume). Stops at the first fold that no longer applies.
        for (f in restore) {
            // paper reads history.last(), so each replayed fold applies to the paper produced by
            // the one before it.
            val r = Engine.fold(paper, level.sheet, f).paper ?: break
            // analyse = false avoids launching a solver per replayed fold; one pass runs after
            // replay finishes.
            push(f, r, analyse = false)
        }
        // Only the final replayed position is analysed, so earlier replayed prefixes stay unknown
        // in solvable.
        if (folds.isNotEmpty()) analyse()
    }

    val paper: Paper get() = history.last()
    val foldCount: Int get() = folds.size

    /** Preview of a candidate fold without committing it. No side effects. */
    fun preview(fold: Fold): FoldResult = Engine.fold(paper, level.sheet, fold)

    /** Commit a fold; no-op (false) if already solved or the fold is illegal. */
    fun commit(fold: Fold): Boolean {
        if (solved) return false
        // A null paper means the fold is illegal here, and no state is touched.
        val next = Engine.fold(paper, level.sheet, fold).paper ?: return false
        push(fold, next, analyse = true)
        // Returns whether this fold solved the level, so a legal fold that does not solve it also
        // returns false.
        return solved
    }

    private fun push(fold: Fold, next: Paper, analyse: Boolean) {
        // New lists are assigned instead of mutating the old ones, so the state holders see the
        // change.
        history = history + next
        folds = folds + fold
        lastActionAt = System.currentTimeMillis()
        // A hint belongs to one position, so any move drops it.
        hint = null
        deadEndBackTo = null
        solved = level.target.matches(next, level.sheet)
        if (solved) {
            // After the append this is the new position's index; the third fold lands at index 3.
            solvable[history.size - 1] = true
            deadEndBackTo = null
        } else if (analyse) {
            analyse()
        }
    }

    /** Undo the most recent fold. No-op at the starting paper or after solving. */
    fun undo() {
        if (history.size <= 1 || solved) return
        analysis?.cancel()
        history = history.dropLast(1)
        folds = folds.dropLast(1)
        // Forgets popped positions: trimming history from 5 to 4 papers removes key 4, so a
        // different fold made there later starts as unknown.
        solvable.keys.removeAll { it >= history.size }
        undos++; hint = null; lastActionAt = System.currentTimeMillis()
        // If the revealed position is already known to be dead, this points back at once without
        // solving again.
        deadEndBackTo = if (solvable[history.size - 1] == false) lastGood() else null
        if (solvable[history.size - 1] == null) analyse()
    }

    /** One-tap "rewind to last good state": undo until the current position is known-solvable again. */
    fun undoToLastGood() {
        val target = deadEndBackTo ?: return
        // Each step goes through undo, so rewinding from index 5 to 2 adds 3 to undos.
        while (history.size - 1 > target) undo()
    }

    /** Reset to the starting paper, keeping the attempt (counted). */
    fun reset() {
        // Same guard as undo: nothing to reset at the start, and a solved attempt stays as it is.
        if (history.size <= 1 || solved) return
        analysis?.cancel()
        history = listOf(level.start)
        folds = emptyList()
        solvable.clear(); solvable[0] = true
        resets++; hint = null; deadEndBackTo = null
        lastActionAt = System.currentTimeMillis()
    }

    /**
     * Scans down from the current index and falls back to 0, which the cache seeds as true.
     */
    private fun lastGood(): Int =
        (history.size - 1 downTo 0).firstOrNull { solvable[it] == true } ?: 0

    private fun analyse() {
        analysis?.cancel()
        val idx = history.size - 1
        val p = paper
        // The search depth is par plus two, never below three: par 0 gives 3 and par 4 gives 6.
        val depth = (level.par + 2).coerceAtLeast(3)
        analysis = scope.launch {
            val out = withContext(Dispatchers.Default) {
                Solver.solve(p, level.sheet, level.target, depth, maxStates = 120_000)
            }
            // Only the index is compared, so the result is used if the history length is back to
            // idx when the search returns.
            if (history.size - 1 != idx) return@launch // position moved on; stale result
            when (out) {
                is Solver.Outcome.Solved -> { solvable[idx] = true; deadEndBackTo = null }
                is Solver.Outcome.Unsolvable -> { solvable[idx] = false; deadEndBackTo = lastGood() }
                // Unknown leaves the cache entry empty, so undoing back to this position analyses
                // it again.
                is Solver.Outcome.Unknown -> Unit // stay neutral
            }
        }
    }

    /** True when no hint has been produced for the current position yet. */
    val hintNeedsToken: Boolean
        get() {
            val h = hint
            // A hint stores the history index it was made for, so a hint for an earlier position
            // counts as absent.
            return !(h != null && h.forHistory == history.size - 1)
        }

    /**
     * Advance the hint for the current position. If a hint already exists for this position its
     * tier is raised (capped at 3); otherwise the shortest solution is searched in the background
     * and its first fold becomes a tier-1 hint. Returns true if a hint was produced or advanced.
     */
    suspend fun advanceHint(): Boolean {
        val idx = history.size - 1
        val h = hint
        if (h != null && h.forHistory == idx) {
            // Tiers run 1 to 3; further calls at tier 3 still return true.
            hint = h.copy(tier = (h.tier + 1).coerceAtMost(3))
            return true
        }
        hintLoading = true
        val p = paper
        val path = withContext(Dispatchers.Default) {
            Solver.shortest(p, level.sheet, level.target, level.par + 3, maxStates = 220_000)
        }
        hintLoading = false
        // The paper is compared as well as the index, so an undo and a different fold that land
        // on the same index also count as a move; hintLoading has already been cleared.
        if (history.size - 1 != idx || paper !== p) return false // position moved during analysis
        return path?.firstOrNull()?.let {
            // Only counted when the path has a first fold; a null or empty path returns false
            // without charging.
            hintsBought++
            hint = HintState(it, 1, idx); true
        } ?: false
    }

    /** Records user activity without changing the position. */
    fun touch() { lastActionAt = System.currentTimeMillis() }

    companion object {
        /** Folds → a compact, JSON-safe string list (`AXIS:line:SIDE`). */
        fun encode(folds: List<Fold>): ArrayList<String> =
            ArrayList(folds.map { "${it.axis.name}:${it.line}:${it.side.name}" })

        /** Inverse of [encode]; drops any malformed entries defensively. */
        fun decode(codes: List<String>?): List<Fold> = buildList {
            for (s in codes.orEmpty()) {
                // An entry must split into exactly three parts; an unknown enum name or a
                // non-integer line throws inside runCatching and that entry is skipped.
                val p = s.split(':')
                if (p.size != 3) continue
                runCatching { Fold(Axis.valueOf(p[0]), p[1].toInt(), Side.valueOf(p[2])) }
                    .getOrNull()?.let { add(it) }
            }
        }
    }
}
