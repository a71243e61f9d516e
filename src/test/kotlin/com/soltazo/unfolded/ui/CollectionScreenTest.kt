/*
 * The collection as a player meets it: an achievement earned by solving shows, a locked theme
 * cannot be chosen, and an unlocked one is saved and recolours the app.
 */
package com.soltazo.unfolded.ui

import com.soltazo.unfolded.AppDriver
import com.soltazo.unfolded.UnfoldedApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CollectionScreenTest {
    @Test
    fun solvingEarnsAnAchievementAndOnlyUnlockedThemesRecolour() {
        val app = AppDriver().start()
        val graph = (app.activity.application as UnfoldedApp).graph
        app.click("Got it")
        app.drag("Paper covering", 5, 0, 2, 3f, 0f)
        app.realTime()
        app.click("Next")
        app.click("Back")
        app.click("Collection")
        assertTrue(app.texts().toString(), app.has("First Crease") && app.has("Clear folio 1 to unlock"))
        assertEquals(setOf("first_fold"), graph.store.data.value!!.achievements)

        val before = app.bitmap().getPixel(4, 300)
        app.click("Kraft")
        assertEquals("", graph.store.data.value!!.theme)
        app.click("Walnut")
        assertEquals("walnut", graph.store.data.value!!.theme)
        assertNotEquals(before, app.bitmap().getPixel(4, 300))
    }
}
