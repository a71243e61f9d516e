package com.soltazo.unfolded.data

import kotlinx.serialization.Serializable

/** The player's age signal. */
@Serializable
enum class AgeBand { ADULT, TEEN, CHILD }
