package com.soltazo.unfolded.data

import kotlinx.serialization.json.Json

/** The save's Json: unknown keys are ignored so older or newer saves still read. */
val saveJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}
