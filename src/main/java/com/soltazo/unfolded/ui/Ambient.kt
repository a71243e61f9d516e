/*
 * Draws animated Compose backdrops from a per-frame clock in seconds. rememberSceneClock is read
 * by AmbientDesk and FoldingHero, and can be passed to the floating modifier, so they all move in
 * step; reveal runs its own one-shot Animatable. LocalReduceMotion is read by the clock and by
 * reveal. When it is true the clock does not advance, so every clock-driven effect holds its
 * time-zero pose.
 */
package com.soltazo.unfolded.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.lerp
import com.soltazo.unfolded.ui.theme.DeskTheme
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

// Global reduced-motion switch. When true, ambient motion freezes to a
// still tableau.
val LocalReduceMotion: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

// Continuous scene clock in seconds. Stays at 0 under reduced motion.
@Composable
fun rememberSceneClock(): State<Float> {
    val reduce = LocalReduceMotion.current
    val t = remember { mutableFloatStateOf(0f) }
    // The effect is keyed on the flag, so turning reduced motion on or off cancels the frame loop
    // or restarts it.
    LaunchedEffect(reduce) {
        if (reduce) { t.floatValue = 0f; return@LaunchedEffect }
        // The first frame's timestamp is the zero point, so the clock starts at 0 rather than at
        // the system frame time.
        val start = withFrameMillis { it }
        while (true) {
            // Each pass waits for the next frame; a frame 2500 ms after start sets 2.5f.
            withFrameMillis { now -> t.floatValue = (now - start) / 1000f }
        }
    }
    return t
}

/**
 * x, y and speed are fractions of the canvas, size is scaled by density when drawn, and phase
 * offsets the sine drift.
 */
private data class Mote(val x: Float, val y: Float, val speed: Float, val size: Float, val phase: Float)
private data class Scrap(val x: Float, val speed: Float, val size: Float, val spin: Float, val phase: Float, val back: Boolean, val sway: Float)

// ── Ambient desk: lamp glow + drifting dust + falling paper scraps ──────────
@Composable
fun AmbientDesk(desk: DeskTheme, modifier: Modifier = Modifier, quiet: Boolean = false) {
    val clock = rememberSceneClock()
    /**
     * A fixed seed gives the same 26 motes every time: speed 0.010–0.035 canvas heights per
     * second, size 1.0–3.2, phase 0 to about 2π.
     */
    val motes = remember { Random(11).let { r -> List(26) { Mote(r.nextFloat(), r.nextFloat(), 0.010f + r.nextFloat() * 0.025f, 1.0f + r.nextFloat() * 2.2f, r.nextFloat() * 6.28f) } } }
    /**
     * Seed 5 gives 7 scraps: speed 0.012–0.028 cycles per second, size 18–40, spin −20 to 20
     * degrees, and sway 10–34.
     */
    val scraps = remember { Random(5).let { r -> List(7) { Scrap(r.nextFloat(), 0.012f + r.nextFloat() * 0.016f, 18f + r.nextFloat() * 22f, -20f + r.nextFloat() * 40f, r.nextFloat(), r.nextBoolean(), 10f + r.nextFloat() * 24f) } } }

    Canvas(modifier.fillMaxSize()) {
        val t = clock.value
        val w = size.width; val h = size.height
        // breathe swings between 0.94 and 1.06 with a 7 s period and scales both the glow's alpha
        // and its radius.
        val breathe = 1f + 0.06f * sin(t * 2f * PI.toFloat() / 7f) // 7s breath

        // Lamp glow — warm pool in the upper area.
        val lampC = Offset(w * 0.86f, -h * 0.02f)
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(desk.lamp.copy(alpha = (if (desk.dark) 0.26f else 0.48f) * breathe), Color.Transparent),
                center = lampC, radius = w * 1.05f * breathe
            ),
            radius = w * 1.05f * breathe, center = lampC
        )

        // Dust motes caught in the beam.
        for (m in motes) {
            // Kotlin's % keeps the sign, so the +1 and second % wrap negatives into [0,1): 0.1 −
            // 0.3 = −0.2 becomes 0.8, and motes rise and reappear at the bottom.
            val yy = ((m.y - m.speed * t) % 1f + 1f) % 1f
            val xx = m.x + 0.015f * sin(t * 0.7f + m.phase)
            // Motes use only the top 75% of the height.
            val p = Offset(xx * w, yy * h * 0.75f)
            val distLamp = (p - lampC).getDistance()
            // Brightness falls linearly with distance from the lamp and is 0 at 1.1 widths or
            // more; motes that far away are skipped.
            val inBeam = (1f - distLamp / (w * 1.1f)).coerceAtLeast(0f)
            if (inBeam <= 0f) continue
            val twinkle = 0.5f + 0.5f * sin(1.3f * t + m.phase)
            drawCircle(
                color = desk.lamp.copy(alpha = (0.12f + 0.30f * twinkle) * inBeam * (if (desk.dark) 1f else 0.7f)),
                radius = m.size * density * 0.6f, center = p
            )
        }

        // quiet keeps the glow and dust but drops the scraps.
        if (quiet) return@Canvas
        // A few abstract paper scraps drifting down.
        for (s in scraps) {
            // phase + speed·t is never negative, so prog stays in [0,1).
            val prog = (s.phase + s.speed * t) % 1f
            // y runs from −60 to h+60 pixels, so scraps enter and leave off-screen; these margins
            // are not scaled by density.
            val y = -60f + (h + 120f) * prog
            val x = s.x * w + s.sway * density * sin(t * 0.5f + s.phase * 6f)
            // The angle is spin·(1 + 0.6t), so a scrap keeps turning in the sign of its spin, and
            // a spin of 0 stays level.
            val ang = s.spin + s.spin * t * 0.6f
            val sz = s.size * density
            // The rotation pivots on the scrap's own center.
            withTransform({ rotate(ang, Offset(x, y)) }) {
                val topLeft = Offset(x - sz / 2, y - sz / 2)
                val rectSize = Size(sz, sz * 0.72f)
                val corner = CornerRadius(sz * 0.08f)
                val paper = if (s.back) desk.paperBack.copy(alpha = if (desk.dark) 0.16f else 0.10f)
                else desk.paperFront.copy(alpha = if (desk.dark) 0.14f else 0.75f)
                drawRoundRect(paper, topLeft, rectSize, corner)
                // An outline is drawn only in the light theme.
                if (!desk.dark) drawRoundRect(desk.line.copy(alpha = 0.5f), topLeft, rectSize, corner, style = Stroke(1f * density))
            }
        }
    }
}

