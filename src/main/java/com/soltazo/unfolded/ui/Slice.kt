/*
 * Immutable value, color and label triple, compared by content as a data class.
 */
package com.soltazo.unfolded.ui

import androidx.compose.ui.graphics.Color

data class Slice(val value: Int, val color: Color, val label: String)
