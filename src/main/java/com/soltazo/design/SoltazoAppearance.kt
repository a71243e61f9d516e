package com.soltazo.design

import androidx.compose.ui.graphics.Color

/** The shared design layer's colours, as a product's theme maps them. */
data class SoltazoAppearance(
    val primary: Color,
    val onPrimary: Color,
    val accentHover: Color,
    val accentPressed: Color,
    val workspace: Color,
    val surfaceRaised: Color,
    val surfaceSunken: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val border: Color,
    val divider: Color,
    val focused: Color,
    val isDark: Boolean,
)
