/*
 * Drives the app as a user does under Robolectric: MainActivity is launched through the real
 * Application, the main looper and the worker threads (DataStore, ads) are let run, and the Compose
 * semantics tree is read for texts and clicked through its actions.
 */
package com.soltazo.unfolded

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

class AppDriver {
    val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)
    val activity: MainActivity get() = controller.get()

    fun start(): AppDriver {
        // The desk's ambient clock asks for a frame on every frame; a paused Choreographer only
        // delivers frames as the looper's clock moves, so idling the looper ends.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Compose's UI dispatchers live on from an earlier test in this JVM, but the runs they had
        // posted went with that test's looper queue; clear their flags and post their queues again.
        for (context in listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)) {
            val dispatcher = context[ContinuationInterceptor] as AndroidUiDispatcher
            ReflectionHelpers.setField(dispatcher, "scheduledTrampolineDispatch", false)
            ReflectionHelpers.setField(dispatcher, "scheduledFrameDispatch", false)
            dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
        }
        controller.setup()
        // The splash stays while the save is read on a worker thread, which may take a while.
        val store = (activity.application as UnfoldedApp).graph.store
        val until = System.currentTimeMillis() + 20_000
        while (store.data.value == null && System.currentTimeMillis() < until) settle(100)
        settle()
        return this
    }

    /** Lets the main looper, the frame clock and worker threads run for [millis] of app time. */
    fun settle(millis: Long = 3000) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0) {
            Thread.sleep(5)
            looper.idleFor(Duration.ofMillis(50))
            left -= 50
        }
    }

    private fun roots(view: View = activity.window.decorView): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun nodes(): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        roots().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun words(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** Every text and content description on screen, in tree order. */
    fun texts(): List<String> = nodes().flatMap(::words)

    fun has(text: String): Boolean = texts().any { it.contains(text) }

    /** Clicks the innermost clickable node that holds, or sits above, a node showing [text]. */
    fun click(text: String, settleMillis: Long = 2000) {
        val all = nodes()
        val target = all.firstOrNull { n -> words(n).any { it.contains(text) } }
            ?: error("no \"$text\" on screen: ${texts()}")
        var n: SemanticsNode? = target
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        val action = (n ?: error("\"$text\" is not clickable")).config[SemanticsActions.OnClick].action
        action!!.invoke()
        settle(settleMillis)
    }

    fun screenshot(file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
