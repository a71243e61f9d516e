/*
 * Draws animated chart widgets in Compose (a progress ring, a bar chart, a donut with a legend and
 * a day grid) plus a counting number. The chart composables read their colors from LocalDesk and
 * scale their geometry by a 0→1 factor from rememberGrow. That factor is keyed on each chart's
 * data, so changed data replays the entrance animation. Under LocalReduceMotion the factor is 1
 * from the start. Each chart replaces the semantics of its contents with the single description
 * its caller passes in.
 */
package com.soltazo.unfolded.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.soltazo.unfolded.ui.theme.LocalDesk
import kotlin.math.cos
import kotlin.math.sin

/** Wspólny postęp wzrostu 0→1, animowany od nowa po zmianie klucza; przy ograniczonym ruchu od razu 1. */
@Composable
private fun rememberGrow(key: Any? = Unit, durationMs: Int = 1100, delayMs: Int = 150): Float {
    // The reduce flag is read during composition but is only used when the Animatable is created
    // or the effect is launched for a new key.
    val reduce = LocalReduceMotion.current
    // A new key throws away the old Animatable, so the animation restarts from 0 instead of
    // continuing from its current value.
    val anim = remember(key) { Animatable(if (reduce) 1f else 0f) }
    LaunchedEffect(key) {
        // With the defaults the value rises over 1100 ms after a 150 ms delay. Under reduced
        // motion nothing is launched and the value stays at 1.
        if (!reduce) anim.animateTo(1f, tween(durationMs, delayMs, FastOutSlowInEasing))
    }
    // Reading value here makes every caller recompose on each animation frame.
    return anim.value
}

/** Liczba rosnąca od 0 — animowany big number. */
@Composable
fun CountUp(value: Int, style: TextStyle, color: Color, modifier: Modifier = Modifier, suffix: String = "") {
    val reduce = LocalReduceMotion.current
    // The target starts at 0, so the first frame shows 0 and the effect below then raises it.
    // Under reduced motion the target starts at the final value, so nothing counts up.
    var target by remember { mutableStateOf(if (reduce) value else 0) }
    // Later changes to value animate from the number currently shown, not from 0.
    LaunchedEffect(value) { target = value }
    val shown by animateIntAsState(
        target,
        animationSpec = tween(if (reduce) 0 else 1100, easing = FastOutSlowInEasing),
        label = "count",
    )
    // The suffix follows the number, so 42 with "%" shows "42%".
    Text(text = shown.toString() + suffix, modifier = modifier, style = style, color = color)
}

/** Pierścień z rosnącym łukiem postępu. */
@Composable
fun ProgressRing(
    fraction: Float,
    size: Dp,
    stroke: Dp,
    description: String,
    modifier: Modifier = Modifier,
    center: @Composable () -> Unit,
) {
    val desk = LocalDesk.current
    // Keyed on fraction, so every new fraction redraws the arc from zero.
    val grow = rememberGrow(fraction)
    Box(
        modifier = modifier
            .size(size)
            .clearAndSetSemantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(modifier = Modifier.size(size)) {
            val s = stroke.toPx()
            val inset = s / 2f
            // A stroke is centred on its path, so the arc is inset by half a stroke and shrunk by
            // a whole one. On a 100 px canvas with a 10 px stroke, the arc box sits at 5 px and is
            // 90 px square, so the outer edge just meets the canvas.
            val arcSize = Size(this.size.width - s, this.size.height - s)
            // tło toru
            drawArc(desk.line.copy(alpha = 0.55f), 0f, 360f, false, Offset(inset, inset), arcSize, style = Stroke(s))
            // łuk wartości — wjeżdża z góry
            val sweep = fraction.coerceIn(0f, 1f) * 360f * grow
            drawArc(desk.accent, -90f, sweep, false, Offset(inset, inset), arcSize, style = Stroke(s, cap = StrokeCap.Round))
            // subtelne znaczniki co 10% — tonal lines
            repeat(10) { i ->
                val a = Math.toRadians(-90.0 + i * 36.0)
                // The tick radii use only the width. With a 100 px width and a 10 px stroke, r1 is
                // 34 and r2 is 29, so the ticks sit inside the track.
                val r1 = this.size.width / 2f - s * 1.6f
                val r2 = r1 - s * 0.5f
                val c = this.center
                drawLine(
                    desk.muted.copy(alpha = 0.35f),
                    Offset(c.x + (r1 * cos(a)).toFloat(), c.y + (r1 * sin(a)).toFloat()),
                    Offset(c.x + (r2 * cos(a)).toFloat(), c.y + (r2 * sin(a)).toFloat()),
                    strokeWidth = 1.5f * density,
                )
            }
        }
        // This is drawn after the Canvas inside the centred Box, so the caller's content appears
        // over the ring's middle.
        center()
    }
}

