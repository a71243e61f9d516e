/*
 * Shows the daily puzzle: today's level from the daily pool with its goal shape and state, and a
 * calendar of the current month drawn from save.daily. Today, solved days and days already bought
 * back open straight into the level route "level/daily:<day>"; any other past day asks for a
 * rewarded ad first and, once the reward is granted, is kept in save.dailyReplays. Future days are
 * closed. The level screen records the solve itself (Progress.recordDaily), so the only save change
 * made here is the dailyReplays entry, through actions.update.
 */
package com.soltazo.unfolded.ui.screens

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.R
import com.soltazo.unfolded.ads.BannerSlot
import com.soltazo.unfolded.core.Daily
import com.soltazo.unfolded.data.LevelRepository
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.game.GoalShape
import com.soltazo.unfolded.game.PaperPainter
import com.soltazo.unfolded.ui.Actions
import com.soltazo.unfolded.ui.Card
import com.soltazo.unfolded.ui.DeskBackdrop
import com.soltazo.unfolded.ui.DeskIcon
import com.soltazo.unfolded.ui.IconGlyph
import com.soltazo.unfolded.ui.PaperButton
import com.soltazo.unfolded.ui.Routes
import com.soltazo.unfolded.ui.SectionTitle
import com.soltazo.unfolded.ui.TopBar
import com.soltazo.unfolded.ui.theme.LocalDesk
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Today's puzzle, the month's calendar and the rewarded replay of a missed day. */
@Composable
fun DailyScreen(graph: AppGraph, save: SaveData, actions: Actions, nav: NavHostController) {
    val desk = LocalDesk.current
    // Null without an Activity; the watch button then closes the prompt without an ad.
    val activity = LocalActivity.current
    // One day number for the card, the calendar's highlight and the future check, the same one
    // the Desk's daily card uses.
    val todayDay = LevelRepository.today()
    val level = remember(todayDay) { graph.levels.dailyFor(todayDay) }
    val painter = PaperPainter(desk, rememberTextMeasurer())
    val ads by graph.ads.state.collectAsState()
    // The past day waiting for the rewarded ad, or null when no prompt is up.
    var askDay by remember { mutableStateOf<Long?>(null) }
    val todayFolds = save.daily[todayDay]

    // Every day opens through the same route the level screen resolves with LevelRepository.level.
    val open: (Long) -> Unit = { day -> nav.navigate(Routes.level("daily:$day")) }

    DeskBackdrop {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TopBar(stringResource(R.string.daily_title), { nav.popBackStack() }, stringResource(R.string.back))
            // weight(1f) keeps the banner below pinned to the bottom, as on the Desk.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Today's card: date, state, goal preview and the play button.
                Card(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), onClick = { open(todayDay) }) {
                    Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    stringResource(R.string.daily_today).uppercase(Locale.ROOT),
                                    color = desk.accent,
                                    style = MaterialTheme.typography.labelMedium.copy(letterSpacing = 2.sp),
                                )
                                Text(
                                    DateFormat.getDateInstance(DateFormat.LONG).format(Calendar.getInstance().time),
                                    color = desk.text,
                                    style = MaterialTheme.typography.titleLarge,
                                )
                                // Solved today: the done text and the fewest folds stored for it.
                                if (todayFolds != null) {
                                    Text(stringResource(R.string.daily_done), color = desk.success, style = MaterialTheme.typography.bodyMedium)
                                    Text(stringResource(R.string.folds_count, todayFolds), color = desk.muted, style = MaterialTheme.typography.bodyMedium)
                                } else {
                                    Text(stringResource(R.string.daily_new), color = desk.muted, style = MaterialTheme.typography.bodyMedium)
                                }
                            }
                            GoalShape(level.target, level, painter, Modifier.size(64.dp))
                        }
                        Spacer(Modifier.height(14.dp))
                        PaperButton(
                            stringResource(if (todayFolds != null) R.string.replay else R.string.play),
                            { open(todayDay) },
                            Modifier.fillMaxWidth(), icon = DeskIcon.PLAY,
                        )
                    }
                }
                Text(
                    stringResource(R.string.daily_note),
                    modifier = Modifier.padding(top = 10.dp, start = 4.dp, end = 4.dp),
                    color = desk.muted,
                    style = MaterialTheme.typography.bodyMedium,
                )

                SectionTitle(stringResource(R.string.calendar))
                Card(modifier = Modifier.fillMaxWidth().padding(bottom = 18.dp)) {
                    MonthCalendar(save, todayDay) { day ->
                        // Today, solved days and days already bought back open at once; any other
                        // past day needs the ad first. Future days never reach here.
                        if (day == todayDay || save.daily.containsKey(day) || day in save.dailyReplays) open(day)
                        else askDay = day
                    }
                }
            }
            BannerSlot(graph.ads)
        }
    }

    askDay?.let { day ->
        ReplayDayDialog(
            adReady = ads.rewardedReady,
            onWatch = {
                if (activity == null) {
                    askDay = null
                } else {
                    // The day is kept once the reward is earned; the level opens only after the
                    // ad has closed with the reward granted.
                    graph.ads.showRewarded(
                        activity,
                        onReward = { actions.update { d -> d.copy(dailyReplays = d.dailyReplays + day) } },
                        onClosed = { granted ->
                            askDay = null
                            if (granted) open(day)
                        },
                    )
                }
            },
            onDismiss = { askDay = null },
        )
    }
}

