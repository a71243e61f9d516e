/*
 * Private immutable record of position, speed, size, spin, phase and sway values.
 */
package com.soltazo.unfolded.ui

private class Scrap(
    val x: Float,
    val speed: Float,
    val size: Float,
    val spin: Float,
    val phase: Float,
    val back: Boolean,
    val sway: Float,
)