/**
 * Wykres słupkowy — jedna seria, skala do max.
 * Wysokości wjeżdżają od dołu z falą. Słupek, który osiąga max, dostaje kolor sukcesu,
 * reszta akcent.
 */
@Composable
fun BarChart(
    values: List<Int>,
    max: Int,
    labels: List<String>,
    description: String,
    modifier: Modifier = Modifier,
    locked: List<Boolean> = values.map { false },
) {
    val desk = LocalDesk.current
    // The key is the list itself, so a new list with equal contents does not replay the animation.
    val grow = rememberGrow(values)
    val measurer = rememberTextMeasurer()
    val labelStyle = MaterialTheme.typography.labelMedium.copy(color = desk.muted)
    val valueStyle = MaterialTheme.typography.labelMedium.copy(color = desk.text)

    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(190.dp)
            .clearAndSetSemantics { contentDescription = description },
    ) {
        val n = values.size
        val groupW = this.size.width / n
        // Each bar takes 52% of its slot, and the other 48% is split evenly on both sides.
        val barW = groupW * 0.52f
        // 22 dp is kept clear above the bars for the value text and 22 dp below for the labels.
        val top = 22.dp.toPx() // miejsce na wartość nad słupkiem
        val bottom = this.size.height - 22.dp.toPx() // miejsce na etykietę słupka
        val chartH = bottom - top

        // Delikatna siatka (3 kreski) — pomoc w czytaniu skali.
        for (g in 1..3) {
            // g = 3 gives y = top, so the highest grid line marks the full scale.
            val y = bottom - chartH * g / 3f
            drawLine(desk.line.copy(alpha = 0.35f), Offset(0f, y), Offset(this.size.width, y), strokeWidth = 1f * density)
        }

        values.forEachIndexed { i, v ->
            // The wave's reach grows with the bar count, so every bar is full when grow reaches 1.
            val reveal = ((grow * maxOf(1.4f, 1f + (n - 1) * 0.05f)) - i * 0.05f).coerceIn(0f, 1f)
            // max is raised to at least 1 so a zero max cannot divide by zero. For example, v = 3,
            // max = 6 and chartH = 100 px give 50 px times reveal.
            val h = (v.toFloat() / max.coerceAtLeast(1) * chartH) * reveal
            // The bar's left edge: the start of the slot plus half of the unused width.
            val barLeft = i * groupW + (groupW - barW) / 2f

            // Ślad toru — zawsze obecny, słupek stawia się na nim.
            drawRoundRect(
                color = desk.line.copy(alpha = 0.3f),
                topLeft = Offset(barLeft, top),
                size = Size(barW, chartH),
                cornerRadius = CornerRadius(barW * 0.25f),
            )
            // A zero height skips the fill, leaving only the track visible.
            if (h > 0f) {
                // The color depends only on v against max, not on how far the bar has grown.
                val color = if (v >= max) desk.success else desk.accent
                drawRoundRect(
                    color = color,
                    topLeft = Offset(barLeft, bottom - h),
                    size = Size(barW, h),
                    cornerRadius = CornerRadius(barW * 0.25f),
                )
            }

            // Etykieta słupka — zawsze.
            val lab = measurer.measure(labels[i], labelStyle)
            // labels is indexed by bar position, so it needs at least as many entries as values.
            // The label is centred under the bar, 4 dp below the baseline.
            drawText(lab, topLeft = Offset(barLeft + barW / 2f - lab.size.width / 2, bottom + 4.dp.toPx()))

            // Wartość nad słupkiem — zawsze; zablokowany słupek pokazuje kreskę zamiast liczby.
            val vText = if (locked[i]) "\u2013" else v.toString()
            val valLayout = measurer.measure(vText, valueStyle)
            // The value text rides on top of the growing bar, 2 dp above it. It is clamped to 0 so
            // text for a full-height bar stays on the canvas.
            val valueY = (bottom - h - valLayout.size.height - 2.dp.toPx()).coerceAtLeast(0f)
            drawText(valLayout, topLeft = Offset(barLeft + barW / 2f - valLayout.size.width / 2, valueY))
        }
    }
}

