/*
 * The level screen as a new player meets it: c1-1 folded by a drag, its result and the way on to
 * c1-2 and the Desk; an illegal fold refused with its reason, a hint spent and shown, and the
 * dead-end rewind, undo and reset; a hint still being searched when the paper changes is dropped.
 */
package com.soltazo.unfolded.ui

import com.soltazo.unfolded.AppDriver
import com.soltazo.unfolded.UnfoldedApp
import com.soltazo.unfolded.game.GameSession
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class LevelScreenTest {
    private fun firstLevel() = AppDriver().start().apply { click("Got it") }

    @Test
    fun firstLevelFoldsByDragAndPlayGoesOn() {
        val app = firstLevel()
        app.drag("Paper covering", 5, 0, 2, 3f, 0f)
        app.realTime()
        app.shows("Folds: 1", "Perfect!", "1 folds (par 1)")
        app.click("Next")
        app.shows("Level 2", "Folds: 0")
        app.click("Back")
        app.shows("3 of 360 stars", "Level 2 of 15")
    }

    @Test
    fun illegalFoldIsRefusedHintIsSpentAndFoldsRewind() {
        val app = firstLevel()
        app.drag("Paper covering", 5, 2, 2, 3f, 0f)
        app.shows("That fold would leave the desk.", "Folds: 0")
        app.realTime()

        app.click("Hint")
        app.shows("Fold along this direction.")
        assertEquals(4, (app.activity.application as UnfoldedApp).graph.store.data.value!!.hints)

        // Row 0 over row 1 leaves four rows, and the goal needs five.
        app.drag("Paper covering", 5, 1, 0, 0f, 1f)
        app.shows("Folds: 1", "This fold cannot reach the goal any more.")
        app.click("Undo to the last good fold")
        app.shows("Folds: 0")

        app.drag("Paper covering", 5, 1, 0, 0f, 1f)
        app.click("Undo")
        app.shows("Folds: 0")
        app.drag("Paper covering", 5, 1, 0, 0f, 1f)
        app.click("Reset")
        app.shows("Folds: 0")
    }

    @Test
    fun hintSearchedForAnEarlierPaperIsDropped() = runBlocking {
        val level = (RuntimeEnvironment.getApplication() as UnfoldedApp).graph.levels.level("c1-8")!!
        val session = GameSession(level, this)
        session.commit(level.solution[0])
        // Every worker of Dispatchers.Default waits at the gate, so the search cannot end before the moves.
        val workers = maxOf(2, Runtime.getRuntime().availableProcessors())
        val started = CountDownLatch(workers)
        val gate = CountDownLatch(1)
        repeat(workers) { launch(Dispatchers.Default) { started.countDown(); gate.await() } }
        started.await()
        val hint = async(start = CoroutineStart.UNDISPATCHED) { session.advanceHint() }
        // Undo and a different first fold bring the history back to the same length.
        session.undo()
        session.commit(level.solution[1])
        gate.countDown()
        assertEquals(1, session.foldCount)
        assertFalse(hint.await())
        assertNull(session.hint)
    }
}
