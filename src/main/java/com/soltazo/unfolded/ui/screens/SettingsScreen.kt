/*
 * Shows the player's settings as grouped cards: sound (effects, music, haptics), comfort (reduce
 * motion), privacy (the analytics flag, and the ads privacy form when consent requires it),
 * language, tutorials, help and a confirmed progress reset, with the version at the foot. Switches
 * write save.settings through actions.update; AppGraph then feeds sound, haptics and analytics from
 * the stored value, and AppRoot passes reduceMotion on as LocalReduceMotion. The language choice is
 * stored by AppLocale and applied by recreating the activity, whose attachBaseContext wraps the new
 * locale. A reset replaces the whole save with a new player's and returns to the Desk.
 */
package com.soltazo.unfolded.ui.screens

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import com.soltazo.design.SoltazoLocales
import com.soltazo.unfolded.AppGraph
import com.soltazo.unfolded.BuildConfig
import com.soltazo.unfolded.R
import com.soltazo.unfolded.data.SaveData
import com.soltazo.unfolded.data.Settings
import com.soltazo.unfolded.i18n.AppLocale
import com.soltazo.unfolded.ui.Actions
import com.soltazo.unfolded.ui.Card
import com.soltazo.unfolded.ui.DeskBackdrop
import com.soltazo.unfolded.ui.DeskIcon
import com.soltazo.unfolded.ui.IconGlyph
import com.soltazo.unfolded.ui.PaperButton
import com.soltazo.unfolded.ui.Routes
import com.soltazo.unfolded.ui.SectionTitle
import com.soltazo.unfolded.ui.TopBar
import com.soltazo.unfolded.ui.theme.LocalDesk
import com.soltazo.unfolded.ui.toDesk

/** Sound, comfort, privacy, language, tutorials, help, reset and version. */
@Composable
@Suppress("LongMethod")
fun SettingsScreen(graph: AppGraph, save: SaveData, actions: Actions, nav: NavHostController) {
    val desk = LocalDesk.current
    val context = LocalContext.current
    // Null without an Activity; then the privacy form cannot show and a language pick is stored
    // without recreating.
    val activity = LocalActivity.current
    val ads by graph.ads.state.collectAsState()
    val s = save.settings
    // Every switch goes through the store, so the value shown is always the saved one.
    val set: ((Settings) -> Settings) -> Unit = { change ->
        actions.update { d -> d.copy(settings = change(d.settings)) }
    }
    var pickLanguage by remember { mutableStateOf(false) }
    var confirmReset by remember { mutableStateOf(false) }
    // "" means no override: the device language, through SoltazoLocales.detectDeviceLocale.
    var languageCode by remember { mutableStateOf(AppLocale.override(context)) }
    val languageName = SoltazoLocales.supported.firstOrNull { it.code == languageCode }?.displayName
        ?: stringResource(R.string.device_language)

    DeskBackdrop {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TopBar(stringResource(R.string.settings), { nav.popBackStack() }, stringResource(R.string.back))
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Sound: AppGraph pushes sfx and music to Sound and haptics to Haptics.enabled.
                SectionTitle(stringResource(R.string.set_sound))
                Card(Modifier.fillMaxWidth()) {
                    Column {
                        SwitchRow(stringResource(R.string.set_effects), null, s.sfx) { v -> set { it.copy(sfx = v) } }
                        RowDivider()
                        SwitchRow(stringResource(R.string.set_music), null, s.music) { v -> set { it.copy(music = v) } }
                        RowDivider()
                        SwitchRow(stringResource(R.string.set_haptics), null, s.haptics) { v -> set { it.copy(haptics = v) } }
                    }
                }

                // Comfort: AppRoot provides reduceMotion as LocalReduceMotion to every screen.
                SectionTitle(stringResource(R.string.set_comfort))
                Card(Modifier.fillMaxWidth()) {
                    SwitchRow(
                        stringResource(R.string.set_motion), stringResource(R.string.set_motion_d), s.reduceMotion,
                    ) { v -> set { it.copy(reduceMotion = v) } }
                }

                // Privacy: GameAnalytics collects only while this flag is on (and the player is an
                // adult); the ads privacy form is offered only when consent says it must be.
                Spacer(Modifier.height(18.dp))
                Card(Modifier.fillMaxWidth()) {
                    Column {
                        SwitchRow(
                            stringResource(R.string.set_privacy), stringResource(R.string.set_privacy_d), s.analytics,
                        ) { v -> set { it.copy(analytics = v) } }
                        if (ads.privacyOptionsRequired) {
                            RowDivider()
                            LinkRow(stringResource(R.string.set_ad_privacy), null, DeskIcon.AD) {
                                activity?.let { graph.ads.showPrivacyOptions(it) }
                            }
                        }
                    }
                }

                SectionTitle(stringResource(R.string.language))
                Card(Modifier.fillMaxWidth()) {
                    LinkRow(languageName, null, DeskIcon.MORE) { pickLanguage = true }
                }

                Spacer(Modifier.height(18.dp))
                Card(Modifier.fillMaxWidth()) {
                    Column {
                        // Clearing tutorialsSeen brings back the coach marks and chapter intros;
                        // the check shows once nothing is marked as seen.
                        LinkRow(
                            stringResource(R.string.set_replay_tutorials), null,
                            if (save.tutorialsSeen.isEmpty()) DeskIcon.CHECK else DeskIcon.UNDO,
                        ) { actions.update { d -> d.copy(tutorialsSeen = emptySet()) } }
                        RowDivider()
                        LinkRow(stringResource(R.string.set_help), null, DeskIcon.HELP) { nav.navigate(Routes.HELP) }
                    }
                }

                Spacer(Modifier.height(18.dp))
                Card(Modifier.fillMaxWidth()) {
                    LinkRow(stringResource(R.string.set_reset), stringResource(R.string.set_reset_d), DeskIcon.RESET) {
                        confirmReset = true
                    }
                }

                Text(
                    stringResource(R.string.version, BuildConfig.VERSION_NAME),
                    modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                    color = desk.muted,
                    style = MaterialTheme.typography.labelMedium,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

    if (pickLanguage) {
        LanguageDialog(
            current = languageCode,
            onPick = { code ->
                pickLanguage = false
                if (code != languageCode) {
                    // setOverride commits synchronously, so the recreated activity's
                    // attachBaseContext already reads the new code; it also survives a restart.
                    AppLocale.setOverride(context, code)
                    languageCode = code
                    activity?.recreate()
                }
            },
            onDismiss = { pickLanguage = false },
        )
    }

    if (confirmReset) {
        ResetDialog(
            onConfirm = {
                confirmReset = false
                // Back to a new player's save, then to that player's Desk.
                actions.update { SaveData() }
                nav.toDesk()
            },
            onDismiss = { confirmReset = false },
        )
    }
}

/** A titled row with an optional description and a switch; the whole row toggles. */
@Composable
private fun SwitchRow(title: String, description: String?, checked: Boolean, onChange: (Boolean) -> Unit) {
    val desk = LocalDesk.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .toggleable(value = checked, role = Role.Switch, onValueChange = onChange)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = desk.text, style = MaterialTheme.typography.titleMedium)
            if (description != null) {
                Text(description, color = desk.muted, style = MaterialTheme.typography.bodySmall)
            }
        }
        Spacer(Modifier.width(12.dp))
        // onCheckedChange is null: the row's toggleable handles taps and semantics.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(
                checkedThumbColor = desk.onAccent,
                checkedTrackColor = desk.accent,
                checkedBorderColor = desk.accent,
                uncheckedThumbColor = desk.muted,
                uncheckedTrackColor = desk.line.copy(alpha = 0.35f),
                uncheckedBorderColor = desk.line,
            ),
        )
    }
}

