/*
 * Lists eighteen icon identifiers as an enum for UI code.
 */
package com.soltazo.unfolded.ui

enum class DeskIcon { BACK, UNDO, RESET, HINT, SETTINGS, FOLIOS, CALENDAR, COLLECTION, STATS, LOCK, STAR, STAR_FILLED, PLAY, CLOSE, MORE, AD, CHECK, HELP }
