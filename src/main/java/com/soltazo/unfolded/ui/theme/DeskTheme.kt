/*
 * Holds a desk palette as an immutable data class and derives further colors from it: the edge and
 * success colors follow the dark flag, and each paper face's text color follows that face's
 * luminance.
 */
package com.soltazo.unfolded.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * Palette of the desk and the paper drawn on it.
 */
data class DeskTheme(
    /** Identifier of the theme. */
    val key: String,
    /** Dark variant — picks the paper edge and success colors. */
    val dark: Boolean,
    val deskTop: Color,
    val deskBottom: Color,
    val surface: Color,
    val surfaceHigh: Color,
    val text: Color,
    val muted: Color,
    val line: Color,
    val accent: Color,
    /** Text drawn on the accent. */
    val onAccent: Color,
    /** Paper colors of the front and back faces. */
    val paperFront: Color,
    val paperBack: Color,
    val lamp: Color,
) {
    /**
     * Body properties are recomputed on every read and are not in the constructor, so equals and
     * copy ignore them; both edge colors are translucent.
     */
    val paperEdge: Color get() =
        if (dark) Color(0x66000000) else Color(0x33402A10)

    /** Dark or light text, whichever reads on the paper face. */
    val onFront: Color get() =
        if (paperFront.luminance() > 0.45f) Color(0xFF2A231C) else Color(0xFFFBF6EC)
    /**
     * Uses the same rule as onFront: a back face with luminance above 0.45 gets the dark text
     * color, otherwise the light one.
     */
    val onBack: Color get() =
        if (paperBack.luminance() > 0.45f) Color(0xFF2A231C) else Color(0xFFFBF6EC)
    /**
     * Chosen by the dark flag alone, not by the surface colors.
     */
    val success: Color get() =
        if (dark) Color(0xFF8FD19E) else Color(0xFF2E7D4F)
}
