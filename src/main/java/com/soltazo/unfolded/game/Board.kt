/*
 * Draws the current sheet from `GameSession` on a square canvas and turns drag gestures and
 * accessibility actions into folds. A drag picks a candidate `Fold`, checks it with
 * `session.preview` and shows the moving slice through `flap`. On release, `release` animates
 * `anim` toward 1 (commit) or 0 (spring home). Only after a committed animation ends does it call
 * `session.commit`. While `animFold` is set, new drags and actions are refused. Every helper uses
 * the same geometry: cell (x, y) starts at `inset + x * cell`, and crease `i` lies at `inset + i *
 * cell`.
 */
package com.soltazo.unfolded.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.soltazo.unfolded.core.Axis
import com.soltazo.unfolded.core.Engine
import com.soltazo.unfolded.core.Face
import com.soltazo.unfolded.core.Fold
import com.soltazo.unfolded.core.Paper
import com.soltazo.unfolded.core.Side
import com.soltazo.unfolded.ui.theme.DeskTheme

import kotlinx.coroutines.launch

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The single board view: the evolving sheet rendered as stacked 3D cells, the
 * hint, and the fold gesture (direct manipulation: the flap follows the
 * finger; engine-validated snap to a legal outcome or spring home).
 */
@Composable
fun Board(
    session: GameSession,
    painter: PaperPainter,
    reduceMotion: Boolean,
    events: BoardEvents,
    describe: (Fold) -> String,
    summary: String,
    modifier: Modifier = Modifier,
    ghost: Fold? = null,
) {
    val scope = rememberCoroutineScope()
    // 0 = flat … 1 = flipped over. Release animations start from the pose the drag left.
    val anim = remember { Animatable(0f) }
    // Non-null only while a release animation runs. It blocks new drags and accessibility actions,
    // and it chooses the flap cells when no drag is active.
    var animFold by remember { mutableStateOf<Fold?>(null) }
    // Stays null when the touch began off the grid, on an empty cell, or during an animation;
    // `onDrag` then ignores the whole gesture.
    var drag by remember { mutableStateOf<DragInfo?>(null) }
    val desk = painter.desk
    val density = LocalDensity.current
    // The finger must move this far before the drag locks to an axis.
    val slop = with(density) { 10.dp.toPx() }
    val hint = session.hint

    // Endless, calm demonstration of the move you deliberate.
    val ghostT = rememberInfiniteTransition(label = "ghost")
    // Runs from 0 to 1 every 1700 ms and jumps back to 0; it is reshaped into the ghost flap's
    // progress below.
    val ghostP by ghostT.animateFloat(
        0f, 1f,
        infiniteRepeatable(tween(1700, easing = LinearEasing), RepeatMode.Restart),
        label = "ghostP",
    )

    // `from` is the pose the drag left, so the flap keeps moving from where the finger let go
    // instead of jumping. With `reduceMotion` it snaps straight to the end pose.
    // `spring(dampingRatio, stiffness)` settles a commit with less bounce than a return. The fold
    // is committed only after the animation, so the paper does not change mid-flip.
    fun release(fold: Fold, from: Float, commit: Boolean) {
        animFold = fold
        scope.launch {
            if (reduceMotion) {
                anim.snapTo(if (commit) 1f else 0f)
            } else {
                anim.snapTo(from)
                anim.animateTo(
                    if (commit) 1f else 0f,
                    spring(if (commit) 0.9f else 0.6f, if (commit) 420f else 400f),
                )
            }
            if (commit) {
                val won = session.commit(fold)
                events.onLand(fold, won)
            }
            // Clearing the fold and snapping to 0 readies the next gesture; the recomposed paper
            // already shows the folded result.
            animFold = null
            anim.snapTo(0f)
        }
    }

    BoxWithConstraints(modifier = modifier.aspectRatio(1f)) {
        // The grid is n×n cells over a square box, since `aspectRatio(1f)` makes width equal
        // height.
        val n = session.level.sheet.size
        val side = constraints.maxWidth.toFloat()
        val inset = side * 0.03f
        // For example, side 1000 px with n = 4 gives inset 30 and cell (1000 − 60) / 4 = 235.
        val cell = (side - 2f * inset) / n
        val paper = session.paper
        // Recomputed only when `paper` changes; only the `Fold` half of each pair is kept.
        val legalFolds = remember(paper) { Engine.legalFolds(paper, session.level.sheet).map { it.first } }

        // Uses `floor`, not truncation, so a point just left of the inset maps to −1 rather than
        // 0. For example, x = 20 with inset 30 and cell 235 gives floor(−0.04) = −1, which is then
        // rejected as off-grid.
        fun gridAt(o: Offset): Pair<Int, Int> =
            floor((o.x - inset) / cell).toInt() to floor((o.y - inset) / cell).toInt()

        val solved = session.solved

        Canvas(
            Modifier
                .fillMaxSize()
                .semantics {
                    // Each legal fold becomes a custom action. It commits from the flat pose and
                    // returns false while animating or once solved.
                    contentDescription = summary
                    customActions = legalFolds.map { f ->
                        CustomAccessibilityAction(describe(f)) {
                            if (animFold == null && !session.solved) {
                                release(f, 0f, true); true
                            } else false
                        }
                    }
                }
                .pointerInput(paper, solved) {
                    // The input block is keyed on `paper` and `solved`, so it restarts after each
                    // commit; once solved, no gesture detector is installed.
                    if (session.solved) return@pointerInput

                    // The axis locks once the finger passes `slop`, taken from whichever of dx or
                    // dy is larger. A positive drag along the axis means `Side.LOW`. The crease
                    // sits halfway between the touch and the finger. `raw` is the drag length over
                    // twice the touch's distance to the crease, so `raw` = 1 when the touch point
                    // reaches its mirror image. `onTick` fires when a new legal candidate appears,
                    // and `onLift` fires once per drag when a legal `raw` first exceeds 0.06.
                    detectDragGestures(
                        onDragStart = { o ->
                            val (gx, gy) = gridAt(o)
                            drag = if (animFold != null || gx !in 0 until n || gy !in 0 until n
                                || paper.isEmpty(gx, gy)) null else DragInfo(start = o, current = o)
                            session.touch()
                        },
                        onDragEnd = {
                            val d = drag; drag = null
                            val f = d?.fold
                            if (d != null && f != null) {
                                // A legal drag commits only when released past `SNAP_COMMIT`;
                                // either way the animation starts from the clamped `raw`.
                                if (d.legal) release(f, d.raw.coerceIn(0f, 1f), d.raw > SNAP_COMMIT)
                                else {
                                    // A rejection is reported only when the drag went past 0.2 of
                                    // a full fold.
                                    if (d.raw > 0.2f) d.rejection?.let { events.onReject(it) }
                                    // An illegal fold springs home from its damped pose, not from
                                    // `raw`.
                                    release(f, visual(d), false)
                                }
                            }
                        },
                        onDragCancel = {
                            val d = drag; drag = null
                            if (d != null) d.fold?.let { release(it, visual(d), false) }
                        },
                        onDrag = { change, delta ->
                            val d = drag ?: return@detectDragGestures
                            change.consume()
                            val cur = d.current + delta
                            val dx = cur.x - d.start.x
                            val dy = cur.y - d.start.y
                            val axis = d.axis
                                ?: if (hypot(dx, dy) > slop) (if (abs(dx) >= abs(dy)) Axis.X else Axis.Y) else null
                            if (axis == null) { drag = d.copy(current = cur); return@detectDragGestures }
                            val along = if (axis == Axis.X) dx else dy
                            val cross = (if (axis == Axis.X) d.start.x else d.start.y) - inset
                            val touchedSlice = floor(cross / cell).toInt()
                            if (abs(along) < 1f) {
                                // With under 1 px of travel there is no candidate, so releasing
                                // now does nothing.
                                drag = d.copy(current = cur, axis = axis, fold = null); return@detectDragGestures
                            }
                            val side = if (along > 0) Side.LOW else Side.HIGH
                            val at = ((cross + along / 2f) / cell).roundToInt().let {
                                // The crease is kept beyond the touched slice, so the touched cell
                                // always moves. For example, with cross 100, cell 100 and along
                                // +150: round(175 / 100) = 2, touchedSlice 1, so at = 2. Then full
                                // = |200 − 100| = 100 and raw = 150 / 200 = 0.75.
                                if (side == Side.LOW) maxOf(it, touchedSlice + 1) else minOf(it, touchedSlice)
                            }.coerceIn(1, n - 1)
                            val fold = Fold(axis, at, side)
                            val res = session.preview(fold)
                            val full = (abs(at * cell - cross)).coerceAtLeast(0.25f * cell)
                            val raw = abs(along) / (2f * full)
                            val legal = res.paper != null
                            if (fold != d.fold && legal) events.onTick()
                            val lifted = d.lifted || (legal && raw > 0.06f)
                            if (lifted && !d.lifted) events.onLift()
                            drag = d.copy(current = cur, axis = axis, fold = fold,
                                legal = legal, rejection = res.rejection, raw = raw, lifted = lifted)
                        },
                    )
                },
        ) {
            // Desk
            val line = desk.text.copy(alpha = if (desk.dark) 0.07f else 0.06f)
            // The grid line is slightly stronger than the mat on light and dark desks alike.
            drawDesk(n, inset, cell, desk.text.copy(alpha = if (desk.dark) 0.05f else 0.045f), line)

            // Resting layers (the flap cells are drawn separately; tapes on them are hidden)
            val activeFold = drag?.fold ?: animFold
            // During a drag the pose comes from the finger; otherwise it comes from the release
            // animation.
            val progress = drag?.let { visual(it) } ?: anim.value
            val flapping = activeFold != null && progress > 0.001f
            for (y in 0 until n) for (x in 0 until n) {
                if (paper.isEmpty(x, y)) continue
                // Cells that the active fold moves are drawn only by `flap`, so they are not shown
                // twice.
                if (flapping && activeFold!!.moves(x, y)) continue
                val top = paper.top(x, y)
                // The top layer decides both the face colour and the glyph shown on the stack.
                val up = Paper.layerFaceUp(top)
                with(painter) {
                    stack(cellRect(x, y, inset, cell), paper.height(x, y), up,
                        session.level.sheet.glyph(Paper.layerCell(top), up), showCount = true)
                }
            }
            // The position is a board index `y * n + x`, negative when the cell is not placed.
            // Hence `% n` gives the column and `/ n` gives the row.
            val pos = painter.positionsOf(paper, session.level.sheet)
            val sheet = session.level.sheet
            for ((a, b) in sheet.tapePairs) {
                val pa = pos[a]; val pb = pos[b]
                if (pa < 0 || pb < 0) continue
                // A tape is hidden if either end is on the moving slice, since it cannot follow
                // the flap.
                if (flapping && (activeFold!!.moves(pa % n, pa / n) || activeFold.moves(pb % n, pb / n))) continue
                with(painter) { tape(cellRect(pa % n, pa / n, inset, cell), cellRect(pb % n, pb / n, inset, cell)) }
            }
            for (c in sheet.pins) {
                val p = pos[c]; if (p < 0) continue
                with(painter) { pin(cellRect(p % n, p / n, inset, cell)) }
            }

            // Hint: tier 1 marks every line on the fold axis, tier 2 and up the crease and an arrow.
            if (activeFold == null && hint != null && hint.forHistory == session.history.size - 1) {
                // Only a hint recorded for the latest history entry is drawn, so it vanishes once
                // another move is made. Tier 1 shows only the axis: every interior line on it is
                // dashed.
                if (hint.tier == 1) for (i in 1 until n) {
                    creaseLine(hint.fold.axis, i, inset, cell, n, desk.accent.copy(alpha = 0.35f), dashed = true)
                }
                if (hint.tier >= 2) {
                    // Tier 2 and up shows the exact crease and the direction of the fold.
                    creaseLine(hint.fold.axis, hint.fold.line, inset, cell, n, desk.accent, dashed = true, width = 3.5f)
                    arrow(hint.fold, inset, cell, n, desk.accent)
                }
            }

            // The active flap
            if (flapping) {
                val f = activeFold!!
                // The crease turns red while the dragged fold is illegal.
                creaseLine(f.axis, f.line, inset, cell, n, if (drag?.legal == false) Color(0xFFC0392B) else desk.accent.copy(alpha = 0.8f), dashed = true)
                flap(paper, f, progress, inset, cell, n, side, painter, alpha = 1f)
            } else if (ghost != null && session.preview(ghost).paper != null) {
                // This is a lopsided triangle wave: it rises to 0.85 over the first 75% of the
                // cycle and falls back over the last 25%. For example, ghostP 0.375 and 0.875 both
                // give 0.425.
                val p = if (ghostP < 0.75f) (ghostP / 0.75f) * 0.85f else (1f - (ghostP - 0.75f) / 0.25f) * 0.85f
                creaseLine(ghost.axis, ghost.line, inset, cell, n, desk.accent, dashed = true, width = 3f)
                // `side` here is the board width in pixels, used for the perspective.
                flap(paper, ghost, p, inset, cell, n, side, painter, alpha = 0.45f)
            }
        }
    }
}

