/*
 * Lets callers pass a plain SaveData transform, which runs as a store update inside the supplied
 * launcher.
 */
package com.soltazo.unfolded.ui

import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.data.SaveData

/** Bundle of the store and a launcher for suspend calls. */
class Actions(
    private val graph: AppGraph,
    private val launch: (suspend () -> Unit) -> Unit,
) {
    fun update(transform: (SaveData) -> SaveData) = launch { graph.store.update(transform) }
}
