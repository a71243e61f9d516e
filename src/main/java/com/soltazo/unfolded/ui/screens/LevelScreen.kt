/*
 * Plays one level: a campaign level ("c<chapter>-<index>") or a daily one ("daily:<day>"), both
 * loaded through graph.levels.level; an unknown id goes back to the Desk. A GameSession lives in
 * the screen's scope and its folds are kept with rememberSaveable through GameSession.encode and
 * decode, so a recreated activity replays them. The screen shows the goal card, the fold count
 * against par, the live Board, undo/reset and the dead-end rewind, and routes hints through
 * RequestHintAction → requestHint. A solving fold records the result (Progress.recordSolve or
 * Progress.recordDaily), runs onLandSequence under the Celebration, then shows the results, whose
 * next button runs GoNextAction → goNext. First-run coach marks and a chapter's new-rule intro are
 * remembered in save.tutorialsSeen.
 */
package com.soltazo.unfolded.ui.screens

import android.app.Activity
import androidx.activity.compose.LocalActivity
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.R
import com.soltazo.unfolded.audio.Haptic
import com.soltazo.unfolded.audio.Haptics
import com.soltazo.unfolded.audio.Sfx
import com.soltazo.unfolded.core.Fold
import com.soltazo.unfolded.core.FoldRejection
import com.soltazo.unfolded.core.Level
import com.soltazo.unfolded.core.starsFor
import com.soltazo.unfolded.data.HINTS_PER_REWARD
import com.soltazo.unfolded.data.Progress
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.game.Board
import com.soltazo.unfolded.game.BoardEvents
import com.soltazo.unfolded.game.Celebration
import com.soltazo.unfolded.game.GameSession
import com.soltazo.unfolded.game.GoalCard
import com.soltazo.unfolded.game.PaperPainter
import com.soltazo.unfolded.ui.Actions
import com.soltazo.unfolded.ui.Card
import com.soltazo.unfolded.ui.DeskBackdrop
import com.soltazo.unfolded.ui.DeskIcon
import com.soltazo.unfolded.ui.IconAction
import com.soltazo.unfolded.ui.LocalReduceMotion
import com.soltazo.unfolded.ui.PaperButton
import com.soltazo.unfolded.ui.Routes
import com.soltazo.unfolded.ui.Stars
import com.soltazo.unfolded.ui.TopBar
import com.soltazo.unfolded.ui.foldDescriber
import com.soltazo.unfolded.ui.introBody
import com.soltazo.unfolded.ui.rejectionText
import com.soltazo.unfolded.ui.theme.LocalDesk
import com.soltazo.unfolded.ui.toDesk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** tutorialsSeen keys of the two first-run coach marks. */
private const val COACH_DRAG = "coach_drag"
private const val COACH_GOAL = "coach_goal"

