/*
 * Wraps a hint request as a no-argument callable: the constructor captures the session, save data,
 * scope, both flag states, graph, id and actions, and each call forwards them unchanged to
 * requestHint.
 */
package com.soltazo.unfolded.ui.screens

import androidx.compose.runtime.MutableState
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.game.GameSession
import com.soltazo.unfolded.ui.Actions
import kotlinx.coroutines.CoroutineScope

internal class RequestHintAction(
    private val session: GameSession,
    private val save: SaveData,
    private val scope: CoroutineScope,
    private val noPath: MutableState<Boolean>,
    private val outOfHints: MutableState<Boolean>,
    private val graph: AppGraph,
    private val id: String,
    private val actions: Actions,
) : () -> Unit {
    /**
     * Keeps no result between calls, so every invocation issues a fresh request.
     */
    override fun invoke() {
        requestHint(session, save, scope, noPath, outOfHints, graph, id, actions)
    }
}
