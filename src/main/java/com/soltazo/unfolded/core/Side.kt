/*
 * Serializes the two fold sides under the names low and high.
 */
package com.soltazo.unfolded.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Which side of a fold crease is the moving part. */
@Serializable
enum class Side {
    @SerialName("low") LOW,

    @SerialName("high") HIGH,
}
