/*
 * The bundled level files: every campaign and daily level loads through LevelRepository and its
 * authored solution folds to a target; the campaign is 8 chapters of 15 levels with ids c<ch>-<i>.
 */
package com.soltazo.unfolded.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LevelDataTest {
    private val repo = LevelRepository(RuntimeEnvironment.getApplication())

    @Test
    fun everyLevelLoadsAndComputesItsTarget() {
        val chapters = repo.campaign.chapters
        assertEquals((1..8).toList(), chapters.map { it.number })
        for (chapter in chapters) {
            assertEquals((1..15).map { "c${chapter.number}-$it" }, chapter.levels.map { it.id })
            chapter.levels.forEach { it.target }
        }
        assertTrue(repo.daily.levels.isNotEmpty())
        repo.daily.levels.forEach { it.target }
        assertEquals("c2-1", repo.level("c2-1")?.id)
        assertEquals("daily:20000", repo.level("daily:20000")?.id)
        assertNull(repo.level("c9-1"))
    }
}
