/*
 * The stats as a player meets them: after two solves and a skip, the totals and each chart's
 * description show those numbers.
 */
package com.soltazo.unfolded.ui

import com.soltazo.unfolded.AppDriver
import com.soltazo.unfolded.data.AgeBand
import com.soltazo.unfolded.data.SaveData
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StatsScreenTest {
    @Test
    fun solvesAndASkipShowInTotalsAndCharts() {
        AppDriver.leaveSave(SaveData(age = AgeBand.ADULT))
        val app = AppDriver().start()
        app.leaveAndReturn()
        app.click("Got it")
        app.drag("Paper covering", 5, 0, 2, 3f, 0f)
        app.realTime()
        // The same drag solves level 1 a second time, which the totals count as two perfect solves
        // but one level solved.
        app.click("Replay")
        app.drag("Paper covering", 5, 0, 2, 3f, 0f)
        app.realTime()
        app.click("Next")
        // Level 2 is skipped rather than folded, so the results chart shows one skip beside the
        // one three-star level.
        app.click("Skip with a video")
        app.click("Back")
        app.click("Stats")
        val texts = app.texts()
        // windowed(2) gives every neighbouring pair of texts, so a number only counts when it sits
        // directly before its label: texts ["1", "Levels solved"] form the pair that Pair("1",
        // "Levels solved").toList() must match.
        val pairs = texts.windowed(2)
        for (total in listOf("1" to "Levels solved", "4" to "Stars", "2" to "Perfect solves", "1" to "Folds made")) {
            assertTrue("$total in $texts", total.toList() in pairs)
        }
        assertTrue(texts.toString(), app.has("Shapes, 4 of 45 stars") &&
            app.has("Results: Three stars, 1; Two stars, 0; One star, 0; Skipped, 1") &&
            app.has("Recent days: Daily puzzles, 0/28"))
    }
}
