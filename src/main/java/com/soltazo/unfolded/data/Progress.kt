/*
 * Works out campaign progression from a SaveData and returns updated copies after a solve, skip or
 * daily puzzle, never changing the save it is given. A level counts as done once it has any entry
 * in save.levels, whether solved or skipped, so unlock checks and chapter clears both depend on
 * that map. recordSolve and recordSkip each pass their new save through grantChapterBonus, and
 * recordSolve then passes the result to Achievements.evaluate.
 */
package com.soltazo.unfolded.data

import com.soltazo.unfolded.core.Campaign
import com.soltazo.unfolded.core.Chapter
import com.soltazo.unfolded.core.Level
import com.soltazo.unfolded.core.starsFor

const val CHAPTER_UNLOCK_STARS = 30

object Progress {

    /** Theme each chapter-clear gifts, keyed by chapter number. */
    val THEME_REWARDS: Map<Int, String> = mapOf(
        1 to "kraft", 2 to "washi", 3 to "blueprint", 4 to "sage",
        5 to "terracotta", 6 to "midnight", 7 to "rosewood", 8 to "gilded",
    )

    /**
     * Adds up the stored stars of each level in the chapter. Levels with no record count as 0, and
     * a skipped level adds the 1 star that recordSkip stores, so ten levels at 3 stars each reach
     * exactly 30.
     */
    fun chapterStars(save: SaveData, chapter: Chapter): Int =
        chapter.levels.sumOf { save.levels[it.id]?.stars ?: 0 }

    /**
     * Skipped levels count here. A chapter with no levels is cleared at once, because all on an
     * empty list is true.
     */
    fun chapterCleared(save: SaveData, chapter: Chapter): Boolean =
        chapter.levels.all { it.id in save.levels }

    /** Star gates: chapter 1 always open; chapter N>1 needs [CHAPTER_UNLOCK_STARS] stars in chapter N-1, or that chapter cleared. */
    fun chapterUnlocked(save: SaveData, campaign: Campaign, number: Int): Boolean {
        if (number <= 1) return true
        // If the campaign has no chapter numbered N-1, chapter N stays locked.
        val previous = campaign.chapters.firstOrNull { it.number == number - 1 } ?: return false
        // A cleared chapter always opens the next one, whatever its star count.
        return chapterStars(save, previous) >= CHAPTER_UNLOCK_STARS || chapterCleared(save, previous)
    }

    /** A level opens when its chapter does and its predecessor is solved or skipped. */
    fun levelUnlocked(save: SaveData, campaign: Campaign, level: Level): Boolean {
        if (!chapterUnlocked(save, campaign, level.chapter)) return false
        if (level.index == 1) return true
        // first throws if the chapter or the level at index-1 is missing, so level indices must
        // run without gaps from 1 inside each chapter.
        val chapter = campaign.chapters.first { it.number == level.chapter }
        val previous = chapter.levels.first { it.index == level.index - 1 }
        return previous.id in save.levels
    }

    /** The first unlocked level not yet solved or skipped, in campaign order. */
    fun nextLevel(save: SaveData, campaign: Campaign): Level? =
        campaign.chapters.flatMap { it.levels }.firstOrNull { it.id !in save.levels && levelUnlocked(save, campaign, it) }

    /** The level right after [level] in campaign order, or null at the end of the last chapter. */
    fun levelAfter(campaign: Campaign, level: Level): Level? {
        val all = campaign.chapters.flatMap { it.levels }
        // getOrNull gives null once the index passes the last level of the campaign.
        return all.getOrNull(all.indexOfFirst { it.id == level.id } + 1)
    }

    fun recordSolve(
        save: SaveData,
        campaign: Campaign,
        level: Level,
        folds: Int,
        hintsUsed: Int,
    ): SaveData {
        // Stars from this run only. The record keeps the higher of these and any earlier stars, so
        // a worse replay never lowers the count.
        val earned = starsFor(folds, level.par)
        val old = save.levels[level.id]
        // best takes folds directly when there is no record, the old record was a skip, or the old
        // best is 0, which is what skips store. Otherwise it keeps the lower value, so an old best
        // of 7 and a new run of 9 stay at 7.
        val record = LevelRecord(
            stars = maxOf(earned, old?.stars ?: 0),
            best = if (old == null || old.skipped || old.best == 0) folds else minOf(old.best, folds),
            skipped = false,
        )
        // solves and ads completions go up on every call, replays included, while perfectSolves
        // goes up only when this run earned 3 stars.
        val updated = save.copy(
            levels = save.levels + (level.id to record),
            stats = save.stats.copy(
                hintsUsed = save.stats.hintsUsed + hintsUsed,
                solves = save.stats.solves + 1,
                perfectSolves = save.stats.perfectSolves + if (earned == 3) 1 else 0,
            ),
            ads = save.ads.copy(completions = save.ads.completions + 1),
        )
        // evaluate gets the save with any chapter bonus already applied.
        return Achievements.evaluate(grantChapterBonus(updated, campaign, level.chapter), campaign)
    }

    fun recordSkip(save: SaveData, campaign: Campaign, level: Level): SaveData {
        // Skipping a level that is already solved or skipped returns the same save and grants no
        // bonus.
        if (level.id in save.levels) return save // an existing record is kept as it is
        // A skip stores 1 star and best 0. A later recordSolve treats the 0 as no real count and
        // replaces it.
        val skippedSave = save.copy(levels = save.levels + (level.id to LevelRecord(stars = 1, best = 0, skipped = true)))
        return grantChapterBonus(skippedSave, campaign, level.chapter)
    }

    /** Clearing a whole chapter pays one hint, once. */
    private fun grantChapterBonus(save: SaveData, campaign: Campaign, chapterNumber: Int): SaveData {
        val chapter = campaign.chapters.first { it.number == chapterNumber }
        // The granted set is checked first, so clearing the chapter again after replays never pays
        // a second hint.
        if (chapterNumber in save.chapterBonusesGranted || !chapterCleared(save, chapter)) return save
        return save.copy(
            hints = save.hints + 1,
            chapterBonusesGranted = save.chapterBonusesGranted + chapterNumber,
        )
    }

    /**
     * Keeps the fewest folds per day and counts only the first solve of a day: runs of 12 and then
     * 9 store 9 and add one daily solve.
     */
    fun recordDaily(save: SaveData, day: Long, folds: Int): SaveData {
        val old = save.daily[day]
        return save.copy(
            daily = save.daily + (day to if (old == null) folds else minOf(old, folds)),
            stats = save.stats.copy(dailySolves = save.stats.dailySolves + if (old == null) 1 else 0),
        )
    }

    /**
     * linen and walnut are always in the set. Every cleared chapter adds its THEME_REWARDS entry,
     * and chapters with no entry add nothing.
     */
    fun unlockedThemes(save: SaveData, campaign: Campaign): Set<String> = buildSet {
        add("linen")
        add("walnut")
        for (chapter in campaign.chapters) {
            if (chapterCleared(save, chapter)) THEME_REWARDS[chapter.number]?.let { add(it) }
        }
    }
}
