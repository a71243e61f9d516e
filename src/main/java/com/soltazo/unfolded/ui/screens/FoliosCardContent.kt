/*
 * Draws the body of one Folio card from a chapter's number, an unlocked flag and the done and
 * stars counts, taking every color from the passed DeskTheme and only text styles from
 * MaterialTheme. The unlocked flag sets the badge and name colors and picks between the progress
 * bar with its count line and the lock row; the only state kept across recompositions is the
 * remembered progress lambda.
 */
package com.soltazo.unfolded.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.soltazo.unfolded.R
import com.soltazo.unfolded.core.Chapter
import com.soltazo.unfolded.data.CHAPTER_UNLOCK_STARS
import com.soltazo.unfolded.ui.DeskIcon
import com.soltazo.unfolded.ui.IconGlyph
import com.soltazo.unfolded.ui.folioName
import com.soltazo.unfolded.ui.folioTagline
import com.soltazo.unfolded.ui.romanFolio
import com.soltazo.unfolded.ui.theme.DeskTheme

/**
 * Contents of one Folio card: the numeral badge, the Folio name and tagline, and either the
 * progress bar with its count (unlocked) or the lock hint naming the previous Folio (locked).
 */
@Composable
internal fun FoliosCardContent(
    chapter: Chapter,
    unlocked: Boolean,
    done: Int,
    stars: Int,
    desk: DeskTheme,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(18.dp),
    ) {
        // The badge is a fixed 54dp square, so the numeral must fit inside it; unlocked cards fill
        // it with the accent color and locked ones with the line color.
        Box(
            modifier = Modifier
                .size(54.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(if (unlocked) desk.accent else desk.line),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                romanFolio(chapter.number),
                color = if (unlocked) desk.onAccent else desk.muted,
                style = MaterialTheme.typography.titleLarge,
            )
        }
        Spacer(Modifier.size(14.dp))
        // weight(1f) gives this column all the row width left after the badge and the 14dp spacer,
        // so long names and taglines stay within the card.
        Column(Modifier.weight(1f)) {
            // Locked cards show the name at 60% alpha of the normal text color.
            Text(
                folioName(chapter.number),
                color = desk.text.copy(alpha = if (unlocked) 1f else 0.6f),
                style = MaterialTheme.typography.titleLarge,
            )
            Text(folioTagline(chapter.number), color = desk.muted, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(8.dp))
            if (unlocked) {
                // Fill fraction derived from the number of finished entries.
                val progress = remember(done) { { (done / 30f).coerceIn(0f, 1f) } }
                // The progress is passed as a lambda remembered per value of done, and 30 finished
                // entries fill the bar; for example, done = 15 gives 0.5, while done = 45 clamps
                // to 1 and a negative count clamps to 0.
                LinearProgressIndicator(
                    progress = progress,
                    modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                    color = desk.accent,
                    trackColor = desk.line.copy(alpha = 0.5f),
                )
                Spacer(Modifier.height(4.dp))
                // The done and stars counts are passed in that order as the format arguments of
                // folio_progress.
                Text(
                    stringResource(R.string.folio_progress, done, stars),
                    color = desk.muted,
                    style = MaterialTheme.typography.labelMedium,
                )
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconGlyph(DeskIcon.LOCK, desk.muted, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.size(6.dp))
                    // The hint passes CHAPTER_UNLOCK_STARS along with the name of the Folio
                    // numbered one below this chapter; for chapter 3 it names Folio 2.
                    Text(
                        stringResource(R.string.folio_locked, CHAPTER_UNLOCK_STARS, folioName(chapter.number - 1)),
                        color = desk.muted,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }
}
