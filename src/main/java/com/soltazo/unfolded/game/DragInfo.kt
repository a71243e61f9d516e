package com.soltazo.unfolded.game

import androidx.compose.ui.geometry.Offset
import com.soltazo.unfolded.core.Axis
import com.soltazo.unfolded.core.Fold
import com.soltazo.unfolded.core.FoldRejection

/** State of the drag gesture in progress. */
data class DragInfo(
    val start: Offset,
    val current: Offset,
    val axis: Axis? = null,
    val fold: Fold? = null,
    val legal: Boolean = false,
    val rejection: FoldRejection? = null,
    /** Fold amount before snapping. */
    val raw: Float = 0f,
    /** Whether the drag has lifted. */
    val lifted: Boolean = false,
)
