/*
 * The level screen as a new player meets it: c1-1 folded by a drag, its result and the way on to
 * c1-2 and the Desk; an illegal fold refused with its reason, a hint spent and shown, and the
 * dead-end rewind, undo and reset.
 */
package com.soltazo.unfolded.ui

import com.soltazo.unfolded.AppDriver
import com.soltazo.unfolded.UnfoldedApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
