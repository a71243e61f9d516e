package com.soltazo.unfolded.data

import kotlinx.serialization.Serializable

/** The player's age signal. */
@Serializable
enum class AgeBand { ADULT, TEEN, CHILD;

    companion object {
        /** Under 13 is a child, 13 to 17 a teen, 18 and over an adult. */
        fun from(year: Int, thisYear: Int): AgeBand = when {
            thisYear - year < 13 -> CHILD
            thisYear - year < 18 -> TEEN
            else -> ADULT
        }
    }
}
