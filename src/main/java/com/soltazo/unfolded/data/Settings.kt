package com.soltazo.unfolded.data

import kotlinx.serialization.Serializable

/** The player's switches; a new player has sound, music and haptics on and full motion. */
@Serializable
data class Settings(
    val sfx: Boolean = true,
    val music: Boolean = true,
    val haptics: Boolean = true,
    val reduceMotion: Boolean = false,
    val analytics: Boolean = true,
)
