/*
 * Shows the player's numbers, all worked out from one SaveData snapshot and the campaign. Six
 * totals count up in a two-column grid: levels solved, stars, perfect solves, hints used, daily
 * solves and folds (the best fold counts of the solved levels added up). Three charts follow: the
 * stars of each folio as a bar chart (locked folios show a dash), the levels by result as a donut
 * (three, two, one star, skipped) and the last 28 days of daily solves as a heat strip ending today.
 * Each chart is read out as one description built from the same numbers it draws.
 */
package com.soltazo.unfolded.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.R
import com.soltazo.unfolded.ads.BannerSlot
import com.soltazo.unfolded.data.LevelRepository
import com.soltazo.unfolded.data.Progress
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.ui.BarChart
import com.soltazo.unfolded.ui.Card
import com.soltazo.unfolded.ui.CountUp
import com.soltazo.unfolded.ui.DeskBackdrop
import com.soltazo.unfolded.ui.Donut
import com.soltazo.unfolded.ui.HeatStrip
import com.soltazo.unfolded.ui.SectionTitle
import com.soltazo.unfolded.ui.Slice
import com.soltazo.unfolded.ui.TopBar
import com.soltazo.unfolded.ui.folioName
import com.soltazo.unfolded.ui.romanFolio
import com.soltazo.unfolded.ui.theme.LocalDesk

/** Days shown by the recent-activity strip: two rows of 14, today last. */
private const val RECENT_DAYS = 28

/** Totals and charts from the save. */
@Composable
fun StatsScreen(graph: AppGraph, save: SaveData, nav: NavHostController) {
    val desk = LocalDesk.current
    val campaign = graph.levels.campaign
    val records = save.levels.values
    // Skipped levels hold a record too (1 star, best 0), so they are counted apart.
    val solved = records.filter { !it.skipped }
    val stars = campaign.chapters.sumOf { Progress.chapterStars(save, it) }
    val folds = solved.sumOf { it.best }

    // Stars per folio; the scale is the largest folio's 3 stars a level.
    val folioStars = campaign.chapters.map { Progress.chapterStars(save, it) }
    val folioMax = campaign.chapters.maxOfOrNull { it.levels.size * 3 } ?: 1
    val folioLocked = campaign.chapters.map { !Progress.chapterUnlocked(save, campaign, it.number) }

    // Levels by result: a skip keeps its own slice whatever stars it stores.
    val quality = listOf(
        Slice(solved.count { it.stars >= 3 }, desk.success, stringResource(R.string.q_three)),
        Slice(solved.count { it.stars == 2 }, desk.accent, stringResource(R.string.q_two)),
        Slice(solved.count { it.stars <= 1 }, desk.muted, stringResource(R.string.q_one)),
        Slice(records.count { it.skipped }, desk.line, stringResource(R.string.q_skip)),
    )

    // The strip ends today: index RECENT_DAYS - 1 is today's day number.
    val today = LevelRepository.today()
    val recent = (0 until RECENT_DAYS).map { i -> save.daily.containsKey(today - (RECENT_DAYS - 1) + i) }

    DeskBackdrop(quiet = true) {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TopBar(stringResource(R.string.stats), { nav.popBackStack() }, stringResource(R.string.back))
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Six totals, two to a row.
                val totals = listOf(
                    R.string.stat_levels to solved.size,
                    R.string.stat_stars to stars,
                    R.string.stat_perfect to save.stats.perfectSolves.toInt(),
                    R.string.stat_hints to save.stats.hintsUsed.toInt(),
                    R.string.stat_daily to save.stats.dailySolves.toInt(),
                    R.string.stat_folds to folds,
                )
                totals.chunked(2).forEach { pair ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        pair.forEach { (label, value) ->
                            Card(modifier = Modifier.weight(1f)) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp)
                                        .semantics(mergeDescendants = true) {},
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    CountUp(value, MaterialTheme.typography.displaySmall, desk.text)
                                    Text(
                                        stringResource(label),
                                        color = desk.muted,
                                        style = MaterialTheme.typography.labelMedium,
                                        maxLines = 1,
                                    )
                                }
                            }
                        }
                    }
                }

                SectionTitle(stringResource(R.string.stats_by_folio))
                // Read out as "title: folio name, n of max; ...".
                val folioParts = campaign.chapters.mapIndexed { i, ch ->
                    folioName(ch.number) + ", " + stringResource(R.string.stars_of, folioStars[i], ch.levels.size * 3)
                }
                Card(modifier = Modifier.fillMaxWidth()) {
                    BarChart(
                        values = folioStars,
                        max = folioMax,
                        labels = campaign.chapters.map { romanFolio(it.number) },
                        description = stringResource(R.string.stats_by_folio) + ": " + folioParts.joinToString("; "),
                        modifier = Modifier.padding(16.dp),
                        locked = folioLocked,
                    )
                }

                SectionTitle(stringResource(R.string.stats_quality))
                Card(modifier = Modifier.fillMaxWidth()) {
                    Donut(
                        slices = quality,
                        centerLabel = records.size.toString(),
                        description = stringResource(R.string.stats_quality) + ": " +
                            quality.joinToString("; ") { it.label + ", " + it.value },
                        modifier = Modifier.padding(16.dp),
                    )
                }

                SectionTitle(stringResource(R.string.stats_recent))
                Card(modifier = Modifier.fillMaxWidth()) {
                    HeatStrip(
                        days = recent,
                        todayIndex = RECENT_DAYS - 1,
                        description = stringResource(R.string.stats_recent) + ": " +
                            stringResource(R.string.stat_daily) + ", " + recent.count { it } + "/" + RECENT_DAYS,
                        modifier = Modifier.padding(16.dp),
                    )
                }
                Spacer(Modifier.height(18.dp))
            }
            BannerSlot(graph.ads)
        }
    }
}
