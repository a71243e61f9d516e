/*
 * Maps each Haptic kind to a platform haptic constant and plays it on the given view, unless the
 * global enabled switch is off.
 */
package com.soltazo.unfolded.audio

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

object Haptics {
    var enabled = true

    fun perform(view: View, kind: Haptic) {
        if (!enabled) return
        val constant = when (kind) {
            Haptic.TICK -> HapticFeedbackConstants.CLOCK_TICK
            // CONFIRM and REJECT exist only from API 30, so older devices fall back to older
            // constants.
            Haptic.FOLD ->
                if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.CONFIRM
                else HapticFeedbackConstants.KEYBOARD_TAP
            Haptic.REJECT ->
                if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.REJECT
                else HapticFeedbackConstants.LONG_PRESS
            Haptic.SUCCESS -> {
                if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.CONFIRM
                else HapticFeedbackConstants.LONG_PRESS
            }
            Haptic.TAP -> HapticFeedbackConstants.VIRTUAL_KEY
        }
        view.performHapticFeedback(constant)
        // Success plays a second, lighter tick 120 ms after the first.
        if (kind == Haptic.SUCCESS) {
            view.postDelayed({ view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK) }, 120)
        }
    }
}
