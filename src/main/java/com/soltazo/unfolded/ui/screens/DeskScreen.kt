/*
 * Renders three parts of the game's desk UI: a list of chapters ("folios"), the level grid for one
 * chapter, and an age question dialog. The two screens read the campaign from `graph.levels`, pass
 * it and the player's `SaveData` to `Progress` to decide what is unlocked, solved or complete, and
 * navigate through `Routes` when an unlocked card is tapped. Both take their colours from
 * `LocalDesk` and keep a banner slot under a weighted scrolling area. `AgeGate` is a two-step
 * picker: a decade, then a year, whose answer goes out through `onAnswer`.
 */
package com.soltazo.unfolded.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.R
import com.soltazo.unfolded.ads.BannerSlot
import com.soltazo.unfolded.data.AgeBand
import com.soltazo.unfolded.data.Progress
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.game.PaperPainter
import com.soltazo.unfolded.ui.Card
import com.soltazo.unfolded.ui.DeskBackdrop
import com.soltazo.unfolded.ui.TopBar
import com.soltazo.unfolded.ui.folioName
import com.soltazo.unfolded.ui.folioTagline
import com.soltazo.unfolded.ui.theme.LocalDesk
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import com.soltazo.unfolded.ui.Routes
import com.soltazo.unfolded.ui.Stars
import java.util.Calendar

@Composable
fun FoliosScreen(graph: AppGraph, save: SaveData, nav: NavHostController) {
    val desk = LocalDesk.current
    val campaign = graph.levels.campaign
    DeskBackdrop {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
        ) {
            // The back action pops the nav stack, so this screen returns to whatever pushed it.
            TopBar(stringResource(R.string.folios), { nav.popBackStack() }, stringResource(R.string.back))
            // `weight(1f)` gives the list all height left after the top bar, which keeps the
            // banner below it pinned to the bottom instead of pushed off-screen.
            LazyColumn(
                Modifier.weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each chapter asks `Progress` for three separate facts: stars earned, whether it
                // may be opened, and whether it is complete.
                items(campaign.chapters) { chapter ->
                    val number = chapter.number
                    val earned = Progress.chapterStars(save, chapter)
                    val unlocked = Progress.chapterUnlocked(save, campaign, number)
                    val done = Progress.chapterCleared(save, chapter)
                    Card(
                        Modifier.fillMaxWidth().clickable(enabled = unlocked) { nav.navigate(Routes.folio(number)) },
                        alpha = if (unlocked) 1f else 0.58f,
                    ) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            FolioSpine(Modifier.padding(end = 12.dp))
                            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(
                                        stringResource(R.string.folio, number),
                                        color = desk.muted,
                                        style = MaterialTheme.typography.labelSmall,
                                        modifier = Modifier.weight(1f),
                                    )
                                    // The chip is added only for complete chapters, so incomplete
                                    // rows leave the label alone in the weighted space.
                                    if (done) Chip(stringResource(R.string.done), desk.success)
                                }
                                Text(
                                    folioName(number),
                                    color = desk.text,
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.SemiBold,
                                )
                                Text(
                                    folioTagline(number),
                                    color = desk.muted,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                Row(horizontalArrangement = Arrangement.spacedBy(6.dp),
                                    verticalAlignment = Alignment.CenterVertically) {
                                    // The star total assumes three stars per level, e.g. a chapter
                                    // of 8 levels shows progress out of 24; the text beside it
                                    // uses the same formula.
                                    Stars(earned, of = chapter.levels.size * 3, modifier = Modifier.weight(1f))
                                    Text(
                                        "$earned/${chapter.levels.size * 3}",
                                        color = desk.muted,
                                        style = MaterialTheme.typography.labelSmall,
                                    )
                                }
                            }
                            // The lock icon sits at the row's end, outside the weighted column, so
                            // it never squeezes the title text.
                            if (!unlocked) {
                                Icon(Icons.Filled.Lock, null, tint = desk.muted,
                                    modifier = Modifier.padding(start = 10.dp).size(18.dp))
                            }
                        }
                    }
                }
            }
            BannerSlot(graph.ads)
        }
    }
}

