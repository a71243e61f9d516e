package com.soltazo.unfolded.core

/**
 * What happened when a fold was attempted.
 */
data class FoldResult(

    /** The sheet afterwards. */
    val paper: Paper?,

    /** Why the fold was rejected, or null if it happened. */
    val rejection: FoldRejection? = null,

    /** How many layers moved in the fold. */
    val movedLayers: Int = 0,
)
