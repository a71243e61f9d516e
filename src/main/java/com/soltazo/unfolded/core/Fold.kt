package com.soltazo.unfolded.core

import kotlinx.serialization.Serializable

/**
 * One axis-aligned fold: a line at [line] on [axis], and which side moves. Lines are measured in cells
 * from the grid origin, so `line == 4` runs between cells 3 and 4. [side] says which coordinates move:
 * the low side (smaller coordinates) or the high side.
 */
@Serializable
data class Fold(val axis: Axis, val line: Int, val side: Side) {

    /** Does the cell at ([x], [y]) move when this fold is made? */
    fun moves(x: Int, y: Int): Boolean {
        val coordinate = if (axis == Axis.X) x else y
        return if (side == Side.LOW) coordinate < line else coordinate >= line
    }

    /** Reflect ([x], [y]) across the fold line. */
    fun reflect(x: Int, y: Int): Pos = if (axis == Axis.X) Pos(2 * line - 1 - x, y) else Pos(x, 2 * line - 1 - y)

    /**
     * Compact form such as "x4<".
     */
    override fun toString(): String =
        "${axis.name.lowercase()}$line${if (side == Side.LOW) "<" else ">"}"
}
