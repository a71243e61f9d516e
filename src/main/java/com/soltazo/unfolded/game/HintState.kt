package com.soltazo.unfolded.game

import com.soltazo.unfolded.core.Fold

/** Remembered hint for one history position. */
data class HintState(val fold: Fold, val tier: Int, val forHistory: Int)