// Releasing a legal drag beyond this fraction commits the fold.
private const val SNAP_COMMIT = 0.42f

/**
 * A legal drag shows its progress as is. An illegal one gives a resistance that never reaches
 * 0.12: raw 1 gives 0.12 × (1 − e⁻³), about 0.114.
 */
internal fun visual(d: DragInfo): Float =
    if (d.legal) d.raw.coerceIn(0f, 1f) else 0.12f * (1f - exp(-d.raw * 3f))

private fun cellRect(x: Int, y: Int, inset: Float, cell: Float): Rect {
    // Small gap so neighbouring cells don't touch.
    val g = 0.012f * cell
    // The gap is taken from every edge, so the rectangle is centred in its cell.
    return Rect(Offset(inset + x * cell + g, inset + y * cell + g), Size(cell - 2 * g, cell - 2 * g))
}

/**
 * The mat extends 0.12 cell beyond the grid on each side. Only the n − 1 interior lines are drawn,
 * with width scaled by density.
 */
private fun DrawScope.drawDesk(n: Int, inset: Float, cell: Float, mat: Color, line: Color) {
    val side = n * cell
    drawRoundRect(mat, Offset(inset - cell * 0.12f, inset - cell * 0.12f),
        Size(side + cell * 0.24f, side + cell * 0.24f),
        cornerRadius = CornerRadius(cell * 0.18f))
    for (i in 1 until n) {
        drawLine(line, Offset(inset + i * cell, inset), Offset(inset + i * cell, inset + side), 1.2f * density)
        drawLine(line, Offset(inset, inset + i * cell), Offset(inset + side, inset + i * cell), 1.2f * density)
    }
}

