package com.soltazo.unfolded.core

import kotlinx.serialization.Serializable

/** A cell coordinate on the sheet. */
@Serializable
data class Pos(val x: Int, val y: Int)
