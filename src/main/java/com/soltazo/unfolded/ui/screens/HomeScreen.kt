/*
 * Builds the home screen of the game as Compose UI from one SaveData snapshot and the campaign
 * levels held by AppGraph. DeskScreen works out the next level, the star total and today's day
 * number once at the top, then feeds those values to a scrolling column of cards: a hint counter
 * and settings button, a title block, a continue card, a daily card, a chapter carousel and three
 * quick links. Every tap only calls nav.navigate with a route string or a Routes helper, so this
 * file never changes game state itself. WeekStrip and QuickLink are private helpers used only by
 * DeskScreen, and the ad banner is placed below the scrolling area so it stays visible.
 */
package com.soltazo.unfolded.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.R
import com.soltazo.unfolded.ads.BannerSlot
import com.soltazo.unfolded.data.LevelRepository
import com.soltazo.unfolded.data.Progress
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.game.GoalShape
import com.soltazo.unfolded.game.PaperPainter
import com.soltazo.unfolded.ui.CountUp
import com.soltazo.unfolded.ui.DeskBackdrop
import com.soltazo.unfolded.ui.DeskIcon
import com.soltazo.unfolded.ui.FoldingHero
import com.soltazo.unfolded.ui.IconAction
import com.soltazo.unfolded.ui.IconGlyph
import com.soltazo.unfolded.ui.PaperButton
import com.soltazo.unfolded.ui.ProgressRing
import com.soltazo.unfolded.ui.Routes
import com.soltazo.unfolded.ui.SectionTitle
import com.soltazo.unfolded.ui.Card
import com.soltazo.unfolded.ui.folioName
import com.soltazo.unfolded.ui.reveal
import com.soltazo.unfolded.ui.theme.LocalDesk
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/** Modul home: título, progreso, sello del día y acceso a los modos. */
@Composable
@Suppress("LongMethod")
fun DeskScreen(graph: AppGraph, save: SaveData, nav: NavHostController) {
    // Palette read from the LocalDesk composition local; every colour on this screen comes from
    // it, and the private helpers read it again themselves.
    val desk = LocalDesk.current
    // Every value derived below (next level, star total, chapter cards, unlock checks) comes from
    // this campaign object.
    val campaign = graph.levels.campaign
    // A null result selects the all-folios-done text, hides the goal shape and sends both play
    // actions to the "folios" route.
    val next = Progress.nextLevel(save, campaign)
    // The total is rebuilt from zero on every recomposition by adding chapterStars for each
    // chapter. The chapter cards below call the same function, so the ring total always equals the
    // sum of the stars shown on those cards.
    var total = 0
    for (c in campaign.chapters) total += Progress.chapterStars(save, c)
    // The daily card's done check and WeekStrip's highlight both use this one day number, so the
    // two always agree on which day is today.
    val todayDay = LevelRepository.today()
    // A new PaperPainter is built on each recomposition from the palette and a remembered text
    // measurer; only the GoalShape in the continue card uses it.
    val painter = PaperPainter(desk, rememberTextMeasurer())

    // The outer column fills the screen inside the status and navigation bar insets and holds two
    // children: the scrolling content and the banner.
    DeskBackdrop {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives the scrolling column all the height the banner leaves over, so the
            // banner is never pushed off screen by long content.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Top rail: hint counter left, settings right.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The pill merges its icon and text into one accessibility node, so the hint
                    // count is read out as one item.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(desk.surface.copy(alpha = 0.85f))
                            .border(1.dp, desk.line.copy(alpha = 0.6f), RoundedCornerShape(20.dp))
                            .padding(horizontal = 12.dp, vertical = 7.dp)
                            .semantics(mergeDescendants = true) {},
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The hint count shown next to this icon is formatted into the hints_left
                        // string from save.hints.
                        IconGlyph(DeskIcon.HINT, desk.accent, Modifier.size(18.dp))
                        Spacer(Modifier.size(6.dp))
                        Text(
                            stringResource(R.string.hints_left, save.hints),
                            color = desk.text,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                    // This weighted spacer takes all free width, which pushes the settings button
                    // to the right edge.
                    Spacer(Modifier.weight(1f))
                    // Opens the "settings" route; the string resource is passed as the button's
                    // label.
                    IconAction(DeskIcon.SETTINGS, stringResource(R.string.settings), { nav.navigate(Routes.SETTINGS) })
                }

                // Título compacto.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // reveal gets increasing indices down the page (0 here, up to 5 for the quick
                    // links); the title and subtitle share 1, and the chapter heading and carousel
                    // share 4.
                    FoldingHero(
                        desk,
                        Modifier.reveal(0).fillMaxWidth().height(150.dp).padding(horizontal = 60.dp),
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        stringResource(R.string.app_title),
                        modifier = Modifier.reveal(1),
                        color = desk.text,
                        style = MaterialTheme.typography.displayLarge,
                    )
                    // Uppercasing with Locale.ROOT gives the same result on every device,
                    // including locales with special case rules such as Turkish i.
                    Text(
                        stringResource(R.string.app_subtitle).uppercase(Locale.ROOT),
                        modifier = Modifier.reveal(1),
                        color = desk.accent,
                        style = MaterialTheme.typography.labelMedium.copy(fontSize = 12.sp, letterSpacing = 3.sp),
                    )
                }

                // Tarjeta de continuar: progreso ring + destino + número.
                Card(modifier = Modifier.reveal(2).fillMaxWidth().padding(start = 20.dp, top = 22.dp, end = 20.dp), onClick = {
                    if (next != null) nav.navigate(Routes.level(next.id)) else nav.navigate(Routes.FOLIOS)
                }) {
                    // The gradient fades from half-opacity surfaceHigh at the top to the plain
                    // surface colour at the bottom of the card.
                    Column(
                        modifier = Modifier
                            .background(
                                Brush.verticalGradient(
                                    listOf(desk.surfaceHigh.copy(alpha = 0.5f), desk.surface),
                                ),
                            )
                            .padding(18.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The ring's fill is the total divided by 360; for example, 90 stars
                            // gives 0.25. The spoken description formats the same two numbers.
                            ProgressRing(
                                fraction = total.toFloat() / 360f,
                                size = 86.dp,
                                stroke = 8.dp,
                                description = stringResource(R.string.stars_of, total, 360),
                            ) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    CountUp(total, MaterialTheme.typography.titleLarge, desk.text)
                                    IconGlyph(DeskIcon.STAR_FILLED, desk.accent, Modifier.size(14.dp))
                                }
                            }
                            Spacer(Modifier.width(16.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                // Shows the start label while save.levels is empty and the
                                // continue label as soon as it has any entry. This choice is
                                // independent of next.
                                Text(
                                    (if (save.levels.isEmpty()) R.string.start else R.string.continue_label)
                                        .let { stringResource(it) }.uppercase(Locale.ROOT),
                                    color = desk.accent,
                                    style = MaterialTheme.typography.labelMedium.copy(letterSpacing = 2.sp),
                                )
                                if (next != null) {
                                    Text(
                                        folioName(next.chapter),
                                        color = desk.text,
                                        style = MaterialTheme.typography.headlineMedium,
                                        maxLines = 1,
                                    )
                                    // Formats next.index together with the constant 15 into the
                                    // level_of string.
                                    Text(
                                        stringResource(R.string.level_of, next.index, 15),
                                        color = desk.muted,
                                        style = MaterialTheme.typography.bodyMedium,
                                    )
                                } else {
                                    Text(stringResource(R.string.all_folios_done), color = desk.text, style = MaterialTheme.typography.titleLarge)
                                }
                            }
                            if (next != null) {
                                // The goal preview is drawn only when a next level exists, using
                                // that level's target.
                                GoalShape(next.target, next, painter, Modifier.size(58.dp))
                            }
                        }
                        Spacer(Modifier.height(14.dp))
                        // The button repeats the card's onClick logic exactly, so both must change
                        // together: the level route when next exists, otherwise "folios".
                        PaperButton(
                            stringResource(R.string.play),
                            { if (next != null) nav.navigate(Routes.level(next.id)) else nav.navigate(Routes.FOLIOS) },
                            Modifier.fillMaxWidth(), icon = DeskIcon.PLAY,
                        )
                    }
                }

                // Tarjeta del día: vive toda la semana con mini progreso de días.
                Card(modifier = Modifier.reveal(3).fillMaxWidth().padding(start = 20.dp, top = 14.dp, end = 20.dp), onClick = { nav.navigate(Routes.DAILY) }) {
                    Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // The day counts as done when save.daily has an entry keyed by today's day
                        // number; this switches both the text and its colour to success.
                        val doneDay = save.daily.containsKey(todayDay)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(stringResource(R.string.daily_title), color = desk.text, style = MaterialTheme.typography.titleLarge)
                                Text(
                                    stringResource(if (doneDay) R.string.daily_done else R.string.daily_new),
                                    color = if (doneDay) desk.success else desk.muted,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                            IconGlyph(DeskIcon.CALENDAR, desk.accent, Modifier.size(26.dp))
                        }
                        Spacer(Modifier.height(12.dp))
                        // WeekStrip gets the same todayDay, so its ringed circle is always today's
                        // day.
                        WeekStrip(save, todayDay)
                    }
                }

                // Fila de capítulos.
                SectionTitle(stringResource(R.string.folios), modifier = Modifier.reveal(4).padding(horizontal = 20.dp))
                // A horizontal lazy list; the content padding lines the first and last cards up
                // with the 20.dp margins of the cards above.
                LazyRow(
                    modifier = Modifier.reveal(4),
                    contentPadding = PaddingValues(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The unlocked flag is passed in beside onClick, and onClick always targets
                    // Routes.folio(ch.number).
                    items(campaign.chapters) { ch ->
                        val unlocked = Progress.chapterUnlocked(save, campaign, ch.number)
                        Card(Modifier.width(300.dp), onClick = { nav.navigate(Routes.folio(ch.number)) }) {
                            FoliosCardContent(ch, unlocked, done = ch.levels.count { it.id in save.levels },
                                stars = Progress.chapterStars(save, ch), desk = desk)
                        }
                    }
                }

                // Enlaces secundarios en fila de tres.
                Row(
                    modifier = Modifier.reveal(5).fillMaxWidth().padding(horizontal = 20.dp, vertical = 18.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each of the three links has weight(1f), so they split the row width equally
                    // after the 10.dp gaps.
                    QuickLink(DeskIcon.STATS, stringResource(R.string.stats), Modifier.weight(1f)) { nav.navigate(Routes.STATS) }
                    QuickLink(DeskIcon.COLLECTION, stringResource(R.string.collection), Modifier.weight(1f)) { nav.navigate(Routes.COLLECTION) }
                    QuickLink(DeskIcon.HELP, stringResource(R.string.how_to_play), Modifier.weight(1f)) { nav.navigate(Routes.HELP) }
                }
            }
            // Placed after the weighted scroll column, the banner sits at the bottom and never
            // scrolls with the content.
            BannerSlot(graph.ads)
        }
    }
}