/** A tappable row with a title, an optional description and a trailing glyph. */
@Composable
private fun LinkRow(title: String, description: String?, icon: DeskIcon, onClick: () -> Unit) {
    val desk = LocalDesk.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = desk.text, style = MaterialTheme.typography.titleMedium)
            if (description != null) {
                Text(description, color = desk.muted, style = MaterialTheme.typography.bodySmall)
            }
        }
        Spacer(Modifier.width(12.dp))
        IconGlyph(icon, desk.accent, Modifier.size(22.dp))
    }
}

/** A hairline between rows of one card. */
@Composable
private fun RowDivider() {
    val desk = LocalDesk.current
    Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp).height(1.dp).background(desk.line.copy(alpha = 0.5f)))
}

/** The device language first, then every supported locale; the current one carries a check. */
@Composable
private fun LanguageDialog(current: String, onPick: (String) -> Unit, onDismiss: () -> Unit) {
    val desk = LocalDesk.current
    Dialog(onDismissRequest = onDismiss) {
        Card(Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(vertical = 12.dp)) {
                Text(
                    stringResource(R.string.language),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = desk.text,
                    style = MaterialTheme.typography.headlineMedium,
                )
                Column(modifier = Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                    LanguageRow(stringResource(R.string.device_language), current.isEmpty()) { onPick("") }
                    for (locale in SoltazoLocales.supported) {
                        LanguageRow(locale.displayName, locale.code == current) { onPick(locale.code) }
                    }
                }
            }
        }
    }
}

@Composable
private fun LanguageRow(name: String, selected: Boolean, onClick: () -> Unit) {
    val desk = LocalDesk.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(name, modifier = Modifier.weight(1f), color = if (selected) desk.accent else desk.text,
            style = MaterialTheme.typography.titleMedium)
        if (selected) IconGlyph(DeskIcon.CHECK, desk.accent, Modifier.size(20.dp))
    }
}

/** Asks before the progress is wiped. */
@Composable
private fun ResetDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    val desk = LocalDesk.current
    Dialog(onDismissRequest = onDismiss) {
        Card(Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                IconGlyph(DeskIcon.RESET, desk.accent, Modifier.size(36.dp))
                Spacer(Modifier.height(10.dp))
                Text(stringResource(R.string.set_reset_confirm), color = desk.text,
                    style = MaterialTheme.typography.headlineMedium, textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.set_reset_d), color = desk.muted,
                    style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
                Spacer(Modifier.height(16.dp))
                PaperButton(stringResource(R.string.set_reset_yes), onConfirm, Modifier.fillMaxWidth(), icon = DeskIcon.RESET)
                Spacer(Modifier.height(10.dp))
                PaperButton(stringResource(R.string.not_now), onDismiss, Modifier.fillMaxWidth(), primary = false)
            }
        }
    }
}
