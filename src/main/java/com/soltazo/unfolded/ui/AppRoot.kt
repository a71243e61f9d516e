/*
 * Hosts the app's navigation graph and overlays a one-time age prompt on top of it. AppRoot picks
 * the start route once from the save, builds a shared Actions object whose work runs in the
 * composition's coroutine scope, and hands graph, save, actions and the nav controller to each
 * screen. It watches the current back stack entry so that the age prompt appears only on the home
 * routes. toDesk lets screens return to the Desk whether or not it is already on the back stack.
 */
package com.soltazo.unfolded.ui

import androidx.activity.compose.LocalActivity
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.data.AgeBand
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.ui.screens.AgeGate
import com.soltazo.unfolded.ui.screens.CollectionScreen
import com.soltazo.unfolded.ui.screens.DailyScreen
import com.soltazo.unfolded.ui.screens.DeskScreen
import com.soltazo.unfolded.ui.screens.FolioScreen
import com.soltazo.unfolded.ui.screens.FoliosScreen
import com.soltazo.unfolded.ui.screens.HelpScreen
import com.soltazo.unfolded.ui.screens.LevelScreen
import com.soltazo.unfolded.ui.screens.SettingsScreen
import com.soltazo.unfolded.ui.screens.StatsScreen
import kotlinx.coroutines.launch

/**
 * App-level navigation + the age gate. `startDestination` is level 1 for a fresh save and
 * the Desk otherwise; the one-time age prompt is overlaid over the current body only after
 * 3 solves.
 */
@Composable
fun AppRoot(graph: AppGraph, save: SaveData) {
    val nav  = rememberNavController()
    val scope = rememberCoroutineScope()
    // Keyed on graph, so Actions is rebuilt only when graph changes; each block runs in this
    // scope, which is cancelled when AppRoot leaves composition.
    val actions = remember(graph) { Actions(graph) { block -> scope.launch { block() } } }
    // With no Activity, AppRoot returns before composing anything, so neither the NavHost nor the
    // prompt is shown.
    val activity = LocalActivity.current ?: return      // ads need a foreground Activity

    // a fresh save opens straight into level 1; with any progress the Desk comes first
    val fresh = remember { save.levels.isEmpty() && save.stats.solves == 0L }
    val start = if (fresh) Routes.level("c1-1") else Routes.DESK

    // Read as state, so every navigation recomposes this body and refreshes route for the prompt
    // check below.
    val back by nav.currentBackStackEntryAsState()
    // This is the route pattern, not the filled-in path: opening folio 3 yields "folio/{n}", which
    // is why the home check compares against patterns.
    val route = back?.destination?.route

    // one seam carries the in-game "reduce motion" setting to every screen.
    CompositionLocalProvider(LocalReduceMotion provides save.settings.reduceMotion) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Every forward and back navigation fades in over 220 ms and fades out over 180 ms.
            NavHost(
                navController      = nav,
                startDestination   = start,
                enterTransition    = { fadeIn(tween(220)) },
                exitTransition     = { fadeOut(tween(180)) },
                popEnterTransition = { fadeIn(tween(220)) },
                popExitTransition  = { fadeOut(tween(180)) },
            ) {
                composable(Routes.DESK) { DeskScreen(graph, save, nav) }
                composable(Routes.FOLIOS) { FoliosScreen(graph, save, nav) }
                // A missing or non-numeric argument falls back to folio 1; for example, "folio/x"
                // opens FolioScreen with n = 1.
                composable(Routes.FOLIO) { entry ->
                    val n = entry.arguments?.getString("n")?.toIntOrNull() ?: 1
                    FolioScreen(graph, save, nav, n)
                }
                // A missing id falls back to "c1-1", and firstRun is true only for that level on a
                // save that was fresh when AppRoot first composed.
                composable(Routes.LEVEL) { entry ->
                    val id = entry.arguments?.getString("id") ?: "c1-1"
                    LevelScreen(
                        graph, save, actions, nav, id,
                        firstRun = fresh && id == "c1-1",
                    )
                }
                composable(Routes.DAILY)      { DailyScreen(graph, save, actions, nav) }
                composable(Routes.COLLECTION) { CollectionScreen(graph, save, actions, nav) }
                composable(Routes.STATS)      { StatsScreen(graph, save, nav) }
                composable(Routes.SETTINGS)   { SettingsScreen(graph, save, actions, nav) }
                composable(Routes.HELP)       { HelpScreen(graph, nav) }
            }

            // one-time age prompt over the Desk / Folios / Folio only, after 3 solves.
            // It goes away for good once answered (a band is set, or it is dismissed).
            val atHome = route == Routes.DESK || route == Routes.FOLIO || route == Routes.FOLIOS
            // For example, with no age, the prompt not dismissed, 3 solves and the route "folios",
            // it shows; with 2 solves, or on "stats", it stays hidden.
            val showAgePrompt = save.age == null && !save.agePromptDismissed &&
                save.stats.solves >= 3 && atHome
            if (showAgePrompt) {
                // Picking a band saves it and starts ads with that band, while dismissing only
                // sets the flag, so ads are not started from here.
                AgeGate(
                    onDismiss = { actions.update { d -> d.copy(agePromptDismissed = true) } },
                    onAnswer = { band: AgeBand ->
                        actions.update { d -> d.copy(age = band) }
                        graph.ads.start(activity, band)
                    },
                )
            }
        }
    }
}

/** Returns to the Desk, navigating there afresh when it isn't on the back stack. */
fun NavHostController.toDesk() {
    // popBackStack returns false when "desk" is not on the stack, as after a fresh save starts at
    // level 1; the navigate call then applies popUpTo(0) before opening the Desk.
    if (!popBackStack(Routes.DESK, inclusive = false)) {
        navigate(Routes.DESK) { popUpTo(0) }
    }
}
