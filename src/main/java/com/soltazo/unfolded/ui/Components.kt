/*
 * Shared Compose building blocks for the desk-themed screens: a textured backdrop, pushable and
 * icon-only buttons, a top bar, star ratings, cards, section labels and a set of canvas-drawn
 * icons. Most composables read the current DeskTheme from LocalDesk and derive their colors from
 * it at composition time, so a theme change recolors them on recomposition. IconGlyph is the
 * single drawing routine for every DeskIcon; PaperButton, IconAction and Stars call it, and TopBar
 * reaches it through IconAction. The only per-instance state is the remembered interaction source
 * PaperButton uses to shrink while pressed.
 */
package com.soltazo.unfolded.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soltazo.unfolded.ui.theme.DeskTheme
import com.soltazo.unfolded.ui.theme.LocalDesk
import kotlin.math.sin

/**
 * The desk: a vertical gradient background with a faint "woodgrain" of horizontal streaks.
 * The grain lines are barely there (alpha ~0.03) — texture, not patterning.
 */
@Composable
fun DeskBackdrop(
    modifier: Modifier = Modifier,
    quiet: Boolean = false,
    content: @Composable BoxScope.() -> Unit,
) {
    val d = LocalDesk.current
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(d.deskTop, d.deskBottom))),
    ) {
        // Box children draw in declaration order, so AmbientDesk sits above the gradient but
        // beneath the grain canvas and the caller's content.
        AmbientDesk(d, quiet = quiet)
        Canvas(Modifier.fillMaxSize()) {
            // Grain is the theme's text color at very low alpha, a little stronger in dark mode so
            // it stays visible on a darker desk.
            val grain = d.text.copy(alpha = if (d.dark) 0.035f else 0.03f)
            val height = size.height
            // The first streak starts 10% down the canvas, leaving the top band plain; all
            // distances here are raw pixels, not dp, so denser screens get more, tighter streaks.
            var y = height * 0.1f
            var i = 0
            while (y < height) {
                // Each streak is tilted by moving its start down and its end up by the same
                // wobble; for i = 1, sin(1.7) is about 0.99, so the start sits about 6 px below y
                // and the end about 6 px above, a rise of about 12 px across the width.
                val wobble = sin(i * 1.7f) * 6f
                drawLine(grain, start = Offset(0f, y + wobble), end = Offset(size.width, y - wobble), strokeWidth = 1.2f)
                // Gaps cycle 22, 31, 40 px as i % 3 runs 0, 1, 2; on a 1000 px canvas the streaks
                // fall at 100, 122, 153, 193, 215 and so on until y reaches the height.
                y += 22f + (i % 3) * 9f
                i++
            }
        }
        // Content is composed last so it draws over the backdrop and the grain.
        content()
    }
}