@Composable
@Suppress("LongMethod")
fun LevelScreen(
    graph: AppGraph,
    save: SaveData,
    actions: Actions,
    nav: NavHostController,
    id: String,
    firstRun: Boolean,
) {
    val desk = LocalDesk.current
    val view = LocalView.current
    val reduceMotion = LocalReduceMotion.current
    // Ads and the interstitial of goNext need the foreground Activity; AppRoot has the same guard.
    val activity = LocalActivity.current ?: return
    // A "daily:" id with a non-numeric day throws inside level(), so it counts as unknown too.
    val level = remember(id) { runCatching { graph.levels.level(id) }.getOrNull() }
    if (level == null) {
        LaunchedEffect(id) { nav.toDesk() }
        return
    }
    val campaign = graph.levels.campaign
    val isDaily = id.startsWith("daily:")
    val scope = rememberCoroutineScope()
    val painter = PaperPainter(desk, rememberTextMeasurer())
    // The save given to the board callbacks below is always the latest one.
    val latestSave by rememberUpdatedState(save)

    // The attempt survives recreation as its encoded folds; round bumps on replay for a fresh
    // session, whose start is the (then cleared) saved list.
    var round by rememberSaveable(id) { mutableIntStateOf(0) }
    var savedFolds by rememberSaveable(id) { mutableStateOf(ArrayList<String>()) }
    val session = remember(level, round) { GameSession(level, scope, GameSession.decode(savedFolds)) }
    LaunchedEffect(session, session.folds) { savedFolds = GameSession.encode(session.folds) }

    // Set by onLandSequence once the landing has played; saved, so a recreated solved level
    // shows its results again.
    val showResults = rememberSaveable(id, round) { mutableStateOf(false) }
    // Whether this solve beat an earlier recorded best; read from the save before recording.
    var improved by rememberSaveable(id, round) { mutableStateOf(false) }
    val noPath = remember { mutableStateOf(false) }
    val outOfHints = remember { mutableStateOf(false) }
    var rejection by remember(session) { mutableStateOf<FoldRejection?>(null) }
    val adsState by graph.ads.state.collectAsState()

    LaunchedEffect(id) { graph.analytics.event("level_start", id) }
    // A solved session restored before its results were shown goes straight to them.
    LaunchedEffect(session) { if (session.solved) showResults.value = true }
    // A rejection message clears itself after 2 seconds, as in the tutorial.
    LaunchedEffect(rejection) { if (rejection != null) { delay(2000); rejection = null } }

    val events = remember(session) { object : BoardEvents {
        override fun onTick() { graph.sound.play(Sfx.TICK); Haptics.perform(view, Haptic.TICK) }
        override fun onLift() { graph.sound.play(Sfx.LIFT) }
        override fun onReject(reason: FoldRejection) {
            graph.sound.play(Sfx.REJECT); Haptics.perform(view, Haptic.REJECT); rejection = reason
        }
        override fun onLand(fold: Fold, solved: Boolean) {
            graph.sound.play(Sfx.LAND); Haptics.perform(view, Haptic.FOLD)
            if (!solved) return
            graph.sound.play(Sfx.STAMP)
            val folds = session.foldCount
            val old = latestSave.levels[level.id]
            improved = !isDaily && old != null && !old.skipped && old.best > 0 && folds < old.best
            graph.analytics.event("level_complete", id, folds)
            if (isDaily) {
                val day = id.removePrefix("daily:").toLong()
                actions.update { d -> Progress.recordDaily(d, day, folds) }
            } else {
                actions.update { d -> Progress.recordSolve(d, campaign, level, folds, session.hintsBought) }
            }
            scope.launch { onLandSequence(view, graph, reduceMotion, showResults) }
        }
    } }

    val onHint = RequestHintAction(session, save, scope, noPath, outOfHints, graph, id, actions)
    val onNext = GoNextAction(graph, isDaily, level, activity, nav, id)
    // Back leaves to the screen below, or to the Desk when the level opened the app.
    val onBack: () -> Unit = { if (nav.previousBackStackEntry != null) nav.popBackStack() else nav.toDesk() }
    val hint = session.hint?.takeIf { it.forHistory == session.history.size - 1 }
    val canSkip = !isDaily && !session.solved && level.id !in save.levels && adsState.rewardedReady

    // Chapter intro on a folio's first level while its rule is unseen; coach marks on c1-1 (the
    // first run, or again after the tutorials were reset in settings).
    val chapter = campaign.chapters.firstOrNull { it.number == level.chapter }
    val showIntro = !isDaily && level.index == 1 && chapter != null &&
        chapter.introduces.isNotBlank() && chapter.introduces !in save.tutorialsSeen
    val coach = (firstRun || id == "c1-1") && !showIntro && !session.solved
    val coachDrag = coach && COACH_DRAG !in save.tutorialsSeen
    val coachGoal = coach && !coachDrag && COACH_GOAL !in save.tutorialsSeen
    fun seen(key: String) = actions.update { d -> d.copy(tutorialsSeen = d.tutorialsSeen + key) }

    DeskBackdrop {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            TopBar(
                title = if (isDaily) stringResource(R.string.daily_title)
                    else stringResource(R.string.level_label, level.index),
                onBack = onBack,
                backLabel = stringResource(R.string.back),
            ) {
                // Skip: a rewarded ad, then the level is recorded as skipped and play moves on.
                if (canSkip) {
                    IconAction(DeskIcon.AD, stringResource(R.string.skip_with_ad), {
                        graph.ads.showRewarded(
                            activity,
                            onReward = {
                                actions.update { d -> Progress.recordSkip(d, campaign, level) }
                                graph.analytics.event("level_skip", id)
                            },
                            onClosed = { granted -> if (granted) moveOn(graph, isDaily, level, nav) },
                        )
                    })
                }
                IconAction(
                    DeskIcon.HINT, stringResource(R.string.hint), onHint,
                    enabled = !session.solved && !session.hintLoading,
                    badge = save.hints.toString(),
                    highlight = if (hint != null) 1f else 0f,
                )
            }

            GoalCard(level, session.paper, painter, Modifier.fillMaxWidth().padding(horizontal = 16.dp))
            if (coachGoal) CoachMark(stringResource(R.string.coach_goal)) { seen(COACH_GOAL) }

            // Fold count against par; over par turns the count to the accent colour.
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.folds_count, session.foldCount),
                    modifier = Modifier.weight(1f),
                    color = if (session.foldCount > level.par) desk.accent else desk.text,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(stringResource(R.string.level_par, level.par), color = desk.muted, style = MaterialTheme.typography.titleMedium)
            }

            // One live status line: a rejection first, then the current hint tier.
            Box(Modifier.fillMaxWidth().height(30.dp).padding(horizontal = 16.dp), contentAlignment = Alignment.Center) {
                val text = when {
                    rejection != null -> rejectionText(rejection!!)
                    hint != null -> stringResource(
                        when (hint.tier) {
                            1 -> R.string.hint_axis
                            2 -> R.string.hint_crease
                            else -> R.string.hint_ghost
                        },
                    )
                    else -> ""
                }
                Text(
                    text,
                    Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    color = if (rejection != null) desk.text else desk.accent,
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }

            Box(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp), contentAlignment = Alignment.Center) {
                val describer = foldDescriber()
                val a11y = stringResource(R.string.a11y_board, session.paper.occupied, session.paper.maxHeight)
                // Tier 3 shows the hinted fold itself as the board's ghost.
                Board(
                    session, painter, reduceMotion, events, describer, a11y,
                    Modifier.widthIn(max = 480.dp).fillMaxWidth(),
                    hint?.takeIf { it.tier >= 3 }?.fold,
                )
                if (coachDrag) {
                    CoachMark(stringResource(R.string.coach_drag), Modifier.align(Alignment.BottomCenter)) { seen(COACH_DRAG) }
                }
            }

            // The dead-end notice, with the one-tap rewind to the last solvable position.
            if (session.deadEndBackTo != null && !session.solved) {
                Card(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 8.dp)) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.dead_end), Modifier.weight(1f).padding(end = 8.dp),
                            color = desk.text, style = MaterialTheme.typography.bodyMedium)
                        PaperButton(
                            stringResource(R.string.undo_to_good),
                            { session.undoToLastGood(); graph.sound.play(Sfx.UNDO) },
                            icon = DeskIcon.UNDO,
                        )
                    }
                }
            }

            Row(
                Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                val canMove = session.folds.isNotEmpty() && !session.solved
                PaperButton(
                    stringResource(R.string.undo),
                    { session.undo(); graph.sound.play(Sfx.UNDO) },
                    Modifier.weight(1f), primary = false, enabled = canMove, icon = DeskIcon.UNDO,
                )
                PaperButton(
                    stringResource(R.string.reset),
                    { session.reset(); graph.sound.play(Sfx.UNDO) },
                    Modifier.weight(1f), primary = false, enabled = canMove, icon = DeskIcon.RESET,
                )
            }
        }

        if (session.solved) Celebration(desk, reduceMotion)
        if (showResults.value && session.solved) {
            Results(
                level = level,
                folds = session.foldCount,
                improved = improved,
                isDaily = isDaily,
                onNext = onNext,
                onReplay = {
                    savedFolds = ArrayList()
                    showResults.value = false
                    round++
                },
                modifier = Modifier.align(Alignment.BottomCenter),
                onStars = { n -> graph.sound.play(if (n == 1) Sfx.STAR1 else if (n == 2) Sfx.STAR2 else Sfx.STAR3) },
            )
        }
    }

    if (showIntro) {
        InfoDialog(
            title = stringResource(R.string.new_rule),
            body = introBody(level.chapter),
            onDismiss = { seen(chapter.introduces) },
        ) {
            PaperButton(stringResource(R.string.got_it), { seen(chapter.introduces) }, Modifier.fillMaxWidth())
        }
    }

    // No solution from this position: restart the level or carry on.
    if (noPath.value) {
        InfoDialog(stringResource(R.string.no_path_title), stringResource(R.string.no_path_body), { noPath.value = false }) {
            PaperButton(
                stringResource(R.string.restart),
                { noPath.value = false; session.reset(); graph.sound.play(Sfx.UNDO) },
                Modifier.fillMaxWidth(), icon = DeskIcon.RESET,
            )
            TextButton(onClick = { noPath.value = false }) {
                Text(stringResource(R.string.not_now), color = desk.accent)
            }
        }
    }

    // Out of hints: a rewarded video grants HINTS_PER_REWARD, or says that none is ready.
    if (outOfHints.value) {
        InfoDialog(
            stringResource(R.string.out_of_hints),
            stringResource(R.string.out_of_hints_body, HINTS_PER_REWARD),
            { outOfHints.value = false },
        ) {
            if (adsState.rewardedReady) {
                PaperButton(
                    stringResource(R.string.watch_video),
                    {
                        outOfHints.value = false
                        graph.ads.showRewarded(
                            activity,
                            onReward = {
                                actions.update { d -> d.copy(hints = d.hints + HINTS_PER_REWARD) }
                                graph.sound.play(Sfx.REWARD)
                            },
                            onClosed = {},
                        )
                    },
                    Modifier.fillMaxWidth(), icon = DeskIcon.AD,
                )
            } else {
                Text(stringResource(R.string.out_of_hints_no_ad), color = desk.muted,
                    style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
            }
            TextButton(onClick = { outOfHints.value = false }) {
                Text(stringResource(R.string.not_now), color = desk.accent)
            }
        }
    }
}