/** Semana en curso: días ganados del desafío diario, hoy marcado. */
@Composable
private fun WeekStrip(save: SaveData, todayDay: Long) {
    // Shows one circle for each day of the current week, starting from the locale's first weekday.
    // Circles for days with a daily entry are filled and checked.
    val desk = LocalDesk.current
    // This Calendar uses the default locale and time zone; its firstDayOfWeek comes from that
    // locale.
    val cal = Calendar.getInstance()
    // firstDayOfWeek uses Calendar's constants, 1 for Sunday through 7 for Saturday.
    val first = cal.firstDayOfWeek
    // Offset of today from the week's first day, kept in 0..6 by the +7. For example, with Sunday
    // (1) as the first day and today Wednesday (4), the offset is 3.
    val dow = (cal.get(Calendar.DAY_OF_WEEK) - first + 7) % 7
    // weekStart holds the day number of the week's first day, found by going back dow days; in the
    // example above that is the Sunday. This relies on consecutive days differing by 1.
    val weekStart = todayDay - dow
    // shortWeekdays is indexed by Calendar's weekday constants 1..7, so the name lookup below only
    // uses those indices.
    val names = DateFormatSymbols.getInstance().shortWeekdays
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        // Day numbers weekStart through weekStart + 6 cover the whole week, including future days.
        for (i in 0 until 7) {
            val day = weekStart + i
            // Done marks come only from the presence of a key in save.daily, the same check the
            // daily card uses for today.
            val done = save.daily.containsKey(day)
            val isToday = day == todayDay
            Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // For example, with Monday (2) first: i = 0 gives index 2 (Monday), and i = 6
                // gives (1 + 6) % 7 + 1 = 1 (Sunday). take(2) shortens each name to at most two
                // characters.
                Text(
                    // Índice calculado desde el primer día de la semana real del
                    // usuario, que no siempre es lunes.
                    names[(first - 1 + i) % 7 + 1].take(2),
                    color = if (isToday) desk.accent else desk.muted,
                    style = MaterialTheme.typography.labelMedium,
                )
                Spacer(Modifier.height(4.dp))
                // Undone circles use the line colour at 0.2 alpha for future days and at 0.45 for
                // today and past days. A done day is filled with the accent colour. Today also
                // gets a 2.dp accent ring, whatever its done state.
                Box(
                    modifier = Modifier.size(30.dp).clip(CircleShape)
                        .background(if (done) desk.accent else desk.line.copy(alpha = if (day > todayDay) 0.2f else 0.45f))
                        .then(if (isToday) Modifier.border(2.dp, desk.accent, CircleShape) else Modifier),
                    contentAlignment = Alignment.Center,
                ) {
                    // The check icon uses onAccent so it stands out against the accent fill behind
                    // it.
                    if (done) IconGlyph(DeskIcon.CHECK, desk.onAccent, Modifier.size(16.dp))
                }
            }
        }
    }
}

/** Enlace pequeño de bienvenida, en fila. */
@Composable
private fun QuickLink(icon: DeskIcon, label: String, modifier: Modifier, onClick: () -> Unit) {
    // One tile of the quick-link row; the caller sets its width through modifier, and its tap
    // action is onClick.
    val desk = LocalDesk.current
    // clickable comes after clip, so the ripple stays inside the rounded shape. Merged semantics
    // with the label as content description let screen readers announce the whole tile as one
    // button.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp)).background(desk.surface.copy(alpha = 0.9f))
            .border(1.dp, desk.line.copy(alpha = 0.6f), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick, role = Role.Button)
            .semantics(mergeDescendants = true) { contentDescription = label }
            .padding(vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        IconGlyph(icon, desk.text, Modifier.size(24.dp))
        Spacer(Modifier.height(6.dp))
        // The label is cut to one line so tiles of equal width stay the same height.
        Text(label, color = desk.text, style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.Center, maxLines = 1)
    }
}