/**
 * `Axis.X` creases are vertical lines at x = inset + line × cell, and `Axis.Y` creases are
 * horizontal. Both overshoot the grid by 0.15 cell at each end. The dash lengths scale with the
 * cell size.
 */
private fun DrawScope.creaseLine(axis: Axis, line: Int, inset: Float, cell: Float, n: Int,
                                 color: Color, dashed: Boolean, width: Float = 2f) {
    val effect = if (dashed) PathEffect.dashPathEffect(floatArrayOf(cell * 0.14f, cell * 0.1f), 0f) else null
    val w = width * density
    if (axis == Axis.X) {
        val x = inset + line * cell
        drawLine(color, Offset(x, inset - cell * 0.15f), Offset(x, inset + n * cell + cell * 0.15f),
            strokeWidth = w, pathEffect = effect)
    } else {
        val y = inset + line * cell
        drawLine(color, Offset(inset - cell * 0.15f, y), Offset(inset + n * cell + cell * 0.15f, y),
            strokeWidth = w, pathEffect = effect)
    }
}

/**
 * The arrow lies along the board's centre line on the moving side. It runs from 1.3 cells to 0.25
 * cell before the crease, pointing toward it. Its triangular head's tip sits 0.4 × h past the line
 * end.
 */
private fun DrawScope.arrow(fold: Fold, inset: Float, cell: Float, n: Int, color: Color) {
    val mid = inset + n * cell / 2f
    val c = inset + fold.line * cell
    val dir = if (fold.side == Side.LOW) 1f else -1f
    val tail: Offset; val head: Offset
    if (fold.axis == Axis.X) {
        tail = Offset(c - dir * cell * 1.3f, mid); head = Offset(c - dir * cell * 0.25f, mid)
    } else {
        tail = Offset(mid, c - dir * cell * 1.3f); head = Offset(mid, c - dir * cell * 0.25f)
    }
    drawLine(color, tail, head, strokeWidth = 4f * density)
    val h = 0.22f * cell
    val path = Path()
    if (fold.axis == Axis.X) {
        path.moveTo(head.x + dir * h * 0.4f, head.y); path.lineTo(head.x - dir * h, head.y - h); path.lineTo(head.x - dir * h, head.y + h)
    } else {
        path.moveTo(head.x, head.y + dir * h * 0.4f); path.lineTo(head.x - h, head.y - dir * h); path.lineTo(head.x + h, head.y - dir * h)
    }
    path.close()
    drawPath(path, color)
}