/** Results card: stars, the headline, folds against par, and next / replay. */
@Composable
private fun Results(
    level: Level,
    folds: Int,
    improved: Boolean,
    isDaily: Boolean,
    onNext: () -> Unit,
    onReplay: () -> Unit,
    modifier: Modifier = Modifier,
    onStars: (Int) -> Unit = {},
) {
    val desk = LocalDesk.current
    val stars = starsFor(folds, level.par)
    // One star sound per earned star, a beat apart.
    LaunchedEffect(Unit) { for (n in 1..stars) { delay(220); onStars(n) } }
    val headline = when {
        folds <= level.par -> R.string.result_perfect
        improved -> R.string.result_improved
        else -> R.string.result_solved
    }
    Card(modifier.fillMaxWidth().padding(16.dp)) {
        Column(Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Stars(stars, size = 34.dp)
            Spacer(Modifier.height(10.dp))
            Text(stringResource(headline), color = desk.text, style = MaterialTheme.typography.headlineMedium,
                textAlign = TextAlign.Center)
            Spacer(Modifier.height(4.dp))
            Text(stringResource(R.string.result_folds, folds, level.par), color = desk.text,
                style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center)
            Text(
                if (folds <= level.par) stringResource(R.string.on_par)
                else stringResource(R.string.over_par, folds - level.par),
                color = if (folds <= level.par) desk.success else desk.muted,
                style = MaterialTheme.typography.bodyMedium,
            )
            if (folds > level.par) {
                Text(stringResource(R.string.result_try_par), color = desk.muted,
                    style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
            }
            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                PaperButton(stringResource(R.string.replay), onReplay, Modifier.weight(1f),
                    primary = false, icon = DeskIcon.RESET)
                PaperButton(
                    stringResource(if (isDaily) R.string.done else R.string.next), onNext,
                    Modifier.weight(1f), icon = if (isDaily) DeskIcon.CHECK else DeskIcon.PLAY,
                )
            }
        }
    }
}

