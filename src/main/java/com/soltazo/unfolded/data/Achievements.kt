/*
 * Adds achievement ids earned from a save's stats, daily count, level stars and chapter clears,
 * judged against a campaign; ids already held are kept.
 */
package com.soltazo.unfolded.data

import com.soltazo.unfolded.core.Campaign

object Achievements {
    val all = listOf("first_fold", "perfect_ten", "folio_cleared", "perfect_folio", "daily_7", "master")

    fun evaluate(save: SaveData, campaign: Campaign): SaveData {
        val got = save.achievements.toMutableSet()
        if (save.stats.solves >= 1) got += "first_fold"
        if (save.stats.perfectSolves >= 10) got += "perfect_ten"
        if (campaign.chapters.any { Progress.chapterCleared(save, it) })
            got += "folio_cleared"
        if (save.daily.size >= 7) got += "daily_7"
        campaign.chapters.lastOrNull()?.let { if (Progress.chapterCleared(save, it)) got += "master" }
        // A chapter with no levels passes this check, since all on an empty list is true.
        if (campaign.chapters.any { ch -> ch.levels.all { save.levels[it.id]?.stars == 3 } })
            got += "perfect_folio"
        // Returns the same save when nothing new was earned.
        return if (got != save.achievements) save.copy(achievements = got) else save
    }
}
