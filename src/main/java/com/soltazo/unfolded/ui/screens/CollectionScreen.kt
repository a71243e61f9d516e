/*
 * Shows the player's collection: the desk themes and the achievements. The theme list starts with
 * an "auto" entry under the empty key, which lets MainActivity follow the system's dark mode, and
 * then lists every palette of DeskThemes.all with its name and four swatch colours. Themes in
 * Progress.unlockedThemes can be chosen; a choice is written into save.theme through
 * actions.update, and MainActivity recolours the whole app from the saved key. Locked themes are
 * dimmed, show the folio whose clear gifts them and ignore taps. The achievements of
 * Achievements.all follow, earned ones (in save.achievements) drawn at full strength with a check,
 * the rest dimmed with a lock.
 */
package com.soltazo.unfolded.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.R
import com.soltazo.unfolded.ads.BannerSlot
import com.soltazo.unfolded.data.Achievements
import com.soltazo.unfolded.data.Progress
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.ui.Actions
import com.soltazo.unfolded.ui.Card
import com.soltazo.unfolded.ui.DeskBackdrop
import com.soltazo.unfolded.ui.DeskIcon
import com.soltazo.unfolded.ui.IconGlyph
import com.soltazo.unfolded.ui.SectionTitle
import com.soltazo.unfolded.ui.TopBar
import com.soltazo.unfolded.ui.achievementText
import com.soltazo.unfolded.ui.swatch
import com.soltazo.unfolded.ui.theme.DeskThemes
import com.soltazo.unfolded.ui.theme.LocalDesk
import com.soltazo.unfolded.ui.themeName

/** Desk themes to choose from and the achievements earned so far. */
@Composable
fun CollectionScreen(graph: AppGraph, save: SaveData, actions: Actions, nav: NavHostController) {
    val desk = LocalDesk.current
    val campaign = graph.levels.campaign
    // linen and walnut are always here; each cleared folio adds its reward theme.
    val unlocked = Progress.unlockedThemes(save, campaign)
    // The auto entry previews the palette the empty key resolves to right now.
    val systemDark = isSystemInDarkTheme()

    DeskBackdrop {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TopBar(stringResource(R.string.collection), { nav.popBackStack() }, stringResource(R.string.back))
            // weight(1f) keeps the banner below pinned to the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // "auto": the empty key, so MainActivity follows the system's dark mode.
                ThemeRow(
                    name = stringResource(R.string.theme_auto),
                    note = stringResource(R.string.theme_auto_d),
                    colors = DeskThemes.byKey("", systemDark).swatch(),
                    selected = save.theme.isEmpty(),
                    locked = false,
                    onPick = { actions.update { d -> d.copy(theme = "") } },
                )
                DeskThemes.all.forEach { theme ->
                    val open = theme.key in unlocked
                    // The folio whose clear gifts this theme; every locked palette has one.
                    val folio = Progress.THEME_REWARDS.entries.firstOrNull { it.value == theme.key }?.key ?: 1
                    ThemeRow(
                        name = themeName(theme.key),
                        note = if (open) null else stringResource(R.string.theme_unlock, folio),
                        colors = theme.swatch(),
                        selected = save.theme == theme.key,
                        locked = !open,
                        onPick = { actions.update { d -> d.copy(theme = theme.key) } },
                    )
                }

                SectionTitle(stringResource(R.string.achievements))
                Achievements.all.forEach { key ->
                    val (title, body) = achievementText(key)
                    val earned = key in save.achievements
                    Card(modifier = Modifier.fillMaxWidth().alpha(if (earned) 1f else 0.6f)) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp)
                                .semantics(mergeDescendants = true) {},
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Earned: a check on an accent plate; not yet: a lock on a quiet one.
                            Box(
                                modifier = Modifier
                                    .size(40.dp)
                                    .clip(CircleShape)
                                    .background(if (earned) desk.accent else desk.line.copy(alpha = 0.45f)),
                                contentAlignment = Alignment.Center,
                            ) {
                                IconGlyph(
                                    if (earned) DeskIcon.CHECK else DeskIcon.LOCK,
                                    if (earned) desk.onAccent else desk.muted,
                                    Modifier.size(20.dp),
                                )
                            }
                            Spacer(Modifier.width(14.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text(title, color = desk.text, style = MaterialTheme.typography.titleMedium)
                                Text(body, color = desk.muted, style = MaterialTheme.typography.bodyMedium)
                            }
                            if (earned) IconGlyph(DeskIcon.STAR_FILLED, desk.success, Modifier.size(18.dp))
                        }
                    }
                }
                Spacer(Modifier.height(18.dp))
            }
            BannerSlot(graph.ads)
        }
    }
}

/** One theme: swatch dots, name, an optional note and the selected/locked mark. */
@Composable
private fun ThemeRow(
    name: String,
    note: String?,
    colors: List<Color>,
    selected: Boolean,
    locked: Boolean,
    onPick: () -> Unit,
) {
    val desk = LocalDesk.current
    // A locked row cannot be selected: selectable is disabled, so taps do nothing.
    Card(modifier = Modifier.fillMaxWidth().alpha(if (locked) 0.6f else 1f)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .selectable(selected = selected, enabled = !locked, role = Role.RadioButton, onClick = onPick)
                .then(if (selected) Modifier.border(2.dp, desk.accent, RoundedCornerShape(20.dp)) else Modifier)
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The four key colours side by side, like paper chips laid on the desk.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                colors.forEach { c ->
                    Box(
                        Modifier
                            .size(24.dp)
                            .clip(CircleShape)
                            .background(c)
                            .border(1.dp, desk.line, CircleShape),
                    )
                }
            }
            Spacer(Modifier.width(14.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(name, color = desk.text, style = MaterialTheme.typography.titleMedium)
                if (note != null) {
                    Text(note, color = desk.muted, style = MaterialTheme.typography.bodyMedium)
                }
            }
            when {
                locked -> IconGlyph(DeskIcon.LOCK, desk.muted, Modifier.size(20.dp))
                selected -> IconGlyph(DeskIcon.CHECK, desk.accent, Modifier.size(22.dp))
            }
        }
    }
}