/** A small card with a coach text and got_it. */
@Composable
private fun CoachMark(text: String, modifier: Modifier = Modifier, onGotIt: () -> Unit) {
    val desk = LocalDesk.current
    Card(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text, Modifier.weight(1f), color = desk.text, style = MaterialTheme.typography.bodyMedium)
            TextButton(onClick = onGotIt) { Text(stringResource(R.string.got_it), color = desk.accent) }
        }
    }
}

/** Dialog in the desk's card style (as AgeGate): title, body, then the caller's buttons. */
@Composable
private fun InfoDialog(
    title: String,
    body: String,
    onDismiss: () -> Unit,
    buttons: @Composable () -> Unit,
) {
    val desk = LocalDesk.current
    Dialog(onDismissRequest = onDismiss) {
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(title, color = desk.text, style = MaterialTheme.typography.headlineMedium, textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                Text(body, color = desk.muted, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
                Spacer(Modifier.height(16.dp))
                buttons()
            }
        }
    }
}

/**
 * Moves past a level once the interstitial (if pacing allows one) is done: the next campaign
 * level in place of this one, the Desk after the last, or back to the daily screen.
 */
internal fun goNext(
    graph: AppGraph,
    isDaily: Boolean,
    level: Level,
    activity: Activity,
    nav: NavHostController,
    id: String,
) {
    graph.analytics.event("level_next", id)
    graph.ads.maybeShowInterstitial(activity) { moveOn(graph, isDaily, level, nav) }
}

