package com.soltazo.unfolded.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How a puzzle is checked. Serialized as `counts`/`faces`/`ink`.
 */
@Serializable
enum class Rule {
    /** Same number of layers in every kept cell. */
    @SerialName("counts") COUNTS,

    /** Same visible (top-most) face in every kept cell. */
    @SerialName("faces") FACES,

    /** Other side of the hole matches the inked side of the hole. */
    @SerialName("ink") INK,
}
