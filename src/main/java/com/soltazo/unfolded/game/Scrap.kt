/*
 * Immutable record of one celebration scrap: position, velocity, spin, size, color and start
 * delay.
 */
package com.soltazo.unfolded.game

import androidx.compose.ui.graphics.Color

class Scrap(
    val x: Float,
    val vx: Float,
    val vy: Float,
    val spin: Float,
    val size: Float,
    val color: Color,
    val delay: Float,
)