/** The current month as a grid of day cells, weeks starting on the locale's first weekday. */
@Composable
private fun MonthCalendar(save: SaveData, todayDay: Long, onOpen: (Long) -> Unit) {
    val desk = LocalDesk.current
    val cal = Calendar.getInstance()
    val year = cal.get(Calendar.YEAR)
    val month = cal.get(Calendar.MONTH)
    val length = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    // Day number of the 1st; the other days follow by adding one per day.
    val firstDay = Daily.dayNumber(year, month + 1, 1)
    val firstOfWeek = cal.firstDayOfWeek
    val first = (cal.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
    // Empty cells before the 1st, e.g. a month starting on Wednesday with Monday first gives 2.
    val lead = (first.get(Calendar.DAY_OF_WEEK) - firstOfWeek + 7) % 7
    val names = DateFormatSymbols.getInstance().shortWeekdays
    val pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMyyyy")
    val title = SimpleDateFormat(pattern, Locale.getDefault()).format(cal.time)

    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconGlyph(DeskIcon.CALENDAR, desk.accent, Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text(title, color = desk.text, style = MaterialTheme.typography.titleMedium)
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            for (i in 0 until 7) {
                Text(
                    names[(firstOfWeek - 1 + i) % 7 + 1].take(2),
                    modifier = Modifier.weight(1f),
                    color = desk.muted,
                    style = MaterialTheme.typography.labelMedium,
                    textAlign = TextAlign.Center,
                )
            }
        }
        val cells = lead + length
        val rows = (cells + 6) / 7
        for (r in 0 until rows) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                for (c in 0 until 7) {
                    val date = r * 7 + c - lead + 1
                    if (date < 1 || date > length) {
                        Spacer(Modifier.weight(1f))
                    } else {
                        val day = firstDay + (date - 1)
                        DayCell(
                            date = date,
                            folds = save.daily[day],
                            isToday = day == todayDay,
                            future = day > todayDay,
                            modifier = Modifier.weight(1f),
                            onClick = { onOpen(day) },
                        )
                    }
                }
            }
        }
    }
}

/** One calendar day: solved days are filled and show their folds, today is ringed, future days are dim and closed. */
@Composable
private fun DayCell(date: Int, folds: Int?, isToday: Boolean, future: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val desk = LocalDesk.current
    val solved = folds != null
    val description = when {
        folds != null -> stringResource(R.string.a11y_day_solved, date, folds)
        future -> stringResource(R.string.a11y_day_future, date)
        else -> stringResource(R.string.a11y_day_open, date)
    }
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(CircleShape)
            .background(if (solved) desk.accent else desk.line.copy(alpha = if (future) 0.2f else 0.45f))
            .then(if (isToday) Modifier.border(2.dp, desk.accent, CircleShape) else Modifier)
            .then(if (!future) Modifier.clickable(role = Role.Button, onClick = onClick) else Modifier)
            .semantics(mergeDescendants = true) { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                date.toString(),
                color = when {
                    solved -> desk.onAccent
                    future -> desk.muted.copy(alpha = 0.6f)
                    else -> desk.text
                },
                style = MaterialTheme.typography.labelLarge,
            )
            if (folds != null) {
                Text(
                    stringResource(R.string.folds_count, folds),
                    color = desk.onAccent,
                    style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp),
                    maxLines = 1,
                    overflow = TextOverflow.Clip,
                )
            }
        }
    }
}

/** Asks for a rewarded ad before a missed day opens; without a ready ad only says so. */
@Composable
private fun ReplayDayDialog(adReady: Boolean, onWatch: () -> Unit, onDismiss: () -> Unit) {
    val desk = LocalDesk.current
    Dialog(onDismissRequest = onDismiss) {
        Card(Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                IconGlyph(DeskIcon.CALENDAR, desk.accent, Modifier.size(36.dp))
                Spacer(Modifier.height(10.dp))
                Text(stringResource(R.string.replay_day_title), color = desk.text,
                    style = MaterialTheme.typography.headlineMedium, textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.replay_day_body), color = desk.muted,
                    style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
                Spacer(Modifier.height(16.dp))
                if (adReady) {
                    PaperButton(stringResource(R.string.watch_video), onWatch, Modifier.fillMaxWidth(), icon = DeskIcon.AD)
                } else {
                    Text(stringResource(R.string.replay_day_no_ad), color = desk.muted,
                        style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
                }
                Spacer(Modifier.height(10.dp))
                PaperButton(stringResource(R.string.not_now), onDismiss, Modifier.fillMaxWidth(), primary = false)
            }
        }
    }
}
