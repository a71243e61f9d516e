/*
 * Shows a paged how-to-play guide in which every page pairs a title and body text with a small
 * puzzle that the learner can fold. HelpScreen owns the current page index and the navigation
 * buttons, and renders each page through DemoPage. DemoPage builds a GameSession for its page and
 * feeds the session's state to a status line, a goal card and a live board. Solving the puzzle
 * shows a cheer and, after a pause, starts a fresh round of the same page. The page index is used
 * for both pageText and TutorialLevels.all, so both must cover every page.
 */
package com.soltazo.unfolded.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.R
import com.soltazo.unfolded.audio.Haptic
import com.soltazo.unfolded.audio.Haptics
import com.soltazo.unfolded.audio.Sfx
import com.soltazo.unfolded.core.Fold
import com.soltazo.unfolded.core.FoldRejection
import com.soltazo.unfolded.core.Solver
import com.soltazo.unfolded.game.Board
import com.soltazo.unfolded.game.BoardEvents
import com.soltazo.unfolded.game.GameSession
import com.soltazo.unfolded.game.GoalCard
import com.soltazo.unfolded.game.PaperPainter
import com.soltazo.unfolded.ui.DeskBackdrop
import com.soltazo.unfolded.ui.DeskIcon
import com.soltazo.unfolded.ui.PaperButton
import com.soltazo.unfolded.ui.TopBar
import com.soltazo.unfolded.ui.TutorialLevels
import com.soltazo.unfolded.ui.foldDescriber
import com.soltazo.unfolded.ui.rejectionText
import com.soltazo.unfolded.ui.theme.LocalDesk

/** Title and body text for each tutorial page, in page order. */
private val pageText = listOf(
    R.string.help_fold_t to R.string.help_fold,
    R.string.help_goal_t to R.string.help_goal,
    R.string.help_stacks_t to R.string.help_stacks,
    R.string.help_sides_t to R.string.help_sides,
    R.string.help_pins_t to R.string.help_pins,
    R.string.help_ink_t to R.string.help_ink,
    R.string.help_tape_t to R.string.help_tape,
    R.string.help_hints_t to R.string.help_hints,
)

