package com.soltazo.unfolded.data

import kotlinx.serialization.Serializable

/** The player's age signal. */
@Serializable
enum class AgeBand { ADULT, TEEN, CHILD;

    companion object {
        /** Under 13 is a child, 13 to 17 a teen, 18 and over an adult. */
        fun from(birthYear: Int, thisYear: Int): AgeBand = when {
            thisYear - birthYear < 13 -> CHILD
            thisYear - birthYear < 18 -> TEEN
            else -> ADULT
        }
    }
}