// ── Reveal-on-enter modifier: rise + fade, staggered by `index` ─────────────
fun Modifier.reveal(index: Int): Modifier = composed {
    val reduce = LocalReduceMotion.current
    // Reduced motion is read once: under it the value starts at 1, and the unkeyed remember and
    // effect never animate it later.
    val a = remember { Animatable(if (reduce) 1f else 0f) }
    LaunchedEffect(Unit) {
        // The delay is 60 + 70·index ms, so index 3 starts at 270 ms.
        if (!reduce) a.animateTo(1f, tween(durationMillis = 520, delayMillis = 60 + index * 70, easing = FastOutSlowInEasing))
    }
    graphicsLayer {
        alpha = a.value
        // The element starts 28 dp below its place and transparent, then rises into place as the
        // value reaches 1.
        translationY = (1f - a.value) * 28f * density
    }
}

// Subtle endless float (idle breathing). No-op under reduced motion.
fun Modifier.floating(clock: State<Float>, amplitudeDp: Float = 6f): Modifier = graphicsLayer {
    // The clock is read inside the layer block, so each tick updates the layer without recomposing
    // the caller.
    val t = clock.value
    // It bobs by ±amplitudeDp and tilts by ±2.2 degrees at unrelated rates.
    translationY = sin(1.1f * t) * amplitudeDp * density
    rotationZ = sin(0.7f * t) * 2.2f
}

