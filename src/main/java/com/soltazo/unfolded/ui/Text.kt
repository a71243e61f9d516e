/*
 * Maps game identifiers to localized strings from Android resources during composition: folio
 * numbers, theme keys, achievement keys, fold rejections and folds. The folio lookups clamp their
 * index, so any out-of-range number falls back to the first or last entry. Unrecognized theme
 * keys, achievement keys and rejections fall back to a default resource. The fold labeller
 * resolves its four templates once and returns a remembered lambda that fills in the fold line.
 */
package com.soltazo.unfolded.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.soltazo.unfolded.R
import com.soltazo.unfolded.core.Axis
import com.soltazo.unfolded.core.Fold
import com.soltazo.unfolded.core.FoldRejection
import com.soltazo.unfolded.core.Side

/**
 * These three arrays are indexed by folio number minus one. Each needs exactly eight entries to
 * match the coerceIn(0, 7) clamp used below.
 */
private val folioNames = intArrayOf(
    R.string.folio_1, R.string.folio_2, R.string.folio_3, R.string.folio_4,
    R.string.folio_5, R.string.folio_6, R.string.folio_7, R.string.folio_8
)
private val folioTaglines = intArrayOf(
    R.string.folio_1_tag, R.string.folio_2_tag, R.string.folio_3_tag, R.string.folio_4_tag,
    R.string.folio_5_tag, R.string.folio_6_tag, R.string.folio_7_tag, R.string.folio_8_tag
)
private val introBodies = intArrayOf(
    R.string.intro_1, R.string.intro_2, R.string.intro_3, R.string.intro_4,
    R.string.intro_5, R.string.intro_6, R.string.intro_7, R.string.intro_8
)

/**
 * Clamping makes n = 0 or any negative number read index 0, and n = 9 or higher read index 7.
 */
@Composable
fun folioName(n: Int) = stringResource(folioNames[(n - 1).coerceIn(0, 7)])

@Composable
fun folioTagline(n: Int) = stringResource(folioTaglines[(n - 1).coerceIn(0, 7)])

@Composable
fun introBody(n: Int) = stringResource(introBodies[(n - 1).coerceIn(0, 7)])

private val roman = arrayOf("I", "II", "III", "IV", "V", "VI", "VII", "VIII")
/**
 * This is a plain function rather than a composable, so it can be called outside composition, for
 * example romanFolio(4) returns "IV".
 */
fun romanFolio(n: Int) = roman[(n - 1).coerceIn(0, 7)]

/**
 * Any key not listed, including an empty one, resolves to the gilded theme name.
 */
@Composable
fun themeName(key: String) = stringResource(
    when (key) {
        "midnight" -> R.string.theme_midnight
        "terracotta" -> R.string.theme_terracotta
        "walnut" -> R.string.theme_walnut
        "rosewood" -> R.string.theme_rosewood
        "sage" -> R.string.theme_sage
        "kraft" -> R.string.theme_kraft
        "linen" -> R.string.theme_linen
        "washi" -> R.string.theme_washi
        "blueprint" -> R.string.theme_blueprint
        else -> R.string.theme_gilded
    }
)

/** Title + description for a stored achievement key. */
@Composable
fun achievementText(key: String): Pair<String, String> = when (key) {
    "first_fold" -> stringResource(R.string.ach_first_fold) to stringResource(R.string.ach_first_fold_d)
    "perfect_folio" -> stringResource(R.string.ach_perfect_folio) to stringResource(R.string.ach_perfect_folio_d)
    "daily_7" -> stringResource(R.string.ach_daily7) to stringResource(R.string.ach_daily7_d)
    "folio_cleared" -> stringResource(R.string.ach_folio) to stringResource(R.string.ach_folio_d)
    "perfect_ten" -> stringResource(R.string.ach_perfect_ten) to stringResource(R.string.ach_perfect_ten_d)
    else -> stringResource(R.string.ach_master) to stringResource(R.string.ach_master_d)
}

/**
 * Every FoldRejection value other than these three shares the generic message.
 */
@Composable
fun rejectionText(r: FoldRejection) = stringResource(
    when (r) {
        FoldRejection.PINNED -> R.string.reject_pinned
        FoldRejection.TAPED -> R.string.reject_taped
        FoldRejection.OFF_DESK -> R.string.reject_off_desk
        else -> R.string.reject_generic
    }
)

/** Localized accessibility label for a fold. */
@Composable
fun foldDescriber(): (Fold) -> String {
    val left = stringResource(R.string.a11y_fold_left)
    val right = stringResource(R.string.a11y_fold_right)
    val top = stringResource(R.string.a11y_fold_top)
    val bottom = stringResource(R.string.a11y_fold_bottom)
    // Keying on the four strings rebuilds the lambda only when the resolved text changes, such as
    // after a locale switch, and keeps the same instance across ordinary recompositions.
    return remember(left, right, top, bottom) {
        { f: Fold ->
            val template = when {
                // Branch order matters because the later branches rely on earlier ones. X with LOW
                // gives left and any other X gives right. A non-X fold with LOW gives top, and
                // everything else gives bottom.
                f.axis == Axis.X && f.side == Side.LOW -> left
                f.axis == Axis.X -> right
                f.side == Side.LOW -> top
                else -> bottom
            }
            template.replace("%1\$d", f.line.toString())
        }
    }
}
