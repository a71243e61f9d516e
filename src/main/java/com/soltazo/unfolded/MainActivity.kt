/*
 * Hosts the app's Compose UI: the base context is wrapped by AppLocale, the splash screen stays up
 * while the store's data value is null, and the loaded save then picks the desk theme and feeds
 * AppRoot. The theme's dark flag sets transparent status and navigation bar styles. Each onStart
 * passes the save's age to the ads object.
 */
package com.soltazo.unfolded

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.ComponentActivity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.soltazo.unfolded.i18n.AppLocale
import com.soltazo.unfolded.ui.AppRoot
import com.soltazo.unfolded.ui.theme.DeskThemes
import com.soltazo.unfolded.ui.theme.UnfoldedTheme

/**
 * Single activity hosting the whole app. Until the first save is read the
 * AppRoot is not composed, and the splash screen stays on screen.
 *
 * Edge-to-edge is enabled explicitly with bar contrast derived from the
 * active desk theme.
 */
class MainActivity : ComponentActivity() {
    /**
     * Read through the Application on every access, so it depends on UnfoldedApp.onCreate having
     * already set graph.
     */
    private val graph get() = (application as UnfoldedApp).graph

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLocale.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)
        // The splash is released only once the store's data value becomes non-null.
        splash.setKeepOnScreenCondition { graph.store.data.value == null }
        setContent {
            val save by graph.store.data.collectAsState(initial = null)
            val systemDark = isSystemInDarkTheme()
            val desk = DeskThemes.byKey(save?.theme ?: "", systemDark)
            // Keyed on desk.dark, so the bar styles are re-applied only when the theme flips
            // between light and dark, not on every recomposition.
            LaunchedEffect(desk.dark) {
                val style = if (desk.dark) SystemBarStyle.dark(Color.TRANSPARENT)
                            else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
                enableEdgeToEdge(statusBarStyle = style, navigationBarStyle = style)
            }
            UnfoldedTheme(desk) {
                // Until save is non-null, the theme wraps nothing.
                save?.let { AppRoot(graph, it) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // If the save has not loaded yet, ads are not started on this start.
        graph.store.data.value?.let { graph.ads.start(this, it.age) }
    }
}