// ── Folding paper hero: a quilt bends along a crease into 3D and back ───────
@Composable
fun FoldingHero(desk: DeskTheme, modifier: Modifier = Modifier) {
    val clock = rememberSceneClock()
    Canvas(modifier) {
        val t = clock.value
        val cycle = 5.2f
        val p = (t % cycle) / cycle
        // Each 5.2 s cycle has four quarters of 1.3 s: the fold closes, holds shut, opens, then
        // rests flat.
        val raw = when {
            p < 0.25f -> p / 0.25f
            p < 0.50f -> 1f
            p < 0.75f -> 1f - (p - 0.50f) / 0.25f
            else -> 0f
        }
        // Smoothstep easing: raw 0.25 gives 0.156, and raw 0.5 gives 0.5.
        val e = raw * raw * (3f - 2f * raw)
        val theta = PI.toFloat() * e

        val cols = 4; val rows = 3
        val cellW = size.width / (cols + 0.6f)
        // The cell fits the 4×3 grid with 0.6 cell of spare width and 0.9 cell of spare height,
        // whichever is tighter.
        val cell = minOf(cellW, size.height / (rows + 0.9f))
        val ox = (size.width - cols * cell) / 2f
        val oy = (size.height - rows * cell) / 2f + cell * 0.15f
        // The crease lies after the first two columns, so columns 2–3 fold over columns 0–1.
        val crease = ox + 2 * cell
        val gap = cell * 0.03f
        val radius = CornerRadius(cell * 0.07f)
        val shadowA = if (desk.dark) 0.30f else 0.12f

        // Soft ground shadow for the left (flat) half.
        val left = ox
        drawRoundRect(
            color = Color.Black.copy(alpha = shadowA),
            topLeft = Offset(left + cell * 0.08f, oy + cell * 0.12f),
            size = Size(2 * cell, rows * cell),
            cornerRadius = CornerRadius(cell * 0.10f)
        )

        // Left half: stationary flat squares; a second paper layer shows
        // underneath once the fold is nearly closed.
        val layers = if (theta > PI * 0.9) 2 else 1
        for (r in 0 until rows) for (c in 0 until 2) {
            val tl = Offset(left + c * cell + gap, oy + r * cell + gap)
            val sz = Size(cell - 2 * gap, cell - 2 * gap)
            if (layers > 1) {
                drawRoundRect(desk.paperEdge, topLeft = tl + Offset(cell * 0.05f, cell * 0.05f), size = sz, cornerRadius = radius)
            }
            drawRoundRect(desk.paperFront, topLeft = tl, size = sz, cornerRadius = radius)
            drawRoundRect(desk.line, topLeft = tl, size = sz, cornerRadius = radius, style = Stroke(cell * 0.02f))
        }

        // Right half: folding cells projected about the crease in 3D.
        val cosT = cos(theta); val sinT = sin(theta)
        // depth acts as a viewing distance of 2.6 widths; points lifted by z are enlarged by
        // depth/(depth − z).
        val depth = size.width * 2.6f
        val center = Offset(size.width / 2f, size.height / 2f)
        // Light crease: shade by facing.
        val back = theta > (PI.toFloat() / 2f)
        val face = if (back) desk.paperBack else desk.paperFront
        // Shading peaks at 0.25 when the cells stand upright (θ = π/2) and is 0 when they lie flat
        // or fully folded.
        val shade = (1f - abs(cosT)) * 0.25f

        for (r in 0 until rows) for (c in 2 until 4) {
            val x0 = left + c * cell + gap; val x1 = left + (c + 1) * cell - gap
            val y0 = oy + r * cell + gap; val y1 = oy + (r + 1) * cell - gap
            // x is rotated about the crease: at θ = π/2 every point collapses onto the crease with
            // z = |xr|, and at θ = π it mirrors onto the left half.
            fun proj(x: Float, y: Float): Offset {
                val xr = x - crease
                val z = abs(xr) * sinT
                val s = depth / (depth - z)
                val nx = crease + xr * cosT
                return center + (Offset(nx, y) - center) * s
            }
            val path = Path().apply {
                moveTo(proj(x0, y0).x, proj(x0, y0).y)
                lineTo(proj(x1, y0).x, proj(x1, y0).y)
                lineTo(proj(x1, y1).x, proj(x1, y1).y)
                lineTo(proj(x0, y1).x, proj(x0, y1).y)
                close()
            }
            // local lift shadow
            val lift = (abs(x1 - crease) * sinT)
            translate(cell * 0.08f + lift * 0.12f, cell * 0.12f + lift * 0.18f) {
                drawPath(path, color = Color.Black.copy(alpha = shadowA * 0.6f))
            }
            drawPath(path, color = lerp(face, Color.Black, shade))
            drawPath(path, color = desk.line, style = Stroke(cell * 0.02f))
        }

        // Dashed crease line on top.
        val dash = PathEffect.dashPathEffect(floatArrayOf(cell * 0.14f, cell * 0.10f), 0f)
        // The dashed line is drawn last, on top of both halves, and reaches 0.25 cell beyond the
        // grid at each end.
        drawLine(
            desk.accent.copy(alpha = 0.85f),
            start = Offset(crease, oy - cell * 0.25f), end = Offset(crease, oy + rows * cell + cell * 0.25f),
            strokeWidth = cell * 0.04f, pathEffect = dash
        )
    }
}
