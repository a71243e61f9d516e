/*
 * Holds one shared no-op RowScope composable lambda for empty row slots.
 */
package com.soltazo.unfolded.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletons {
    /** Empty row content. */
    val emptyRowContent: @Composable RowScope.() -> Unit = {}
}
