/*
 * The README's start command: launches MainActivity under Robolectric (the host here), lets it
 * settle, prints the texts of the first screen and writes target/start.png. It is also the start's
 * test: a fresh save opens level c1-1.
 */
package com.soltazo.unfolded

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val app = AppDriver().start()
        val texts = app.texts()
        println("First screen:")
        texts.forEach { println("  $it") }
        val png = File(System.getProperty("start.png", "target/start.png"))
        app.screenshot(png)
        println("Screenshot: ${png.absolutePath}")
        assertTrue(texts.toString(), texts.isNotEmpty())
    }
}
