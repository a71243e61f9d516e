/*
 * Builds the app's long-lived objects and wires them together once, at construction. Subscription
 * state switches ads on or off, and stored settings are pushed to analytics, sound and haptics
 * whenever they change. A process lifecycle observer tracks foreground time, which AdsController
 * reads through the foregroundMillis callback.
 */
package com.soltazo.unfolded

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.soltazo.unfolded.ads.AdsController
import com.soltazo.unfolded.analytics.GameAnalytics
import com.soltazo.unfolded.audio.Haptics
import com.soltazo.unfolded.audio.Sound
import com.soltazo.unfolded.billing.SubscriptionController
import com.soltazo.unfolded.data.LevelRepository
import com.soltazo.unfolded.data.SaveStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull

/** Manual DI container holding app-lifetime singletons. */
class AppGraph(app: Application) {
    // app-lifetime scope: dies with the process, never with an Activity
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * The store gets its own IO-dispatched scope so disk work stays off the main thread;
     * SupervisorJob keeps one failed child from cancelling the rest.
     */
    val store = SaveStore(app, CoroutineScope(SupervisorJob() + Dispatchers.IO))
    val levels = LevelRepository(app)
    val sound = Sound(app)
    val analytics = GameAnalytics(app)
    val subscription = SubscriptionController(app)
    /**
     * Property initializers run top to bottom, so ads must follow every collaborator it receives.
     */
    val ads = AdsController(app, store, sound, scope, ::foregroundMillis, analytics)

    /** Cumulative foreground time (app-wide).
     * Lifecycle owner callbacks fire on the main thread, so no locking needed. */
    private var foregroundTotal = 0L
    /**
     * Null while the process is in the background or has not yet started.
     */
    private var foregroundSince: Long? = null

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                foregroundSince = SystemClock.elapsedRealtime()
                sound.onForeground(true)
                subscription.start() // re-query on each return to foreground
            }

            override fun onStop(owner: LifecycleOwner) {
                // Example: a start at 1000 and a stop at 4000 add 3000 ms to the total.
                foregroundSince?.let { foregroundTotal += SystemClock.elapsedRealtime() - it }
                foregroundSince = null
                sound.onForeground(false)
            }
        })

        // Entitlement → ads kill-switch.
        scope.launch { subscription.state.collect { ads.setAdFree(it.active) } }

        // Settings → live collaborators (sound, analytics, haptics)
        scope.launch {
            // filterNotNull skips emissions until saved data exists, so collaborators never see a
            // null snapshot.
            store.data.filterNotNull().collect { s ->
                analytics.apply(s)
                sound.sfxOn = s.settings.sfx
                sound.musicOn = s.settings.music
                Haptics.enabled = s.settings.haptics
            }
        }
    }

    /**
     * Adds the still-running session, e.g. total 3000, since 5000, now 6500 gives 4500;
     * elapsedRealtime is monotonic and ignores wall-clock changes.
     */
    fun foregroundMillis(): Long =
        foregroundTotal + (foregroundSince?.let { SystemClock.elapsedRealtime() - it } ?: 0L)
}
