/*
 * Serializable record of one mark: a cell, its face, and a glyph.
 */
package com.soltazo.unfolded.core

import kotlinx.serialization.Serializable

@Serializable
data class InkMark(val cell: Int, val face: Face = Face.FRONT, val glyph: Int = 1)
