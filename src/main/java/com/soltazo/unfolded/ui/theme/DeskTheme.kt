/*
 * Holds a desk palette as an immutable data class and derives further colors from it: the edge and
 * success colors follow the dark flag, and each paper face's text color follows that face's
 * luminance.
 */
package com.soltazo.unfolded.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.soltazo.design.SoltazoAppearance
import com.soltazo.unfolded.R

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

/*
 * Defines the app's typography and turns a desk palette into a Material 3 colour scheme and into
 * the shared design layer's appearance. UnfoldedTheme picks Material's dark or light default
 * scheme from the desk's dark flag and overrides the slots it maps. It then publishes the desk
 * through LocalDesk and wraps content in MaterialTheme with UnfoldedType, so descendants can read
 * either the raw palette or the Material slots. LocalDesk yields linen when no UnfoldedTheme is
 * above the reader. soltazoAppearance maps the same desk fields onto SoltazoAppearance and derives
 * hover, pressed and divider colours with Color.copy(alpha = …), which sets alpha outright rather
 * than scaling it: a half-transparent accent still becomes 0.9 for hover.
 */

/** Literata for display/prose headings, system sans for UI. */
val Literata = FontFamily(
    Font(R.font.literata, FontWeight.Normal),
    Font(R.font.literata, FontWeight.SemiBold),
    Font(R.font.literata, FontWeight.Bold),
)

/**
 * Only the display, headline and titleLarge styles name Literata; titleMedium, body and label
 * styles set no fontFamily and so use Typography's default family, and any slot not listed here
 * keeps its Material default.
 */
val UnfoldedType = Typography(
    displayLarge = TextStyle(fontFamily = Literata, fontWeight = FontWeight.SemiBold, fontSize = 44.sp, lineHeight = 50.sp, letterSpacing = (-0.5).sp),
    displaySmall = TextStyle(fontFamily = Literata, fontWeight = FontWeight.SemiBold, fontSize = 30.sp, lineHeight = 36.sp),
    headlineMedium = TextStyle(fontFamily = Literata, fontWeight = FontWeight.SemiBold, fontSize = 24.sp, lineHeight = 30.sp),
    titleLarge = TextStyle(fontFamily = Literata, fontWeight = FontWeight.SemiBold, fontSize = 20.sp, lineHeight = 26.sp),
    titleMedium = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 16.sp, lineHeight = 22.sp),
    bodyLarge = TextStyle(fontSize = 16.sp, lineHeight = 23.sp),
    bodyMedium = TextStyle(fontSize = 14.sp, lineHeight = 20.sp),
    labelLarge = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 15.sp, letterSpacing = 0.2.sp),
    labelMedium = TextStyle(fontWeight = FontWeight.Medium, fontSize = 12.sp, letterSpacing = 0.4.sp),
)

/** Carries the active desk palette down the tree. */
val LocalDesk = staticCompositionLocalOf { DeskThemes.linen }

/** Maps a [DeskTheme] onto Material 3 slots so every M3 component lands on the active theme. */
@Composable
fun UnfoldedTheme(desk: DeskTheme, content: @Composable () -> Unit) {
    // Starting from the matching default scheme keeps every slot not overridden below, such as the
    // error and tertiary colours, in line with the desk's brightness.
    val scheme = if (desk.dark) darkColorScheme() else lightColorScheme()
    // Several slots share one desk colour: text feeds secondary, onBackground and onSurface, line
    // feeds both outlines, surface also fills onSecondary and surfaceContainerHigh, and
    // surfaceHigh fills surfaceVariant and surfaceContainerHighest.
    val colors = scheme.copy(
        primary = desk.accent,
        onPrimary = desk.onAccent,
        secondary = desk.text,
        onSecondary = desk.surface,
        background = desk.deskBottom,
        onBackground = desk.text,
        surface = desk.surface,
        onSurface = desk.text,
        surfaceVariant = desk.surfaceHigh,
        onSurfaceVariant = desk.muted,
        outline = desk.line,
        outlineVariant = desk.line,
        surfaceContainerHigh = desk.surface,
        surfaceContainerHighest = desk.surfaceHigh,
    )
    // LocalDesk is a static local, so providing a different desk recomposes the whole content
    // rather than only the composables that read it.
    CompositionLocalProvider(LocalDesk provides desk) {
        MaterialTheme(colorScheme = colors, typography = UnfoldedType, content = content)
    }
}

/** Builds the shared design layer's [SoltazoAppearance] from this desk. */
fun DeskTheme.soltazoAppearance() = SoltazoAppearance(
    primary = accent,
    onPrimary = onAccent,
    accentHover = accent.copy(alpha = 0.9f),
    accentPressed = accent.copy(alpha = 0.8f),
    workspace = deskBottom,
    surfaceRaised = surface,
    surfaceSunken = surfaceHigh,
    textPrimary = text,
    textSecondary = muted,
    border = line,
    divider = line.copy(alpha = 0.6f),
    focused = accent,
    isDark = dark,
)
