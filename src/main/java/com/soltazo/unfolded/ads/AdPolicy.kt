/*
 * Holds side-effect-free rules that decide whether an interstitial may show, and builds the
 * updated counters after one does. Both functions treat counters from another day as zero shown.
 * mode maps an age band to an ad tier.
 */
package com.soltazo.unfolded.ads

import com.soltazo.unfolded.data.AdCounters
import com.soltazo.unfolded.data.AgeBand

/** Pure ad gating rules. */
object AdPolicy {
    const val MIN_COMPLETIONS = 4
    const val MAX_PER_DAY = 3
    /**
     * 480000 ms.
     */
    const val COOLDOWN_MS = 8L * 60 * 1000  // 8 min
    const val WARMUP_MS = 5L * 60 * 1000         // app foregrounded this long

    /** Eligibility for an INTERSTITIAL. */
    fun interstitialAllowed(
        c: AdCounters,
        today: Long,
        nowWallMs: Long,
        foregroundMs: Long,
    ): Boolean {
        if (c.completions < MIN_COMPLETIONS) return false
        if (foregroundMs < WARMUP_MS) return false
        // Counters from an earlier day count as 0, so the daily cap resets as soon as today
        // changes.
        val shownToday = if (c.day == today) c.interstitialsToday else 0
        if (shownToday >= MAX_PER_DAY) return false
        // Example: lastAt 1000000 and now 1300000 gives 300000, which is below 480000, so the ad
        // is blocked; a lastAt of 0 or less means none is recorded.
        val lastAt = c.lastInterstitialAt
        // A marker in the future (clock moved back) does not block.
        return lastAt <= 0 || nowWallMs - lastAt >= COOLDOWN_MS || nowWallMs < lastAt
    }

    /**
     * Example: if the day matches and 2 were shown, the count becomes 3; if it is a new day, the
     * count becomes 1.
     */
    fun recordInterstitial(c: AdCounters, today: Long, nowWallMs: Long): AdCounters =
        c.copy(
            day = today,
            interstitialsToday = (if (c.day == today) c.interstitialsToday else 0) + 1,
            lastInterstitialAt = nowWallMs,
        )

    /** Which ad inventory a tier is eligible for at all. */
    fun mode(age: AgeBand?): AdMode = when (age) {
        // Unknown age → never show ads.
        null -> AdMode.NONE
        // Children and teens: no ads.
        AgeBand.CHILD, AgeBand.TEEN -> AdMode.NONE
        AgeBand.ADULT -> AdMode.STANDARD
    }
}