@Composable
fun FolioScreen(graph: AppGraph, save: SaveData, nav: NavHostController, number: Int) {
    val desk = LocalDesk.current
    val campaign = graph.levels.campaign
    // An unknown chapter number makes the composable return before emitting anything, leaving a
    // blank destination rather than crashing.
    val chapter = campaign.chapters.firstOrNull { it.number == number } ?: return
    val painter = PaperPainter(desk, rememberTextMeasurer())
    // First level the player can play but hasn't finished gets the "next" chip.
    val next = chapter.levels.firstOrNull { it.id !in save.levels && Progress.levelUnlocked(save, campaign, it) }
    DeskBackdrop {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
        ) {
            TopBar(folioName(number), { nav.popBackStack() }, stringResource(R.string.back))
            Text(folioTagline(number), modifier = Modifier.padding(horizontal = 24.dp),
                color = desk.muted, style = MaterialTheme.typography.bodyMedium)
            // Three fixed columns regardless of width, with the grid weighted like the folio list
            // so the banner stays at the bottom.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                items(chapter.levels) { level ->
                    val unlocked = Progress.levelUnlocked(save, campaign, level)
                    val solved = level.id in save.levels
                    // The stamp text is the board size, e.g. a board of side 4 gives "4×4".
                    val stamp = painter.stamp("${level.sheet.size}×${level.sheet.size}")
                    Card(
                        Modifier.fillMaxWidth()
                            .then(if (solved) Modifier.stampMark(stamp, corner = 1) else Modifier)
                            .clickable(enabled = unlocked) { nav.navigate(Routes.level(level.id)) },
                        alpha = if (unlocked) 1f else 0.5f,
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                level.index.toString(),
                                color = desk.text,
                                style = MaterialTheme.typography.headlineMedium,
                                fontWeight = FontWeight.Bold,
                            )
                            Text("${level.sheet.size}×${level.sheet.size}", color = desk.muted,
                                style = MaterialTheme.typography.labelSmall)
                            Spacer(Modifier.height(4.dp))
                            // Branch order matters: a locked level shows only the lock, a solved
                            // one shows its stars, and only an unlocked unsolved level can get the
                            // chip; any other level shows nothing below the size.
                            when {
                                !unlocked -> Icon(Icons.Filled.Lock, null, tint = desk.muted,
                                    modifier = Modifier.size(16.dp))
                                // The `!!` holds because this branch runs only when `solved` is
                                // true, i.e. the id is a key in `save.levels`.
                                solved -> Stars(save.levels[level.id]!!.stars)
                                // `next` is null when every unlocked level in the chapter is
                                // already solved, and then no card matches this branch.
                                level.id == next?.id -> Chip(stringResource(R.string.next), desk.accent)
                            }
                        }
                    }
                }
            }
            BannerSlot(graph.ads)
        }
    }
}

/**
 * Age question shown as a dialog: the player picks a decade, then a birth year,
 * and the result is reported through [onAnswer] as an [AgeBand].
 */
