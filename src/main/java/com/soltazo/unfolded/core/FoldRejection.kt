/*
 * Reasons a fold attempt can be refused, reported through FoldResult.
 */
package com.soltazo.unfolded.core

/**
 * Why a fold didn't work. [FoldResult.rejection] is null when it did.
 */
enum class FoldRejection {

    BAD_LINE,

    NOTHING_MOVES,

    NOTHING_STAYS,

    OFF_DESK,

    PINNED,

    TAPED,
}
