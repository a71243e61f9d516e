/*
 * Drives the app as a user does under Robolectric: MainActivity is launched through the real
 * Application, the main looper and the worker threads (DataStore, ads) are let run, and the Compose
 * semantics tree is read for texts and clicked through its actions.
 */
package com.soltazo.unfolded

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.data.SaveSerializer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

class AppDriver {
    val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)
    val activity: MainActivity get() = controller.get()

    companion object {
        /** Where the app keeps its save; known before the app is created under @LazyApplication. */
        val saveFile: File get() = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.soltazo.unfolded-dataDir")
            .resolve("files/datastore/unfolded_save.json").toFile().also { it.parentFile.mkdirs() }

        /** Leaves [save] as an earlier run would have, for an app that is not yet created. */
        fun leaveSave(save: SaveData) =
            saveFile.writeBytes(ByteArrayOutputStream().also { runBlocking { SaveSerializer.writeTo(save, it) } }.toByteArray())
    }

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

    /**
     * The player leaves the app and comes back. Ads start on a start that finds the save loaded,
     * which the first start may not, so tests of ads begin with this.
     */
    fun leaveAndReturn() {
        controller.pause().stop()
        controller.restart().start().resume()
        realTime()
    }

    /** Fails, listing the screen, unless every one of [texts] is on screen. */
    fun shows(vararg texts: String) = assertTrue(texts().toString(), texts.all { has(it) })

    /** Lets the main looper, the frame clock and worker threads run for [millis] of app time. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun settle(millis: Long = 3000) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0) {
            Thread.sleep(5)
            looper.idleFor(Duration.ofMillis(50))
            // The host's window never turns visible, so after the first frame no view traversal
            // lays out what a navigation composes; lay it out as the frame would.
            roots().forEach { it.measureAndLayoutForTest() }
            left -= 50
        }
    }

    /** The activity's window and any dialog windows over it, as the window manager holds them. */
    private fun windows(): List<View> = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").toList()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun roots(): List<ViewRootForTest> = windows().flatMap(::views).filterIsInstance<ViewRootForTest>()

    fun nodes(): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        roots().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun words(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** Every text and content description on screen, in tree order, then the texts of plain views. */
    fun texts(): List<String> = nodes().flatMap(::words) +
        windows().flatMap(::views).filterIsInstance<TextView>().map { it.text.toString() }

    fun has(text: String): Boolean = texts().any { it.contains(text) }

    /**
     * Clicks the innermost clickable node that holds, or sits above, a node showing [text]: exactly
     * where one does, else as part of a longer text.
     */
    fun click(text: String, settleMillis: Long = 2000) {
        val all = nodes()
        val target = all.firstOrNull { n -> text in words(n) } ?: all.firstOrNull { n -> words(n).any { it.contains(text) } }
            ?: error("no \"$text\" on screen: ${texts()}")
        var n: SemanticsNode? = target
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        val action = (n ?: error("\"$text\" is not clickable")).config[SemanticsActions.OnClick].action
        // A tap on a disabled control does nothing, as accessibility services refuse it too.
        if (SemanticsProperties.Disabled !in n.config) action!!.invoke()
        settle(settleMillis)
    }

    /**
     * Drags a finger across the board whose description holds [board], an [n]×[n] grid, from the
     * centre of cell ([fromX], [fromY]) by ([byX], [byY]) cells, then lifts it.
     */
    fun drag(board: String, n: Int, fromX: Int, fromY: Int, byX: Float, byY: Float) {
        val node = nodes().first { n2 -> words(n2).any { it.contains(board) } }
        val bounds = node.boundsInWindow
        val inset = bounds.width * 0.03f
        val cell = (bounds.width - 2 * inset) / n
        val x0 = bounds.left + inset + (fromX + 0.5f) * cell
        val y0 = bounds.top + inset + (fromY + 0.5f) * cell
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, y: Float) {
            val event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, y, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
            settle(50)
        }
        send(MotionEvent.ACTION_DOWN, x0, y0)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, x0 + byX * cell * step / 10, y0 + byY * cell * step / 10)
        send(MotionEvent.ACTION_UP, x0 + byX * cell, y0 + byY * cell)
        settle()
    }

    /**
     * Lets [millis] pass on the real clock as on the looper's, for the delays that run off the
     * looper: a solve's landing sequence and a rejection's timeout.
     */
    fun realTime(millis: Long = 2100) = repeat((millis / 50).toInt()) { Thread.sleep(50); settle(50) }

    /** The screen as drawn; the test class needs GraphicsMode NATIVE for real pixels. */
    fun bitmap(): Bitmap {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun screenshot(file: File) {
        val bitmap = bitmap()
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
