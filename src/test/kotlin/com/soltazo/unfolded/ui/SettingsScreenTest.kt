/*
 * The settings as a player meets them: each switch changes the save and what AppGraph feeds,
 * reset after confirmation brings back a new player's Desk, and a language choice is kept and
 * the next start speaks it.
 */
package com.soltazo.unfolded.ui

import com.soltazo.unfolded.AppDriver
import com.soltazo.unfolded.UnfoldedApp
import com.soltazo.unfolded.audio.Haptics
import com.soltazo.unfolded.data.AgeBand
import com.soltazo.unfolded.data.LevelRecord
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.data.Settings
import com.soltazo.unfolded.data.Stats
import com.soltazo.unfolded.i18n.AppLocale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SettingsScreenTest {
    @Test
    fun switchesResetAndLanguage() {
        AppDriver.leaveSave(SaveData(age = AgeBand.ADULT, levels = mapOf("c1-1" to LevelRecord(3, 1)), stats = Stats(solves = 3)))
        val app = AppDriver().start()
        val graph = (app.activity.application as UnfoldedApp).graph
        app.click("Settings")
        for (label in listOf("Sound effects", "Music", "Haptics", "Reduce motion", "Share usage data")) app.click(label)
        assertEquals(Settings(sfx = false, music = false, haptics = false, reduceMotion = true, analytics = false),
            graph.store.data.value!!.settings)
        assertFalse(graph.sound.sfxOn || graph.sound.musicOn || Haptics.enabled)

        app.click("Reset progress")
        app.click("Erase")
        assertEquals(SaveData(), graph.store.data.value)
        assertTrue(app.texts().toString(), app.has("0 of 360 stars") && app.has("Hints: 5"))

        app.click("Settings")
        app.click("Device language")
        // The pick recreates the activity, and Robolectric's recreate then fails to focus the new
        // window (a host fault); the choice is stored before that.
        runCatching { app.click("Português (Brasil)") }
        assertEquals("pt-BR", AppLocale.override(RuntimeEnvironment.getApplication()))
        val restarted = AppDriver().start()
        assertEquals(Locale("pt", "BR"), restarted.activity.resources.configuration.locales[0])
        assertTrue(restarted.texts().toString(), restarted.has("Fase 1"))
    }
}
