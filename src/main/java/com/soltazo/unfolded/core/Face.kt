/*
 * The two faces, serialized under the names front and back.
 */
package com.soltazo.unfolded.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Face {
    @SerialName("front") FRONT,
    @SerialName("back") BACK;
}
