/*
 * Two-value axis enum that serializes as lowercase "x" and "y" instead of the constant names.
 */
package com.soltazo.unfolded.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Axis {
    @SerialName("x") X,
    @SerialName("y") Y,
}
