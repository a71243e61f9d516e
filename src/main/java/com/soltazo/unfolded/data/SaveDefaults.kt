/*
 * Holds the schema version that migrate raises older saves to, and STARTING_HINTS.
 */
package com.soltazo.unfolded.data

const val SAVE_SCHEMA = 1

const val STARTING_HINTS = 5