/** A tactile pushable button. Primary = solid accent with a shadow; secondary = surface with an outline. */
@Composable
fun PaperButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    primary: Boolean = true,
    enabled: Boolean = true,
    icon: DeskIcon? = null,
) {
    val d = LocalDesk.current
    // The source is remembered so it survives recomposition; clickable reports presses into it and
    // collectIsPressedAsState turns them into the pressed state that drives the scale.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Primary and secondary differ only in colors, shadow depth and the outline added below; size
    // and padding are shared.
    val bg = if (primary) d.accent else d.surface
    val fg = if (primary) d.onAccent else d.text
    // Modifier order matters: scale wraps everything including the shadow, shadow comes before
    // clip so it is not cut off, and clickable precedes padding so the padded area is tappable.
    // Indication is null, so the 0.97 scale is the only press feedback. Disabled buttons halve the
    // background alpha and drop text to 0.7.
    Row(
        modifier = modifier
            .scale(if (pressed) 0.97f else 1f)
            .heightIn(min = 52.dp)
            .shadow(if (primary) 4.dp else 1.dp, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(bg.copy(alpha = if (enabled) 1f else 0.5f))
            .then(
                if (!primary) Modifier.border(1.dp, d.line, RoundedCornerShape(16.dp)) else Modifier,
            )
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With an icon, a 20dp glyph and an 8dp spacer box precede the text; without one the text
        // sits alone, centered.
        if (icon != null) {
            IconGlyph(icon, color = fg, modifier = Modifier.size(20.dp))
            Box(Modifier.size(8.dp))
        }
        Text(
            text = text,
            color = fg.copy(alpha = if (enabled) 1f else 0.7f),
            style = MaterialTheme.typography.labelLarge,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * An icon-only button — a tappable glyph in a soft round plate. The outer box is at least 48dp
 * square (the touch target); the 46dp plate is drawn inside it. The plate carries the
 * `contentDescription` built from [label] and `Role.Button`, so it announces as a button.
 * [highlight] (0..1) warms the plate toward the accent and slightly enlarges it for an "active" state.
 *
 * [badge] is a small text chip painted top-end over the plate; when present it is appended to the
 * plate's `contentDescription` ("label, badge").
 */
@Composable
fun IconAction(
    icon: DeskIcon,
    label: String,                      // contentDescription — the accessible name
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    badge: String? = null,              // optional small text chip over the plate
    highlight: Float = 0f,              // 0..1 "active" warmth on the plate
) {
    val d = LocalDesk.current
    // The outer box (at least 48dp) is the touch target; the 46dp plate is drawn inside it.
    Box(modifier = modifier.sizeIn(minWidth = 48.dp, minHeight = 48.dp), contentAlignment = Alignment.Center) {
        // With highlight > 0 the plate alpha grows linearly: 0.5 gives 0.15 + 0.1 = 0.25, 1 gives
        // 0.35. At exactly 0 the plate falls back to the translucent surface and the border to the
        // line color.
        val plate = if (highlight > 0f)
            d.accent.copy(alpha = 0.15f + 0.2f * highlight)   // tinted accent that grows with highlight
        else
            d.surface.copy(alpha = 0.9f)             // a quiet, slightly translucent surface
        // graphicsLayer scales only drawing, not layout: at highlight 1 the 46dp plate draws about
        // 49.7dp wide while still measuring 46dp. Because clip and border come after it, they
        // scale with the plate.
        Box(
            modifier = Modifier
                .size(46.dp)
                .graphicsLayer { val s = 1f + 0.08f * highlight; scaleX = s; scaleY = s }   // slight bloom when lit
                .clip(CircleShape)
                .background(plate)
                .border(
                    1.dp,
                    if (highlight > 0f) d.accent else d.line,
                    CircleShape,
                )
                .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                .semantics(mergeDescendants = false) {
                    // The accessible name joins label and badge with a comma, so a label "Hints"
                    // with badge "3" reads as "Hints, 3".
                    contentDescription = if (badge != null) "$label, $badge" else label
                },
            contentAlignment = Alignment.Center,
        ) {
            // Being disabled dims only the glyph, to 0.35 alpha; the plate colors do not depend on
            // enabled.
            IconGlyph(icon, color = d.text.copy(alpha = if (enabled) 1f else 0.35f), modifier = Modifier.size(22.dp))
        }
        // The badge is a later child of the outer box, so it draws over the plate, pinned to its
        // top-end corner as a 20dp accent circle.
        if (badge != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(d.accent),
                contentAlignment = Alignment.Center,
            ) {
                Text(badge, color = d.onAccent, style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}

/** A quiet top bar: optional back action, a single-line title, and trailing actions. */
@Composable
fun TopBar(
    title: String,
    onBack: (() -> Unit)?,
    backLabel: String,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
) {
    val d = LocalDesk.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without a back action an empty 48dp box stands in, matching IconAction's minimum size,
        // so the title starts at the same position either way.
        if (onBack != null) {
            IconAction(DeskIcon.BACK, label = backLabel, onClick = onBack)
        } else {
            Box(Modifier.size(48.dp))
        }
        // weight(1f) gives the title all the width left over, which pushes the actions to the end;
        // a long title is held to one line.
        Text(
            title,
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
            color = d.text,
            maxLines = 1,
        )
        actions()
    }
}

/**
 * A row of [of] star glyphs: the first [count] are filled in the accent color, the rest are open
 * and muted. The row merges its descendants' semantics into one node.
 */
@Composable
fun Stars(count: Int, modifier: Modifier = Modifier, size: Dp = 14.dp, of: Int = 3) {
    val d = LocalDesk.current
    // The row merges its children's semantics into a single node, with nothing added of its own.
    Row(
        modifier = modifier.semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // One glyph per slot from 0 to of − 1, filled while i < count; count 2 of 3 draws filled,
        // filled, open. A count at or above of fills every slot, a count at or below zero leaves
        // all open, and of ≤ 0 draws nothing.
        for (i in 0 until of) {
            val filled = i < count
            IconGlyph(
                if (filled) DeskIcon.STAR_FILLED else DeskIcon.STAR,
                // unfilled slots draw open and muted
                color = if (filled) d.accent else d.muted.copy(alpha = 0.5f),
                modifier = Modifier.size(size),
            )
        }
    }
}

/** A soft surface to hold grouped settings/lists, optionally clickable. */
@Composable
fun Card(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    alpha: Float = 1f,
    content: @Composable () -> Unit,
) {
    val d = LocalDesk.current
    // Shadow comes before clip so it spreads outside the rounded shape; the border is drawn over
    // the background, and the optional clickable is last so its press effect stays inside the
    // clip. Card adds no padding around content.
    Box(
        modifier = modifier
            .alpha(alpha)
            .shadow(2.dp, RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))
            .background(d.surface)
            .border(1.dp, d.line.copy(alpha = 0.7f), RoundedCornerShape(20.dp))
            .then(if (onClick != null) Modifier.clickable(role = Role.Button, onClick = onClick) else Modifier),
    ) {
        content()
    }
}

/** Uppercase tracked section label. */
@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    val d = LocalDesk.current
    // Kotlin's uppercase() is locale-invariant, so the label converts the same way on every device
    // locale.
    Text(
        text.uppercase(),
        style = MaterialTheme.typography.labelMedium.copy(letterSpacing = 2.2.sp),
        color = d.accent,
        modifier = modifier.padding(top = 18.dp, bottom = 8.dp),
    )
}

/**
 * A small line-icon drawn from Canvas — no icon-font dependency, stays elegant and on-theme.
 *
 * Every glyph is a genuine stroke/fill built from path primitives (no font glyphs, no emoji —
 * tofu-proof on every API level). Glyphs with a handedness ([BACK], [UNDO], [PLAY]) mirror
 * horizontally under RTL; symmetric ones don't.
 */
@Composable
fun IconGlyph(icon: DeskIcon, color: Color, modifier: Modifier = Modifier) {
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // Mirroring flips the canvas with scaleX = −1 around the layer's centre, so the path
    // coordinates below are always written for left-to-right.
    val mirror = rtl && icon in setOf(DeskIcon.BACK, DeskIcon.UNDO, DeskIcon.PLAY)
    Canvas(
        modifier = modifier.graphicsLayer { if (mirror) scaleX = -1f },
    ) {
        // Every coordinate is a fraction of s, the smaller canvas side; on a non-square canvas the
        // glyph fills an s × s area from the top-left corner.
        val s = size.minDimension
        // Stroke width is 8.5% of s, so a 22dp glyph gets a stroke of about 1.9dp and the weight
        // scales with size.
        val stroke = (s * 0.085f)
        val st = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round)
        when (icon) {
            // A left-pointing chevron: apex at 0.32 across, arms at 0.2 and 0.8 down.
            DeskIcon.BACK -> drawPath(
                Path().apply { moveTo(0.62f * s, 0.2f * s); lineTo(0.32f * s, 0.5f * s); lineTo(0.62f * s, 0.8f * s) },
                color, style = st,
            )
            DeskIcon.UNDO -> {
                // Compose measures arc angles clockwise from the positive x axis; starting at 200°
                // and sweeping 230° leaves the arc open at the lower left, where the hook path
                // below adds an arrowhead ending at (0.22, 0.5).
                drawArc(color, startAngle = 200f, sweepAngle = 230f, useCenter = false,
                    topLeft = Offset(0.2f * s, 0.28f * s), size = Size(0.6f * s, 0.5f * s), style = st)
                drawPath(
                    Path().apply { moveTo(0.18f * s, 0.28f * s); lineTo(0.22f * s, 0.5f * s); lineTo(0.42f * s, 0.44f * s) },
                    color, style = st,
                )
            }
            DeskIcon.RESET -> {
                // The 300° arc from −60° leaves a 60° gap at the top; the three-point path at the
                // gap's right edge forms the arrowhead.
                drawArc(color, startAngle = -60f, sweepAngle = 300f, useCenter = false,
                    topLeft = Offset(0.2f * s, 0.2f * s), size = Size(0.6f * s, 0.6f * s), style = st)
                drawPath(
                    Path().apply { moveTo(0.66f * s, 0.12f * s); lineTo(0.66f * s, 0.3f * s); lineTo(0.5f * s, 0.28f * s) },
                    color, style = st,
                )
            }
            // A ring for the bulb, two shrinking horizontal lines for its base and two short stems
            // joining them.
            DeskIcon.HINT -> {
                // idea bulb
                drawCircle(color, radius = 0.2f * s, center = Offset(0.5f * s, 0.4f * s), style = st)
                drawPath(Path().apply { moveTo(0.42f * s, 0.7f * s); lineTo(0.58f * s, 0.7f * s) }, color, style = st)
                drawPath(Path().apply { moveTo(0.44f * s, 0.82f * s); lineTo(0.56f * s, 0.82f * s) }, color, style = st)
                drawPath(Path().apply { moveTo(0.43f * s, 0.58f * s); lineTo(0.43f * s, 0.62f * s) }, color, style = st)
                drawPath(Path().apply { moveTo(0.57f * s, 0.58f * s); lineTo(0.57f * s, 0.62f * s) }, color, style = st)
            }
            // Two horizontal tracks with filled knobs (no style means fill) at different
            // positions, drawn as a pair of sliders.
            DeskIcon.SETTINGS -> {
                drawPath(Path().apply { moveTo(0.2f * s, 0.3f * s); lineTo(0.8f * s, 0.3f * s) }, color, style = st)
                drawPath(Path().apply { moveTo(0.2f * s, 0.7f * s); lineTo(0.8f * s, 0.7f * s) }, color, style = st)
                drawCircle(color, radius = 0.08f * s, center = Offset(0.38f * s, 0.3f * s))
                drawCircle(color, radius = 0.08f * s, center = Offset(0.64f * s, 0.7f * s))
            }
            DeskIcon.FOLIOS -> {
                // two stacked folios
                drawRect(color, topLeft = Offset(0.22f * s, 0.3f * s), size = Size(0.5f * s, 0.5f * s), style = st)
                // An open L-shaped outline offset up and right of the square suggests a second
                // sheet behind it.
                drawPath(Path().apply { moveTo(0.32f * s, 0.2f * s); lineTo(0.82f * s, 0.2f * s); lineTo(0.82f * s, 0.68f * s) }, color, style = st)
            }
            // A rounded outline, a header rule at 0.42 down and two rings poking above the top
            // edge.
            DeskIcon.CALENDAR -> {
                drawRoundRect(color, topLeft = Offset(0.18f * s, 0.24f * s), size = Size(0.64f * s, 0.6f * s),
                    cornerRadius = CornerRadius(0.06f * s), style = st)
                drawPath(Path().apply { moveTo(0.18f * s, 0.42f * s); lineTo(0.82f * s, 0.42f * s) }, color, style = st)
                drawPath(Path().apply { moveTo(0.36f * s, 0.16f * s); lineTo(0.36f * s, 0.3f * s) }, color, style = st)
                drawPath(Path().apply { moveTo(0.64f * s, 0.16f * s); lineTo(0.64f * s, 0.3f * s) }, color, style = st)
            }
            // Outlined squares sit at top-left and bottom-right, filled ones on the other
            // diagonal, giving a checkered look.
            DeskIcon.COLLECTION -> {
                // four-square mosaic
                drawRect(color, topLeft = Offset(0.18f * s, 0.18f * s), size = Size(0.28f * s, 0.28f * s), style = st)
                drawRect(color, topLeft = Offset(0.54f * s, 0.18f * s), size = Size(0.28f * s, 0.28f * s))
                drawRect(color, topLeft = Offset(0.18f * s, 0.54f * s), size = Size(0.28f * s, 0.28f * s))
                drawRect(color, topLeft = Offset(0.54f * s, 0.54f * s), size = Size(0.28f * s, 0.28f * s), style = st)
            }
            // Three vertical strokes share a baseline at 0.8 and rise to 0.55, 0.3 and 0.45.
            DeskIcon.STATS -> {
                // a tiny rising bar chart
                drawPath(Path().apply { moveTo(0.25f * s, 0.8f * s); lineTo(0.25f * s, 0.55f * s) }, color, style = st)
                drawPath(Path().apply { moveTo(0.5f * s, 0.8f * s); lineTo(0.5f * s, 0.3f * s) }, color, style = st)
                drawPath(Path().apply { moveTo(0.75f * s, 0.8f * s); lineTo(0.75f * s, 0.45f * s) }, color, style = st)
            }
            // The shackle is the upper half of an ellipse (180° to 360°) resting on the body's top
            // edge.
            DeskIcon.LOCK -> {
                drawRoundRect(color, topLeft = Offset(0.24f * s, 0.44f * s), size = Size(0.52f * s, 0.4f * s),
                    cornerRadius = CornerRadius(0.06f * s), style = st)
                drawArc(color, startAngle = 180f, sweepAngle = 180f, useCenter = false,
                    topLeft = Offset(0.33f * s, 0.2f * s), size = Size(0.34f * s, 0.4f * s), style = st)
            }
            // Ten vertices alternate outer radius 0.44s and inner 0.2s, stepping 36° from −90°,
            // which points straight up because y grows downward. For s = 100: vertex 0 is (50, 9),
            // vertex 1 at −54° with r = 20 is about (61.8, 36.8), and the lowest points reach
            // about y = 88.6.
            DeskIcon.STAR, DeskIcon.STAR_FILLED -> {
                // a 5-point star built from alternating inner/outer radii; STAR is the open stroke,
                // STAR_FILLED the filled shape (both recolorable).
                val cx = 0.5f * s; val cy = 0.53f * s; val ro = 0.44f * s; val ri = 0.2f * s
                val path = Path().apply {
                    for (i in 0 until 10) {
                        val r = if (i % 2 == 0) ro else ri
                        val a = (Math.PI / 5.0 * i) - Math.PI / 2.0
                        val x = cx + (kotlin.math.cos(a) * r).toFloat()
                        val y = cy + (kotlin.math.sin(a) * r).toFloat()
                        if (i == 0) moveTo(x, y) else lineTo(x, y)
                    }
                    close()
                }
                // The open star uses a thinner stroke at 0.8 of the usual width, with round joins;
                // as a closed path it needs no cap.
                if (icon == DeskIcon.STAR_FILLED) drawPath(path, color)
                else drawPath(path, color, style = Stroke(width = stroke * 0.8f, join = StrokeJoin.Round))
            }
            DeskIcon.PLAY -> {
                // play triangle
                val path = Path().apply {
                    // A filled right-pointing triangle; it is mirrored under RTL.
                    moveTo(0.34f * s, 0.2f * s); lineTo(0.8f * s, 0.5f * s); lineTo(0.34f * s, 0.8f * s); close()
                }
                drawPath(path, color)
            }
            DeskIcon.CLOSE -> {
                // Two diagonals from corner to corner of the central half of the canvas.
                drawPath(Path().apply { moveTo(0.25f * s, 0.25f * s); lineTo(0.75f * s, 0.75f * s) }, color, style = st)
                drawPath(Path().apply { moveTo(0.75f * s, 0.25f * s); lineTo(0.25f * s, 0.75f * s) }, color, style = st)
            }
            DeskIcon.MORE -> {
                // Three filled dots stacked vertically and spaced 0.28s apart.
                drawCircle(color, radius = 0.07f * s, center = Offset(0.5f * s, 0.22f * s))
                drawCircle(color, radius = 0.07f * s, center = Offset(0.5f * s, 0.5f * s))
                drawCircle(color, radius = 0.07f * s, center = Offset(0.5f * s, 0.78f * s))
            }
            DeskIcon.AD -> {
                // a "play-screen" glyph: a rounded rectangle holding a small play triangle
                drawRoundRect(color, topLeft = Offset(0.14f * s, 0.26f * s), size = Size(0.72f * s, 0.48f * s),
                    cornerRadius = CornerRadius(0.08f * s), style = st)
                // The inner triangle is filled, unlike the stroked frame around it.
                drawPath(Path().apply { moveTo(0.42f * s, 0.38f * s); lineTo(0.62f * s, 0.5f * s); lineTo(0.42f * s, 0.62f * s); close() }, color)
            }
            DeskIcon.CHECK -> {
                // a check mark
                drawPath(
                    Path().apply { moveTo(0.2f * s, 0.52f * s); lineTo(0.42f * s, 0.74f * s); lineTo(0.8f * s, 0.3f * s) },
                    color, style = st,
                )
            }
            DeskIcon.HELP -> {
                // A ring with a hooked arc, a short stem and a filled dot inside, forming a
                // question mark.
                drawCircle(color, radius = 0.36f * s, center = Offset(0.5f * s, 0.5f * s), style = st)
                drawArc(color, startAngle = 180f, sweepAngle = 230f, useCenter = false,
                    topLeft = Offset(0.38f * s, 0.26f * s), size = Size(0.24f * s, 0.22f * s), style = st)
                drawPath(Path().apply { moveTo(0.5f * s, 0.5f * s); lineTo(0.5f * s, 0.58f * s) }, color, style = st)
                drawCircle(color, radius = 0.05f * s, center = Offset(0.5f * s, 0.72f * s))
            }
        }
    }
}

/** The theme's four key colors: desk top, paper front, paper back and accent. */
fun DeskTheme.swatch(): List<Color> = listOf(deskTop, paperFront, paperBack, accent)

/** Full-width column that centres its content horizontally. */
@Composable
fun Centered(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Content is centred horizontally only; it stacks from the top rather than being centred
    // vertically.
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        content()
    }
}