@Composable
fun AgeGate(onDismiss: () -> Unit, onAnswer: (AgeBand) -> Unit) {
    val desk = LocalDesk.current
    // Read on every recomposition from the device calendar; both the decade list and the year list
    // are capped by it.
    val thisYear = Calendar.getInstance().get(Calendar.YEAR)
    var decade by remember { mutableIntStateOf(-1) } // -1 = picking decade, else picking year
    // Dismissing the dialog from outside or by back calls `onDismiss`; picking a year only calls
    // `onAnswer`, so closing the dialog after an answer is left to the caller.
    Dialog(onDismissRequest = onDismiss) {
        Card(Modifier.fillMaxWidth()) {
            Column(
                Modifier.padding(18.dp).verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The target flips between 0 and 1 with the picking step, so choosing a decade or
                // going back animates the paper fold rather than jumping.
                val fold = animateFloatAsState(if (decade < 0) 0f else 1f, label = "paper crease")
                Canvas(Modifier.fillMaxWidth().height(78.dp)) {
                    val c = center
                    // The paper is sized from the canvas height: its half-height is 40% of it and
                    // its half-width 1.4 times that, so the sheet is 2.8h wide by 2h tall around
                    // the centre.
                    val h = size.height * 0.40f
                    val w = h * 1.4f
                    // The shadow is drawn first, shifted 4 px right and down, so the surface
                    // rectangle drawn next covers all but a thin offset edge.
                    drawRect(desk.muted.copy(alpha = 0.18f), Offset(c.x - w + 4f, c.y - h + 4f),
                        Size(w * 2f, h * 2f))
                    drawRect(desk.surface, Offset(c.x - w, c.y - h), Size(w * 2f, h * 2f))

                    // `tilt` grows from 0 to the full half-width; at fold 0 the flap covers the
                    // whole right half, at fold 1 its right edge reaches the crease and it
                    // collapses to nothing.
                    val tilt = w * fold.value
                    val flap = Path().apply {
                        moveTo(c.x, c.y - h)
                        lineTo(c.x + w - tilt, c.y - h)
                        lineTo(c.x + w - tilt, c.y + h)
                        lineTo(c.x, c.y + h)
                        close()
                    }
                    drawPath(flap, desk.accent.copy(alpha = 0.48f))
                    // The crease line is drawn last so it stays visible over the tinted flap.
                    drawLine(
                        desk.muted,
                        Offset(c.x, c.y - h),
                        Offset(c.x, c.y + h),
                        strokeWidth = 2.dp.toPx(),
                    )
                }
                Text(stringResource(R.string.age_title), color = desk.text,
                    style = MaterialTheme.typography.headlineMedium)
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.age_body), color = desk.muted,
                    style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(16.dp))
                // Integer division floors the current year to its decade, then ten decades are
                // listed newest first: for a year of 1234 that is 1230, 1220 … down to 1140.
                val decades = (thisYear / 10 * 10 downTo thisYear / 10 * 10 - 90 step 10).toList()
                if (decade < 0) {
                    // A lazy grid inside a vertically scrolling column must have a bounded height,
                    // otherwise Compose rejects the infinite height constraint; the fixed 220 dp
                    // supplies it.
                    LazyVerticalGrid(
                        GridCells.Fixed(3),
                        modifier = Modifier.height(
                            220.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Tapping a decade stores its first year in `decade`, which switches this
                        // block to the year grid on the next recomposition.
                        items(decades) { d ->
                            Card(
                                Modifier.fillMaxWidth().clickable { decade = d },
                                alpha = 0.72f,
                            ) { Text("$d s", fontWeight = FontWeight.SemiBold) }
                        }
                    }
                } else {
                    LazyVerticalGrid(
                        GridCells.Fixed(4),
                        modifier = Modifier.height(
                            220.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The range stops at the current year, so the current decade lists fewer
                        // years: with a year of 1234 and decade 1230 it shows 1230 to 1234.
                        val years = ((decade..minOf(decade + 9, thisYear)).toList())
                        items(years) { y ->
                            Card(
                                Modifier.fillMaxWidth().clickable { onAnswer(AgeBand.from(y, thisYear)) },
                                alpha = 0.72f,
                            ) { Text(y.toString()) }
                        }
                    }
                    // Setting the sentinel back to -1 returns to the decade grid and unfolds the
                    // paper animation.
                    TextButton(onClick = { decade = -1 }) {
                        Text(stringResource(R.string.back), color = desk.accent)
                    }
                }
                // The skip button sits outside both branches, so it is offered at each step and
                // behaves exactly like dismissing the dialog.
                TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.not_now))
                }
            }
        }
    }
}

/** A small rounded label in [color] on a faint wash of the same colour. */
@Composable
fun Chip(text: String, color: Color) {
    Text(
        text,
        color = color,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.clip(RoundedCornerShape(50)).background(color.copy(alpha = 0.14f))
            .padding(horizontal = 8.dp, vertical = 2.dp),
    )
}

/** A folio's spine: a narrow upright strip in the accent colour. */
@Composable
fun FolioSpine(modifier: Modifier = Modifier) {
    val desk = LocalDesk.current
    Canvas(modifier.size(8.dp, 56.dp)) {
        drawRoundRect(desk.accent, cornerRadius = CornerRadius(3.dp.toPx()))
    }
}

/** Draws [stamp] over the content in one corner: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
fun Modifier.stampMark(stamp: TextLayoutResult, corner: Int) = drawWithContent {
    drawContent()
    val pad = 6.dp.toPx()
    val x = if (corner == 1 || corner == 2) size.width - stamp.size.width - pad else pad
    val y = if (corner >= 2) size.height - stamp.size.height - pad else pad
    drawText(stamp, topLeft = Offset(x, y))
}
