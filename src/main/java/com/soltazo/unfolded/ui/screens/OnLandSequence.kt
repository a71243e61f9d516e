/*
 * As a suspend function it must run in a coroutine; cancelling that coroutine during a delay stops
 * the sequence before the results flag is set.
 */
package com.soltazo.unfolded.ui.screens

import android.view.View
import androidx.compose.runtime.MutableState
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.audio.Haptic
import com.soltazo.unfolded.audio.Haptics
import com.soltazo.unfolded.audio.Sfx
import kotlinx.coroutines.delay

/* After landing: success haptic, then the SOLVE sound, then a pause before the results are shown. */
suspend fun onLandSequence(
    view: View,
    graph: AppGraph,
    reduceMotion: Boolean,
    showResults: MutableState<Boolean>,
) {
    delay(160)
    Haptics.perform(view, Haptic.SUCCESS)
    delay(380)
    graph.sound.play(Sfx.SOLVE)
    // The total wait is 160+380+300 = 840 ms with reduced motion, and 160+380+750 = 1290 ms
    // without.
    delay(if (reduceMotion) 300 else 750)
    showResults.value = true
}
