/*
 * Draws one level cell as a vertical column with three parts: the level number on top, a middle
 * area that fills the remaining height, and a footer. The number is tinted with the accent colour
 * when this level equals `next`. The footer shows the earned stars when a record exists, and
 * otherwise shows the par value. All inputs come through the constructor.
 */
package com.soltazo.unfolded.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.soltazo.unfolded.R
import com.soltazo.unfolded.core.Level
import com.soltazo.unfolded.data.LevelRecord
import com.soltazo.unfolded.game.GoalShape
import com.soltazo.unfolded.game.PaperPainter
import com.soltazo.unfolded.ui.IconGlyph
import com.soltazo.unfolded.ui.Stars
import com.soltazo.unfolded.ui.DeskIcon
import com.soltazo.unfolded.ui.theme.DeskTheme

private class FolioLevelContent(
    private val level: Level,
    private val next: Level,
    private val desk: DeskTheme,
    private val unlocked: Boolean,
    private val painter: PaperPainter,
    private val record: LevelRecord?,
) {
    @Composable
    fun Content() {
        // SpaceBetween pins the number to the top and the footer to the bottom, while the weighted
        // middle child absorbs the leftover height.
        Column(
            modifier = Modifier.fillMaxSize().padding(10.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                level.index.toString(),
                color = if (level == next) desk.accent else desk.text,
                style = MaterialTheme.typography.titleLarge,
            )
            // Unlocked levels preview their target shape; locked ones show a lock.
            if (unlocked) {
                GoalShape(
                    level.target, level, painter,
                    Modifier.weight(1f).fillMaxWidth().padding(6.dp),
                )
            } else {
                // Giving the lock box the same weight as the goal shape keeps the footer at the
                // same height whether the level is locked or not.
                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    IconGlyph(DeskIcon.LOCK, desk.muted, Modifier.size(22.dp))
                }
            }
            // A missing record means no result is stored, so the par text takes the stars' place.
            if (record != null) {
                Stars(record.stars, size = 13.dp)
            } else {
                Text(
                    stringResource(R.string.par_short, level.par),
                    color = desk.muted,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