@Composable
fun HelpScreen(graph: AppGraph, nav: NavHostController) {
    val d = LocalDesk.current
    // rememberSaveable keeps the page index when the activity is recreated, for example on
    // rotation, so the learner stays on the same page.
    var page by rememberSaveable { mutableIntStateOf(0) }
    val last = pageText.lastIndex
    DeskBackdrop(quiet = true) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            TopBar(
                title = stringResource(R.string.how_to_play),
                onBack = { nav.popBackStack() },
                backLabel = stringResource(R.string.back),
            )
            // dir is 1 when moving forward and -1 when moving back. Going from page 2 to page 3,
            // the new page slides in from a third of the width to the right and the old page
            // slides out a third of the width to the left. Going back mirrors this.
            AnimatedContent(
                targetState = page,
                modifier = Modifier.weight(1f),
                transitionSpec = {
                    val dir = if (targetState > initialState) 1 else -1
                    (slideInHorizontally { dir * it / 3 } + fadeIn()) togetherWith
                        (slideOutHorizontally { -dir * it / 3 } + fadeOut())
                },
                label = "tutorialPage",
            ) { p -> DemoPage(graph, p) }

            Row(
                Modifier.fillMaxWidth().padding(top = 4.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                // One dot per page. The current page's dot is a 22dp pill and the others are 8dp
                // circles. Dots up to and including the current page use the accent colour, so on
                // page 2 of 8 the first three are accented.
                for (i in 0..last) {
                    Box(
                        Modifier.padding(4.dp).size(width = if (i == page) 22.dp else 8.dp, height = 8.dp)
                            .clip(CircleShape)
                            .background(if (i <= page) d.accent else d.line),
                    )
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // On the first page Back leaves the screen instead of decrementing, so page never
                // drops below 0.
                PaperButton(
                    stringResource(R.string.back),
                    { if (page > 0) page-- else nav.popBackStack() },
                    modifier = Modifier.weight(1f),
                    primary = true,
                )
                // On the last page this button becomes Done with a check icon and leaves the
                // screen, so page never goes past last.
                PaperButton(
                    stringResource(if (page == last) R.string.done else R.string.next),
                    { if (page < last) page++ else nav.popBackStack() },
                    icon = if (page == last) DeskIcon.CHECK else DeskIcon.PLAY,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

private @Composable fun DemoPage(graph: AppGraph, index: Int) {
    val d = LocalDesk.current
    val view = androidx.compose.ui.platform.LocalView.current
    val scope = rememberCoroutineScope()
    val painter = PaperPainter(d, rememberTextMeasurer())
    // Each page is its own tiny session so the learner can actually try the fold; folding it
    // to the goal celebrates and then resets.
    val level = remember(index) { TutorialLevels.all[index] }
    // Incrementing round changes the key of the session below and so replaces the session with a
    // fresh one. Because it is keyed by index, switching pages starts again at round 0.
    var round by remember(index) { mutableIntStateOf(0) }
    // A new session is built whenever the page or the round changes, so a solved puzzle can be
    // replayed from its start.
    val session = remember(index, round) { GameSession(level, scope) }
    // Keyed by index so a rejection message from one page does not carry over to another.
    var rejection by remember(index) { mutableStateOf<FoldRejection?>(null) }
    // Keyed by session, so the cheer flag resets to false when a new round creates a new session.
    var cheered by remember(session) { mutableStateOf(false) }

    // A standing hint so the learner always can see a way forward.
    val ghost = remember(session, session.history.size) {
        // Recomputed whenever the session or its history length changes, that is after each fold.
        // The search is limited to 4 moves and 20,000 states. Only the first fold of the shortest
        // solution is kept. The result is null when the puzzle is solved or when no solution is
        // found within those limits.
        if (!session.solved) Solver.shortest(session.paper, level.sheet, level.target, maxDepth = 4, maxStates = 20_000)?.firstOrNull()
        else null
    }

    // Each new rejection restarts this effect and clears the message after 2 seconds. A different
    // rejection arriving sooner cancels the pending delay and starts a new 2-second wait.
    LaunchedEffect(rejection) { if (rejection != null) { kotlinx.coroutines.delay(2000); rejection = null } }
    // On any success, cheer and then reset so the learner can try it themselves.
    LaunchedEffect(session.solved) {
        // When the session reports solved, this sets the cheer flag, waits 1.6 seconds and then
        // bumps round for a fresh session. If the page changes first, the effect is cancelled and
        // no new round starts.
        if (session.solved) {
            cheered = true
            kotlinx.coroutines.delay(1600)
            round++
        }
    }
    // Rebuilt per session. Each callback plays a sound and, except onLift, a haptic. onReject also
    // stores the reason, which drives the status line.
    val events = remember(session) { object : BoardEvents {
        override fun onTick() { graph.sound.play(Sfx.TICK); Haptics.perform(view, Haptic.TICK) }
        override fun onLift() { graph.sound.play(Sfx.LIFT) }
        override fun onReject(reason: FoldRejection) { graph.sound.play(Sfx.REJECT); Haptics.perform(view, Haptic.REJECT); rejection = reason }
        override fun onLand(fold: Fold, solved: Boolean) {
            graph.sound.play(Sfx.LAND); Haptics.perform(view, Haptic.FOLD)
            // A fold that solves the puzzle adds a stamp sound and a success haptic on top of the
            // normal landing feedback.
            if (solved) { graph.sound.play(Sfx.STAMP); Haptics.perform(view, Haptic.SUCCESS) }
        }
    } }

    val (titleRes, bodyRes) = pageText[index]
    Column(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
        // Passes the one-based step number and the page count, so index 2 of 8 pages passes 3 and
        // 8.
        Text(
            stringResource(R.string.tutorial_step, index + 1, pageText.size).uppercase(),
            color = d.accent, style = MaterialTheme.typography.labelMedium.copy(letterSpacing = 2.2.sp),
        )
        Text(stringResource(titleRes), color = d.text, style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(6.dp))
        Text(stringResource(bodyRes), color = d.text, style = MaterialTheme.typography.bodyLarge)

        Spacer(Modifier.height(10.dp))
        GoalCard(level, session.paper, painter, Modifier.fillMaxWidth(), thumb = 64.dp)

        // One live status slot: the cheer on success, else a rejection's reason or the try-it
        // prompt.
        Box(Modifier.fillMaxWidth().height(30.dp), contentAlignment = Alignment.Center) {
            // The cheer takes priority over a rejection, and a rejection over the default try-it
            // prompt.
            val text = when {
                cheered -> stringResource(R.string.result_great)
                rejection != null -> rejectionText(rejection!!)
                else -> stringResource(R.string.tutorial_try)
            }
            // A polite live region makes screen readers announce the cheer and rejection messages
            // without interrupting speech.
            Text(
                text,
                Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                color = if (cheered) d.success else d.muted,
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Center,
            )
        }

        // Live board the learner can fold.
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            val describer = foldDescriber()
            // The board's spoken description includes the paper's occupied count and its
            // maxHeight.
            val a11y = stringResource(R.string.a11y_board, session.paper.occupied, session.paper.maxHeight)
            // The ghost fold from the solver is passed so the board can show the suggested next
            // move.
            Board(
                session = session, painter = painter, reduceMotion = false, events = events,
                describe = describer, summary = a11y,
                modifier = Modifier.widthIn(max = 360.dp).fillMaxWidth(), ghost = ghost,
            )
        }
    }
}
