/*
 * Renders puzzle paper cells onto a Compose DrawScope from a DeskTheme palette. stack draws one
 * cell's pile, calling hatch for a back face and glyph (which builds stars through star), then
 * measures and draws the layer count with the injected TextMeasurer. pin and tape add overlays,
 * and positionsOf maps sheet cells to board positions. Drawing members are DrawScope extensions,
 * so callers need a draw scope and this painter in scope, e.g. with(painter) { stack(...) }. Sizes
 * scale from rect.width, and each colour's alpha is multiplied by the caller's alpha so a whole
 * stack fades together.
 */
package com.soltazo.unfolded.game

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

import com.soltazo.unfolded.core.Face
import com.soltazo.unfolded.core.Paper
import com.soltazo.unfolded.core.SheetSpec
import com.soltazo.unfolded.ui.theme.DeskTheme
import com.soltazo.unfolded.ui.theme.Literata

/**
 * Draws paper cells — layered stacks, printed glyphs, layer counts, pins and
 * tape strips — in a [DeskTheme]'s palette.
 */
class PaperPainter(
    val desk: DeskTheme,
    private val textMeasurer: TextMeasurer,
) {
    /**
     * Any face other than FRONT gets the back-side paper and ink colours.
     */
    fun faceColor(face: Face) = if (face == Face.FRONT) desk.paperFront else desk.paperBack
    fun onFace(face: Face) = if (face == Face.FRONT) desk.onFront else desk.onBack

    /**
     * Draw a cell's layer stack with its top face: up to four lower layers
     * hinted below it, the glyph, and the layer count. A height-1 cell never
     * shows a number unless [emphasis].
     */
    fun DrawScope.stack(
        rect: Rect,
        height: Int,
        topFace: Face,
        glyph: Int,
        showCount: Boolean,
        emphasis: Boolean = false,
        alpha: Float = 1f,
    ) {
        // A zero or negative height draws nothing, leaving the background visible.
        if (height <= 0) return
        val s = rect.width
        val radius = CornerRadius(s * 0.06f)
        // Per-layer offset: for a 100 px cell tuck is 3.5 px, so the fourth hinted layer sits 14
        // px down and right.
        val tuck = s * 0.035f
        // Lower layers peek out below and to the right of the top one.
        for (i in min(height - 1, 4) downTo 1) {
            // Counting down paints the farthest layer first so nearer ones cover it; height 7
            // gives i = 4..1, never more than four hints. Each hint is an edge-coloured rect at
            // the full offset.
            drawRoundRect(
                color = desk.paperEdge.copy(alpha = desk.paperEdge.alpha * alpha),
                topLeft = rect.topLeft + Offset(i * tuck, i * tuck),
                size = rect.size, cornerRadius = radius)
            // A front-colour rect half a tuck up-left covers most of the edge rect, leaving a thin
            // edge line along its lower-right side.
            drawRoundRect(
                color = faceColor(Face.FRONT).copy(alpha = 0.92f * alpha),
                topLeft = rect.topLeft + Offset(i * tuck - tuck * 0.5f, i * tuck - tuck * 0.5f),
                size = rect.size, cornerRadius = radius)
        }
        // The top face is painted last among the fills so it hides the hinted layers.
        drawRoundRect(color = faceColor(topFace).copy(alpha = alpha),
            topLeft = rect.topLeft, size = rect.size, cornerRadius = radius)
        if (topFace == Face.BACK) {
            hatch(rect, onFace(topFace).copy(alpha = 0.16f * alpha))
        }
        // The outline is stroked after the hatching so the hatch lines never cover the border.
        drawRoundRect(color = desk.line.copy(alpha = 0.9f * alpha),
            topLeft = rect.topLeft, size = rect.size, cornerRadius = radius,
            style = Stroke(width = s * 0.018f))
        if (glyph > 0) glyph(rect, glyph, onFace(topFace).copy(alpha = 0.85f * alpha))
        if (showCount && (height > 1 || emphasis)) {
            // s * 0.3 / density gives the size in dp units, used as sp, so at default font scale
            // the text is 30% of the cell width in pixels.
            val style = TextStyle(color = onFace(topFace).copy(alpha = alpha),
                fontSize = (s * 0.3f / density).sp, fontWeight = FontWeight.SemiBold,
                fontFamily = Literata)
            val measured = textMeasurer.measure(height.toString(), style)
            // With a glyph the count goes to the top-left corner, otherwise
            // it is centred in the cell.
            val at = if (glyph > 0) rect.topLeft + Offset(s * 0.10f, s * 0.04f) else
                rect.center - Offset(measured.size.width / 2f, measured.size.height / 2f)
            drawText(measured, topLeft = at)
        }
    }

    /** Diagonal hatching clipped to a cell's rounded rect — the back-face cue. */
    fun DrawScope.hatch(rect: Rect, color: Color) {
        // The clip uses the same 0.06 corner radius as stack, so hatch lines stop at the rounded
        // corners.
        val clip = Path().apply {
            addRoundRect(RoundRect(rect, CornerRadius(rect.width * 0.06f)))
        }
        clipPath(clip, ClipOp.Intersect) {
            val step = rect.width / 6f
            // Starting one height left of the cell lets the first diagonal, which rises over a
            // horizontal run of one height, end at the top-left corner. With step width/6, a 60 px
            // square gets lines every 10 px from x = -60.
            var x = rect.left - rect.height
            while (x < rect.right) {
                drawLine(color, Offset(x, rect.bottom), Offset(x + rect.height, rect.top),
                    strokeWidth = rect.width * 0.03f)
                x += step
            }
        }
    }

    /** The printed symbol: 1 = star, 2 = crescent, anything else = diamond. */
    fun DrawScope.glyph(rect: Rect, glyph: Int, color: Color) {
        val c = rect.center
        val r = rect.width * 0.24f
        when (glyph) {
            1 -> drawPath(star(c, r, r * 0.45f), color)
            2 -> {
                // The crescent is the disc minus a smaller oval shifted up and right.
                val disc = Path().apply { addOval(Rect(c, r)) }
                val bite = Path().apply { addOval(Rect(c + Offset(r * 0.45f, -r * 0.25f), r * 0.85f)) }
                drawPath(Path.combine(PathOperation.Difference, disc, bite), color)
            }
            else -> { // diamond
                val p = Path().apply {
                    // The diamond is narrower than tall: its half-width is 72% of r.
                    moveTo(c.x, c.y - r); lineTo(c.x + r * 0.72f, c.y)
                    lineTo(c.x, c.y + r); lineTo(c.x - r * 0.72f, c.y); close()
                }
                drawPath(p, color)
            }
        }
    }

    private fun star(c: Offset, outer: Float, inner: Float): Path {
        val p = Path()
        for (i in 0 until 10) {
            // Ten points 36° apart, alternating outer and inner radius, starting at -90°, which
            // points straight up because screen y grows downward.
            val angle = -Math.PI / 2 + i * Math.PI / 5
            val r = if (i % 2 == 0) outer else inner
            val x = c.x + (r * cos(angle)).toFloat()
            val y = c.y + (r * sin(angle)).toFloat()
            if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
        }
        p.close()
        return p
    }

    /** [label] laid out as a small bold stamp in the success colour, for Modifier.stampMark. */
    fun stamp(label: String): TextLayoutResult =
        textMeasurer.measure(label, TextStyle(color = desk.success, fontSize = 10.sp, fontWeight = FontWeight.Bold))

    /** A pin near the cell's top-right: head with a highlight and a soft shadow. */
    fun DrawScope.pin(rect: Rect) {
        val c = rect.center + Offset(rect.width * 0.22f, -rect.height * 0.22f)
        val r = rect.width * 0.13f
        // The translucent shadow is drawn first, offset down-right, then the head, then a smaller
        // highlight shifted up-left.
        drawCircle(Color(0x55000000), radius = r, center = c + Offset(r * 0.25f, r * 0.35f))
        drawCircle(Color(0xFFB8862B), radius = r, center = c)
        drawCircle(Color(0xFFE9C46A), radius = r * 0.55f, center = c - Offset(r * 0.2f, r * 0.2f))
    }

    /** Masking tape strip across the gap between two cells ([a] -> [b]). */
    fun DrawScope.tape(a: Rect, b: Rect) {
        val ca = a.center; val cb = b.center
        // Centres within 1 px vertically count as side-by-side neighbours; the tape then stands
        // upright along their shared seam.
        val horizontal = kotlin.math.abs(ca.y - cb.y) < 1f
        val mid = Offset((ca.x + cb.x) / 2, (ca.y + cb.y) / 2)
        val length = a.width * 0.62f
        val thickness = a.width * 0.30f
        // For a 100 px cell the strip is 30 × 62 px, centred on the midpoint between the two
        // centres.
        val size = if (horizontal) Size(thickness, length) else Size(length, thickness)
        val r = Rect(mid - Offset(size.width / 2, size.height / 2), size)
        drawRect(desk.accent.copy(alpha = 0.55f), r.topLeft, r.size)
        // Three pale lines at 1/4, 1/2 and 3/4 of the strip's length run across it.
        for (i in 1 until 4) { // simple tape pattern
            val t = i / 4f
            if (horizontal) {
                drawLine(Color.White.copy(alpha = 0.35f),
                    Offset(r.left, r.top + r.height * t),
                    Offset(r.right, r.top + r.height * t), strokeWidth = a.width * 0.02f)
            } else {
                drawLine(Color.White.copy(alpha = 0.35f),
                    Offset(r.left + r.width * t, r.top),
                    Offset(r.left + r.width * t, r.bottom), strokeWidth = a.width * 0.02f)
            }
        }
    }

    /** Sheet-cell id -> N*y+x of the stack holding it, or -1. */
    fun positionsOf(paper: Paper, sheet: SheetSpec): IntArray {
        // Sheet cells found in no stack keep -1.
        val out = IntArray(sheet.cells.size) { -1 }
        // Every layer of every stack is scanned in row-major order; with N = 4, a layer at x = 1,
        // y = 2 stores 9. If a cell id appears twice, the later position overwrites the earlier.
        for (y in 0 until paper.size) for (x in 0 until paper.size) for (layer in paper.stack(x, y)) {
            out[Paper.layerCell(layer)] = y * paper.size + x
        }
        return out
    }
}
