/*
 * Lists each sound effect with its raw resource and a base volume; Sound loads every entry into
 * its SoundPool and scales this volume when playing.
 */
package com.soltazo.unfolded.audio

import com.soltazo.unfolded.R

enum class Sfx(val res: Int, val volume: Float = 1f) {
    TICK(R.raw.crease_tick, 0.45f),
    LIFT(R.raw.fold_lift, 0.6f),
    LAND(R.raw.fold_land, 0.65f),
    UNDO(R.raw.undo, 0.6f),
    REJECT(R.raw.reject, 0.7f),
    TAP(R.raw.tap, 0.4f),
    STAMP(R.raw.stamp, 0.55f),
    STAR1(R.raw.star1, 0.7f),
    STAR2(R.raw.star2, 0.7f),
    STAR3(R.raw.star3, 0.75f),
    SOLVE(R.raw.solve, 0.75f),
    HINT(R.raw.hint, 0.6f),
    REWARD(R.raw.reward, 0.7f),
}
