/*
 * Bundles the arguments for moving past a level into a no-argument callable, so a handler can hold
 * one object and call goNext later.
 */
package com.soltazo.unfolded.ui.screens

import android.app.Activity
import androidx.navigation.NavHostController
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.core.Level

internal class GoNextAction(
    private val graph: AppGraph,
    private val isDaily: Boolean,
    private val level: Level,
    private val activity: Activity,
    private val nav: NavHostController,
    private val id: String,
) : () -> Unit {
    override fun invoke() {
        goNext(graph, isDaily, level, activity, nav, id)
    }
}