/** Draws the lifted slice: rotates about the crease and flattens to an edge at θ=90°. */
private fun DrawScope.flap(paper: Paper, fold: Fold, progress: Float, inset: Float, cell: Float,
                           n: Int, side: Float, painter: PaperPainter, alpha: Float) {
    // Progress 0 to 1 maps to a rotation of 0 to 180° about the crease.
    val theta = PI.toFloat() * progress
    val cosT = cos(theta)
    val sinT = sin(theta)
    val crease = inset + fold.line * cell
    // A focal length of 2.4 board widths gives a mild perspective, scaled about the board centre.
    val focal = side * 2.4f
    val center = Offset(side / 2f, side / 2f)

    fun project(p: Offset): Pair<Offset, Float> {
        // r = distance behind the crease (along the lift direction); the point
        // moves along the fold axis as it rotates; z is depth toward the viewer.
        val a = if (fold.axis == Axis.X) p.x else p.y
        val r = a - crease
        // Depth peaks at 90°, when the flap stands upright, and returns to 0 when flat on either
        // side.
        val z = abs(r) * sinT
        // At θ = π a point lands mirrored across the crease. For example, crease 300 and point 200
        // (r = −100) lands at 400.
        val moved = if (fold.axis == Axis.X) Offset(crease + r * cosT, p.y) else Offset(p.x, crease + r * cosT)
        // Points closer to the viewer are enlarged: z = 0 gives scale 1.
        val s = focal / (focal - z)
        return (center + (moved - center) * s) to z
    }

    data class Quad(val path: Path, val shadow: Path, val color: Color, val face: Face)
    val quads = ArrayList<Quad>()
    for (y in 0 until n) for (x in 0 until n) {
        if (!fold.moves(x, y)) continue
        val s = paper.stack(x, y)
        if (s.isEmpty()) continue
        val r = cellRect(x, y, inset, cell)
        val corners = listOf(r.topLeft, r.topRight, r.bottomRight, r.bottomLeft).map { project(it) }
        /**
         * Until 90° the flap shows the up face of the last layer in its stack. Past 90° it shows
         * the opposite of the first layer's up face, the side that becomes visible after flipping.
         */
        val face = if (theta <= PI / 2) Paper.layerFaceUp(s.last())
        else if (Paper.layerFaceUp(s.first()) == Face.FRONT) Face.BACK else Face.FRONT
        // Shade the far face a touch in the middle of the flip (cheap depth cue).
        val shade = (1f - abs(cosT)) * 0.28f
        /**
         * The shade is 0 when flat or flipped and 0.28 at the upright pose.
         */
        val base = lerp(painter.faceColor(face), Color.Black, shade)
        val faceColor = base.copy(alpha = alpha)
        val path = Path().apply {
            corners.forEachIndexed { i, (p, _) -> if (i == 0) moveTo(p.x, p.y) else lineTo(p.x, p.y) }
            close()
        }
        /**
         * The shadow is each corner shifted down-right by its depth, so higher points cast farther
         * shadows.
         */
        val shadow = Path().apply {
            corners.forEachIndexed { i, (p, z) ->
                val o = Offset(p.x + 0.22f * z, p.y + 0.30f * z)
                if (i == 0) moveTo(o.x, o.y) else lineTo(o.x, o.y)
            }
            close()
        }
        quads.add(Quad(path, shadow, faceColor, face))
    }
    // Grounded shadows first, then faces.
    val shadowColor = Color.Black.copy(alpha = 0.16f * sinT * alpha)
    // Shadow opacity follows sin θ, so no shadow is drawn when flat or fully folded.
    quads.forEach { drawPath(it.shadow, shadowColor) }
    // Faces are drawn in cell scan order with no depth sorting, each outlined in the desk's line
    // colour.
    quads.forEach {
        drawPath(it.path, it.color)
        drawPath(it.path, painter.desk.line.copy(alpha = alpha * 0.8f), style = Stroke(width = cell * 0.018f))
    }
}
