/*
 * The daily puzzle as a player meets it: today's puzzle opened from the Desk's card and solved
 * marks the day on the calendar and the Desk, and a past day opens after the rewarded ad.
 */
package com.soltazo.unfolded.ui

import com.soltazo.unfolded.AppDriver
import com.soltazo.unfolded.UnfoldedApp
import com.soltazo.unfolded.core.Axis
import com.soltazo.unfolded.core.Engine
import com.soltazo.unfolded.core.Side
import com.soltazo.unfolded.data.AgeBand
import com.soltazo.unfolded.data.LevelRepository
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.data.Stats
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DailyScreenTest {
    @Test
    fun todaysPuzzleIsSolvedAndMarkedAndAPastDayOpensAfterTheAd() {
        // The calendar shows this month only, so the run takes a zone whose date is not the 1st:
        // UTC-12 and UTC+14 are 26 hours apart, so at most one of them is on the 1st now.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(listOf("Etc/GMT+12", "Etc/GMT-14").map(TimeZone::getTimeZone)
            .first { Calendar.getInstance(it).get(Calendar.DAY_OF_MONTH) != 1 })
        try {
            playTodayAndYesterday()
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    private fun playTodayAndYesterday() {
        AppDriver.leaveSave(SaveData(age = AgeBand.ADULT, stats = Stats(solves = 3)))
        val app = AppDriver().start()
        app.leaveAndReturn()
        val graph = (app.activity.application as UnfoldedApp).graph

        app.click("Daily Puzzle")
        app.shows("TODAY'S PUZZLE", "New puzzle today")
        app.click("Play")
        val level = graph.levels.level("daily:${LevelRepository.today()}")!!
        // Each fold of the level's solution is dragged from a cell next to its crease.
        var paper = level.sheet.initialPaper()
        for (fold in level.solution) {
            val near = if (fold.side == Side.LOW) fold.line - 1 else fold.line
            val step = if (fold.side == Side.LOW) 1f else -1f
            val across = (0 until paper.size).first { if (fold.axis == Axis.X) !paper.isEmpty(near, it) else !paper.isEmpty(it, near) }
            if (fold.axis == Axis.X) app.drag("Paper covering", paper.size, near, across, step, 0f)
            else app.drag("Paper covering", paper.size, across, near, 0f, step)
            paper = Engine.fold(paper, level.sheet, fold).paper!!
        }
        app.realTime()
        app.click("Done")
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        app.shows("Solved today", "Day $today, solved in ${level.solution.size} folds")
        app.click("Back")
        app.shows("Solved today")

        app.click("Daily Puzzle")
        app.click("Day ${today - 1}, not solved")
        app.shows("Open a past day")
        app.click("Watch video")
        app.shows("Daily Puzzle", "Folds: 0")
        assertTrue(LevelRepository.today() - 1 in graph.store.data.value!!.dailyReplays)
    }
}