/** Donut + legenda z etykietami i wartościami. */
@Composable
fun Donut(
    slices: List<Slice>,
    centerLabel: String,
    description: String,
    modifier: Modifier = Modifier,
) {
    val desk = LocalDesk.current
    // Only the values form the key, so changing colors or labels alone does not replay the
    // animation.
    val grow = rememberGrow(slices.map { it.value })
    // Raising the total to at least 1 keeps an all-zero list from dividing by zero.
    val total = slices.sumOf { it.value }.coerceAtLeast(1)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .clearAndSetSemantics { contentDescription = description },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(modifier = Modifier.size(130.dp), contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.size(130.dp)) {
                val stroke = 18.dp.toPx()
                val inset = stroke / 2f
                val arcSize = Size(this.size.width - stroke, this.size.height - stroke)
                // This also holds for an empty list, which then shows only the grey ring.
                if (slices.all { it.value == 0 }) {
                    drawArc(desk.line.copy(alpha = 0.5f), 0f, 360f, false, Offset(inset, inset), arcSize, style = Stroke(stroke))
                }
                var start = -90f
                slices.forEach { s ->
                    val sweep = (s.value * 360f / total) * grow
                    // Each drawn segment is 1.5° shorter than its share, with a 0.5° minimum,
                    // which leaves a small gap after it.
                    if (sweep > 0f) {
                        // małe rozsunięcie segmentów
                        drawArc(s.color, start, (sweep - 1.5f).coerceAtLeast(0.5f), false,
                            Offset(inset, inset), arcSize, style = Stroke(stroke))
                    }
                    // start advances by the full share, not the shortened sweep, so the gaps do
                    // not build up.
                    start += (s.value * 360f / total) * grow
                }
            }
            // The centre label is drawn over the ring, centred in the 130 dp box.
            Text(centerLabel, style = MaterialTheme.typography.titleLarge, color = desk.text)
        }

        // The legend takes the rest of the row's width, 16 dp from the ring.
        Column(
            modifier = Modifier.weight(1f).padding(start = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            slices.forEach { s ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier.size(12.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Canvas(modifier = Modifier.size(12.dp)) {
                            val rr = 3.dp.toPx()
                            drawRoundRect(s.color, cornerRadius = CornerRadius(rr, rr))
                        }
                    }
                    // The two leading spaces separate the label from the 12 dp swatch.
                    Text("  " + s.label, style = MaterialTheme.typography.bodyMedium, color = desk.text, modifier = Modifier.weight(1f))
                    Text(s.value.toString(), style = MaterialTheme.typography.titleMedium, color = desk.text)
                }
            }
        }
    }
}

/**
 * Pas kalendarza/aktywności — siatka po 14 komórek w wierszu.
 * Wypełnione komórki wjeżdżają z falą. Dziś ma cienką obwódkę.
 */
@Composable
fun HeatStrip(
    days: List<Boolean>,
    todayIndex: Int,
    description: String,
    modifier: Modifier = Modifier,
) {
    val desk = LocalDesk.current
    val grow = rememberGrow(days)
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(7.2f)
            .clearAndSetSemantics { contentDescription = description },
    ) {
        val cols = 14
        // Ceiling division, so 30 days give 3 rows.
        val rows = (days.size + cols - 1) / cols
        // Cells are square and as large as both the width and the height allow. At 720 × 100 px
        // with 3 rows, the width allows about 47.7 px and the height about 30.7 px, so the cell is
        // about 30.7 px.
        val gap = 4.dp.toPx()
        // kwadratowe komórki mieszczące się i w szerokości, i w wysokości
        val cell = ((this.size.width - (cols - 1) * gap) / cols)
            .coerceAtMost((this.size.height - (rows - 1) * gap) / rows)
        days.forEachIndexed { i, active ->
            val col = i % cols
            val row = i / cols
            val x = col * (cell + gap)
            val y = row * (cell + gap)
            val delay = i
            // Cell i is fully shown once grow ≥ (i + 1)/(1.2 · days.size). With 28 days the last
            // cell is done at about grow 0.83.
            val reveal = (days.size * grow * 1.2f - delay).coerceIn(0f, 1f)
            // Only active cells fade in, from 25% to full alpha. Inactive cells keep a fixed grey.
            val fillColor = if (active) desk.accent.copy(alpha = 0.25f + 0.75f * reveal) else desk.line.copy(alpha = 0.4f)
            val cr = cell * 0.22f
            drawRoundRect(fillColor, topLeft = Offset(x, y), size = Size(cell, cell), cornerRadius = CornerRadius(cr))
            // An index outside the list matches no cell, so no outline is drawn. The outline is
            // drawn after the fill so it sits on top.
            if (i == todayIndex) {
                drawRoundRect(desk.text, topLeft = Offset(x, y), size = Size(cell, cell),
                    cornerRadius = CornerRadius(cr), style = Stroke(1.6f * density))
            }
        }
    }
}
