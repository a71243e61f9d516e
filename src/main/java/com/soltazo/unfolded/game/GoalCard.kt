/*
 * Renders a non-interactive card that shows a level's target pattern beside text naming the
 * level's rules and the player's progress toward it. GoalCard reads the level, the current paper
 * and the desk theme. It works out a rule label and a matched-cell count, then lays out a
 * thumbnail from GoalShape next to a text column. Both the thumbnail and the face legend draw
 * through the same PaperPainter.stack call that paints sheets.
 */
package com.soltazo.unfolded.game

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.soltazo.unfolded.R
import com.soltazo.unfolded.core.Face
import com.soltazo.unfolded.core.Goal
import com.soltazo.unfolded.core.Level
import com.soltazo.unfolded.core.Paper
import com.soltazo.unfolded.core.Rule
import com.soltazo.unfolded.ui.theme.LocalDesk

/** The level's target pattern and its rules. Not interactive. */
@Composable
fun GoalCard(
    level: Level,
    paper: Paper,
    painter: PaperPainter,
    modifier: Modifier = Modifier,
    thumb: Dp = 104.dp,
) {
    val desk = LocalDesk.current
    val goal = level.target
    // Counts the goal cells the current paper already satisfies for this sheet. The status line
    // compares this count against goal.occupied.
    val matched = goal.correctCells(paper, level.sheet)

    // Branch order sets precedence. INK outranks FACES, so rules {INK, FACES} show goal_ink, while
    // {FACES, COUNTS} show goal_faces_counts. Any rule set without INK, FACES or COUNTS falls
    // through to goal_shape.
    val ruleText = when {
        Rule.INK in level.rules && Rule.COUNTS in level.rules -> stringResource(R.string.goal_all)
        Rule.INK in level.rules -> stringResource(R.string.goal_ink)
        Rule.FACES in level.rules && Rule.COUNTS in level.rules -> stringResource(R.string.goal_faces_counts)
        Rule.FACES in level.rules -> stringResource(R.string.goal_faces)
        Rule.COUNTS in level.rules -> stringResource(R.string.goal_counts)
        else -> stringResource(R.string.goal_shape)
    }
    // Accessibility text combining the goal's size with the same rule label shown visually.
    val description = stringResource(R.string.goal_description, goal.width, goal.height, ruleText)

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        color = desk.surface,
        tonalElevation = 0.dp,
        shadowElevation = 2.dp,
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            GoalShape(
                goal = goal,
                level = level,
                painter = painter,
                modifier = Modifier.size(thumb).clearAndSetSemantics {
                    contentDescription = description
                },
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.goal_title),
                    color = desk.muted,
                    style = MaterialTheme.typography.labelMedium,
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = ruleText,
                    color = desk.text,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.height(8.dp))

                // Face legend: one swatch and label per face.
                if (Rule.FACES in level.rules) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each swatch is one sheet (count 1, glyph 0) painted by the same stack
                        // routine as the board. The legend therefore matches the cells' look.
                        Face.entries.forEach { face ->
                            Canvas(Modifier.size(18.dp)) {
                                with(painter) { stack(Rect(Offset.Zero, size), 1, face, 0, showCount = false) }
                            }
                            Text(
                                text = stringResource(if (face == Face.FRONT) R.string.face_front else R.string.face_back),
                                color = desk.text,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
                if (Rule.COUNTS in level.rules) {
                    Text(
                        text = stringResource(R.string.stack_legend),
                        color = desk.muted,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                // With no matched cells, the line shows the goal's size instead of "0 of N".
                // Example: with occupied 12, matched 12 turns the text success-coloured, matched 5
                // stays muted, and matched 0 shows the size.
                Text(
                    text = if (matched > 0) {
                        stringResource(R.string.goal_matching, matched, goal.occupied)
                    } else {
                        stringResource(R.string.goal_size, goal.width, goal.height)
                    },
                    color = if (matched > 0 && matched == goal.occupied) desk.success else desk.muted,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Draws the goal's pattern centred in the given modifier's bounds, with one painted stack per
 * paper cell.
 */
@Composable
fun GoalShape(goal: Goal, level: Level, painter: PaperPainter, modifier: Modifier) {
    Canvas(modifier) {
        // Subtle background tile behind the pattern.
        val tile = painter.desk.text.copy(alpha = if (painter.desk.dark) 0.1f else 0.07f)
        drawRoundRect(color = tile, cornerRadius = CornerRadius(size.minDimension * 0.12f))

        // The longer goal side spans 86% of the canvas's shorter side. Example: on a 200×200
        // canvas a 5×4 goal gives cellPx 34.4, ox 14 and oy 31.2, so the grid is centred.
        val cellPx = (size.minDimension * 0.86f) / maxOf(goal.width, goal.height)
        val ox = (size.width - goal.width * cellPx) / 2f
        val oy = (size.height - goal.height * cellPx) / 2f
        for (y in 0 until goal.height) {
            for (x in 0 until goal.width) {
                // Cells that are not paper stay empty, leaving the background tile showing
                // through.
                if (!goal.isPaper(x, y)) continue
                // A 4% inset on each side leaves a small gap between neighbouring cells.
                val inset = cellPx * 0.04f
                val rect = Rect(
                    Offset(ox + x * cellPx + inset, oy + y * cellPx + inset),
                    Size(cellPx - inset * 2f, cellPx - inset * 2f),
                )
                // A paper cell with no face recorded is drawn front-up.
                val face = goal.face(x, y) ?: Face.FRONT
                // Without the COUNTS rule every cell is drawn as a single sheet and no layer count
                // is shown. The coerceAtLeast below also turns a zero count into one visible
                // sheet.
                val count = if (Rule.COUNTS in level.rules) goal.count(x, y) else 1
                with(painter) {
                    stack(
                        rect = rect,
                        height = count.coerceAtLeast(1),
                        topFace = face,
                        glyph = goal.glyph(x, y),
                        showCount = Rule.COUNTS in level.rules,
                    )
                }
            }
        }
    }
}