private fun moveOn(graph: AppGraph, isDaily: Boolean, level: Level, nav: NavHostController) {
    if (isDaily) {
        if (!nav.popBackStack(Routes.DAILY, inclusive = false)) nav.toDesk()
        return
    }
    val next = Progress.levelAfter(graph.levels.campaign, level)
    if (next == null) nav.toDesk()
    else nav.navigate(Routes.level(next.id)) { popUpTo(Routes.LEVEL) { inclusive = true } }
}

/**
 * The hint action. A hint already shown for this position rises a tier for free; a new one costs
 * one of save.hints once the solver found a path. With none left the out-of-hints dialog opens,
 * and when no path exists from here the no-path dialog does.
 */
internal fun requestHint(
    session: GameSession,
    save: SaveData,
    scope: CoroutineScope,
    noPath: MutableState<Boolean>,
    outOfHints: MutableState<Boolean>,
    graph: AppGraph,
    id: String,
    actions: Actions,
) {
    if (session.solved || session.hintLoading) return
    val paid = session.hintNeedsToken
    if (paid && save.hints <= 0) {
        graph.analytics.event("out_of_hints", id)
        outOfHints.value = true
        return
    }
    val position = session.history.size
    val paper = session.paper
    scope.launch {
        val shown = session.advanceHint()
        // A move made while the solver ran drops the request without a charge or a dialog.
        if (session.history.size != position || session.paper !== paper) return@launch
        if (!shown) {
            noPath.value = true
            return@launch
        }
        if (paid) {
            actions.update { d -> d.copy(hints = (d.hints - 1).coerceAtLeast(0)) }
            graph.analytics.event("hint_used", id)
        }
        graph.sound.play(Sfx.HINT)
    }
}
