/*
 * Gives the board one listener type for play events, so a caller overrides only the callbacks it
 * needs.
 */
package com.soltazo.unfolded.game

import com.soltazo.unfolded.core.Fold
import com.soltazo.unfolded.core.FoldRejection

/**
 * Callbacks the board fires during play; every handler does nothing by default.
 */
interface BoardEvents {
    fun onTick() {}
    fun onLift() {}
    fun onLand(fold: Fold, solved: Boolean) {}
    fun onReject(reason: FoldRejection) {}
}
