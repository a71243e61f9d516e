/*
 * Draws a one-time celebration overlay: paper scraps that fall across the canvas and a
 * wobbly-edged seal with a star that pops in at the upper middle. Two Animatables drive the
 * drawing. The seal springs from 0 to 1, and the fall runs linearly over 1800 ms. Both start
 * together on first composition, and the Canvas redraws from their current values. With
 * reduceMotion the seal snaps straight to full and no scraps are drawn.
 */
package com.soltazo.unfolded.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform

import com.soltazo.unfolded.ui.theme.DeskTheme

import kotlin.random.Random

import kotlinx.coroutines.launch

@Composable
fun Celebration(desk: DeskTheme, reduceMotion: Boolean, modifier: Modifier = Modifier) {
    val seal = remember { Animatable(0f) }
    val fall = remember { Animatable(0f) }
    val scraps = remember {
        // The fixed seed gives the same scrap layout on every run.
        val r = Random(7)
        val palette = listOf(desk.paperFront, desk.paperBack, desk.accent, desk.lamp)
        List(46) { i ->
            Scrap(
                x = r.nextFloat(),
                vx = (r.nextFloat() - 0.5f) * 0.5f,
                vy = r.nextFloat() * 0.55f + 0.35f,
                spin = (r.nextFloat() - 0.5f) * 720f,
                size = r.nextFloat() * 0.02f + 0.012f,
                color = palette[i % 4],
                delay = r.nextFloat() * 0.25f,
            )
        }
    }
    // The Unit key starts this only once, so a later change to reduceMotion does not restart or
    // cancel the animations.
    LaunchedEffect(Unit) {
        if (reduceMotion) {
            seal.snapTo(1f)
        } else {
            // Launching the spring separately lets it run alongside the fall; awaited inline, the
            // scraps would wait until the seal settles.
            launch { seal.animateTo(1f, spring(0.5f, 400f)) }
            fall.animateTo(1f, tween(1800, easing = LinearEasing))
        }
    }

    Canvas(modifier = modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height
        // Falling paper scraps over the whole canvas.
        if (!reduceMotion && fall.value in 0.001f..0.999f) {
            scraps.forEach { s ->
                val t = ((fall.value - s.delay) / (1f - s.delay)).coerceIn(0f, 1f)
                if (t <= 0f) return@forEach
                val x = (s.x + s.vx * t) * w
                // Scraps start just above the top edge and accelerate downward; with vy 0.5, t = 1
                // gives 1.35h, below the bottom.
                val y = (s.vy * t - 0.05f + 0.9f * t * t) * h
                val sz = s.size * w
                val rot = s.spin * t
                withTransform({ rotate(rot, pivot = Offset(x, y)) }) {
                    drawRect(
                        color = s.color.copy(alpha = 1f - 0.6f * t),
                        topLeft = Offset(x - sz / 2, y - sz * 0.35f),
                        size = Size(sz, sz * 0.7f),
                    )
                }
            }
        }

        // Star-burst seal stamp.
        val p = seal.value
        if (p <= 0f) return@Canvas
        val center = Offset(w / 2, 0.38f * h)
        val radius = 0.17f * minOf(w, h)
        // The scale shrinks from 1.8 at p = 0 to 1.0 at p = 1; spring overshoot is capped at p =
        // 1.2, giving 0.84.
        val pop = if (reduceMotion) 1f else 1.8f - 0.8f * p.coerceAtMost(1.2f)
        withTransform({ scale(pop, pop, pivot = center) }) {
            withTransform({ rotate(-10f, pivot = center) }) {
                val cookie = Path()
                val segments = 36
                // The inclusive range produces 37 points, and the last one repeats the first.
                for (i in 0..segments) {
                    val a = 2 * (i.toDouble() / segments) * Math.PI
                    // The two waves change the edge radius by at most 11% either way.
                    val wob = 1f + 0.07f * kotlin.math.sin(a * 7).toFloat() +
                        0.04f * kotlin.math.cos(a * 11).toFloat()
                    val rr = radius * wob
                    val pt = Offset(center.x + (rr * kotlin.math.cos(a)).toFloat(), center.y + (rr * kotlin.math.sin(a)).toFloat())
                    if (i == 0) cookie.moveTo(pt.x, pt.y) else cookie.lineTo(pt.x, pt.y)
                }
                cookie.close()
                drawPath(cookie, desk.accent.copy(alpha = p.coerceIn(0f, 1f)))
                drawCircle(Color.Black.copy(alpha = 0.14f * p.coerceIn(0f, 1f)), radius * 0.72f, center, style = Stroke(radius * 0.06f))
                val star = Path()
                val pts = 10
                for (i in 0 until pts) {
                    // Ten points 36 degrees apart, starting at the top; alternating radii form a
                    // five-pointed star.
                    val a = i * Math.PI / 5 - Math.PI / 2
                    val rr = if (i % 2 == 0) radius * 0.46f else radius * 0.20f
                    val pt = Offset(center.x + (rr * kotlin.math.cos(a)).toFloat(), center.y + (rr * kotlin.math.sin(a)).toFloat())
                    if (i == 0) star.moveTo(pt.x, pt.y) else star.lineTo(pt.x, pt.y)
                }
                star.close()
                drawPath(star, Color.Black.copy(alpha = 0.22f * p.coerceIn(0f, 1f)), style = Stroke(radius * 0.05f))
                drawPath(star, desk.onAccent.copy(alpha = p.coerceIn(0f, 1f) * 0.85f))
            }
        }
    }
}
