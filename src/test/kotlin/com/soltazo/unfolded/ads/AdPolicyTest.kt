/*
 * The interstitial pacing rules and the age band → ad mode mapping that AdsController follows.
 */
package com.soltazo.unfolded.ads

import com.soltazo.unfolded.data.AdCounters
import com.soltazo.unfolded.data.AgeBand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Checks AdPolicy's pure functions on AdCounters values: interstitialAllowed against completions,
 * warm-up, the daily cap and the cooldown; recordInterstitial's count and its reset on a new day;
 * and mode for each age band. Each test starts from the ready counters, changes one field with
 * copy, and asserts that this one change flips the answer.
 */
class AdPolicyTest {
    /**
     * Four completions, nothing shown yet on day 10 and no marker; three completions fail, so four
     * is the lowest count these tests accept.
     */
    private val ready = AdCounters(day = 10, interstitialsToday = 0, lastInterstitialAt = 0, completions = 4)
    private val warm = AdPolicy.WARMUP_MS

    @Test
    fun interstitialWaitsForCompletionsWarmupCapAndCooldown() {
        assertTrue(AdPolicy.interstitialAllowed(ready, 10, 1_000_000, warm))
        assertFalse(AdPolicy.interstitialAllowed(ready.copy(completions = 3), 10, 1_000_000, warm))
        // One millisecond short of WARMUP_MS blocks, while exactly WARMUP_MS passes.
        assertFalse(AdPolicy.interstitialAllowed(ready, 10, 1_000_000, warm - 1))
        val shown = AdPolicy.recordInterstitial(ready, 10, 1_000_000)
        assertEquals(1, shown.interstitialsToday)
        // 300,000 ms after the show is still blocked, yet exactly COOLDOWN_MS after it passes.
        assertFalse(AdPolicy.interstitialAllowed(shown, 10, 1_300_000, warm))
        assertTrue(AdPolicy.interstitialAllowed(shown, 10, 1_000_000 + AdPolicy.COOLDOWN_MS, warm))
        // the clock moved back: the marker in the future blocks nothing
        assertTrue(AdPolicy.interstitialAllowed(shown, 10, 500_000, warm))
    }

    @Test
    fun dailyCapResetsOnANewDay() {
        val capped = ready.copy(interstitialsToday = AdPolicy.MAX_PER_DAY)
        assertFalse(AdPolicy.interstitialAllowed(capped, 10, 1_000_000, warm))
        // Day 11 differs from the stored day 10, so the full count no longer blocks, and recording
        // on that day restarts it at 1.
        assertTrue(AdPolicy.interstitialAllowed(capped, 11, 1_000_000, warm))
        assertEquals(1, AdPolicy.recordInterstitial(capped, 11, 1_000_000).interstitialsToday)
    }

    @Test
    fun onlyAdultsGetAds() {
        assertEquals(AdMode.NONE, AdPolicy.mode(null))
        assertEquals(AdMode.NONE, AdPolicy.mode(AgeBand.CHILD))
        assertEquals(AdMode.NONE, AdPolicy.mode(AgeBand.TEEN))
        assertEquals(AdMode.STANDARD, AdPolicy.mode(AgeBand.ADULT))
    }
}
