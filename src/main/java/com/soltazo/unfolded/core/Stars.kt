/*
 * Rates a fold count against par as 1 to 3 stars; with par 4, 5 folds give 3, 7 give 2 and 8 give
 * 1.
 */
package com.soltazo.unfolded.core

// Three stars within one fold of par, two within three folds, otherwise one.
fun starsFor(folds: Int, par: Int): Int = when {
    folds <= par + 1 -> 3
    folds <= par + 3 -> 2
    else -> 1
}
