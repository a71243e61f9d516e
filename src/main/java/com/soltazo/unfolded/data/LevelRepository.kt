/*
 * Loads the campaign and daily level sets from bundled JSON assets and looks levels up by id. Ids
 * prefixed "daily:" go to dailyFor, which picks a pool level by day and re-ids the copy; other ids
 * are searched chapter by chapter in campaign order. today turns a calendar date into the day
 * number dailyFor takes.
 */
package com.soltazo.unfolded.data

import android.content.Context
import com.soltazo.unfolded.core.Campaign
import com.soltazo.unfolded.core.Chapter
import com.soltazo.unfolded.core.Codec
import com.soltazo.unfolded.core.Daily
import com.soltazo.unfolded.core.DailyPool
import com.soltazo.unfolded.core.Level
import java.util.Calendar

/**
 * Levels ship as bundled assets and parse through `core`.
 */
class LevelRepository(private val context: Context) {

    /**
     * Each asset is read and parsed on first access rather than at construction, and the parsed
     * result is reused afterwards.
     */
    val campaign: Campaign by lazy { Codec.campaign(read("levels/campaign.json")) }
    val daily: DailyPool by lazy { Codec.daily(read("levels/daily.json")) }

    private fun read(path: String): String =
        context.assets.open(path).use { it.readBytes().decodeToString() }

    /** Any level by id: `daily:<day>` resolves through the daily pool, everything else the campaign. */
    fun level(id: String): Level? {
        // For example, "daily:123" becomes dailyFor(123); a suffix that is not a number makes
        // toLong throw instead of returning null.
        if (id.startsWith("daily:")) return dailyFor(id.removePrefix("daily:").toLong())
        for (chapter: Chapter in campaign.chapters) {
            // The first match wins, so a duplicate id in a later chapter is never returned.
            val found = chapter.levels.firstOrNull { it.id == id }
            if (found != null) return found
        }
        return null
    }

    /** The daily level for a day number: same day → same level. */
    fun dailyFor(day: Long): Level {
        val base = daily.levels[Daily.index(day, daily.levels.size)]
        // The copy keeps the pool level's content but carries a per-day id, so passing that id
        // back to level resolves to the same day.
        return base.copy(id = "daily:$day")
    }

    companion object {
        fun today(cal: Calendar = Calendar.getInstance()): Long =
            Daily.dayNumber(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH),
            )
    }
}
