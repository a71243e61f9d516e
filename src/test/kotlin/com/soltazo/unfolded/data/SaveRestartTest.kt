/*
 * The save across a restart: a save file left by an earlier run is read at start, shows on the Desk
 * and feeds the switches, a new write reaches the file, a corrupt file gives a new player's save,
 * and the language comes from the saved code or else the device.
 */
package com.soltazo.unfolded.data

import com.soltazo.unfolded.AppDriver
import com.soltazo.unfolded.UnfoldedApp
import com.soltazo.unfolded.i18n.AppLocale
import kotlinx.coroutines.runBlocking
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
class SaveRestartTest {
    private val saveFile = AppDriver.saveFile

    private fun readSave() = runBlocking { saveFile.inputStream().use { SaveSerializer.readFrom(it) } }

    @Test
    fun saveFromAnEarlierRunShowsOnTheDeskAndNewWritesReachTheFile() {
        val earlier = SaveData(
            levels = mapOf("c1-1" to LevelRecord(3, 1), "c1-2" to LevelRecord(2, 3)),
            hints = 7, age = AgeBand.ADULT, settings = Settings(sfx = false), stats = Stats(solves = 2),
        )
        AppDriver.leaveSave(earlier)
        val app = AppDriver().start()
        assertTrue(app.texts().toString(), app.has("Hints: 7") && app.has("5 of 360 stars") && app.has("Level 3 of 15"))
        val graph = (app.activity.application as UnfoldedApp).graph
        assertFalse(graph.sound.sfxOn)

        runBlocking { graph.store.update { it.copy(hints = 9) } }
        app.settle()
        assertTrue(app.has("Hints: 9"))
        assertEquals(earlier.copy(hints = 9), readSave())
    }

    @Test
    fun corruptSaveFileGivesANewPlayer() {
        saveFile.writeText("{not json")
        val app = AppDriver().start()
        assertTrue(app.texts().toString(), app.has("Level 1") && app.has("Folds: 0"))
        assertEquals(SaveData(), readSave())
    }

    @Test
    fun languageComesFromTheSavedCodeElseTheDevice() {
        val context = RuntimeEnvironment.getApplication()
        AppLocale.setOverride(context, "pt-BR")
        val app = AppDriver().start()
        assertEquals(Locale("pt", "BR"), app.activity.resources.configuration.locales[0])

        AppLocale.setOverride(context, "xx")
        Locale.setDefault(Locale.forLanguageTag("zh-TW"))
        assertEquals("zh-Hant", AppLocale.resolve(context).code)
    }
}
