/*
 * Kinds of haptic feedback that Haptics maps to platform constants.
 */
package com.soltazo.unfolded.audio

enum class Haptic { TICK, FOLD, REJECT, SUCCESS, TAP }
