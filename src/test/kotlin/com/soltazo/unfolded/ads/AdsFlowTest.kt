/*
 * Ads as an adult player meets them in the running app, through the SDK stand-ins: the out-of-hints
 * video granting hints, an interstitial after the fourth completed level once the app has been in
 * the foreground for five minutes, and a banner on the Desk.
 */
package com.soltazo.unfolded.ads

import androidx.startup.InitializationProvider
import com.soltazo.unfolded.AppDriver
import com.soltazo.unfolded.UnfoldedApp
import com.soltazo.unfolded.data.AgeBand
import com.soltazo.unfolded.data.AdCounters
import com.soltazo.unfolded.data.HINTS_PER_REWARD
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.data.Stats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AdsFlowTest {
    @Test
    fun adultGetsRewardedHintsAndPacedInterstitial() {
        AppDriver.leaveSave(SaveData(age = AgeBand.ADULT, hints = 0, ads = AdCounters(completions = 3)))
        // Robolectric runs no manifest providers; on a device androidx.startup's provider attaches
        // ProcessLifecycleOwner, which measures the foreground time.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = AppDriver().start()
        app.leaveAndReturn()
        val graph = (app.activity.application as UnfoldedApp).graph

        app.click("Got it")
        app.click("Hint")
        app.click("Watch video")
        assertEquals(HINTS_PER_REWARD, graph.store.data.value!!.hints)

        ShadowSystemClock.advanceBy(Duration.ofMinutes(5))
        app.drag("Paper covering", 5, 0, 2, 3f, 0f)
        app.realTime()
        app.click("Next")
        assertEquals(1, graph.store.data.value!!.ads.interstitialsToday)
        assertTrue(app.has("Level 2"))
    }

    @Test
    fun adultGetsBannerOnTheDesk() {
        AppDriver.leaveSave(SaveData(age = AgeBand.ADULT, stats = Stats(solves = 3)))
        val app = AppDriver().start()
        app.leaveAndReturn()
        assertTrue(app.texts().toString(), app.has("Level 1 of 15") && "Ad" in app.texts())
    }
}
