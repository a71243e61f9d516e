/*
 * Shared JSON setup that decodes and encodes campaigns and daily pools; unknown keys are ignored
 * and fields equal to their defaults are omitted, giving compact output.
 */
package com.soltazo.unfolded.core

import kotlinx.serialization.json.Json

object Codec {
    val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = false
        prettyPrint = false
    }

    fun campaign(text: String): Campaign = json.decodeFromString(Campaign.serializer(), text)
    fun daily(text: String): DailyPool = json.decodeFromString(DailyPool.serializer(), text)
    fun encode(c: Campaign): String = json.encodeToString(Campaign.serializer(), c)
    fun encode(d: DailyPool): String = json.encodeToString(DailyPool.serializer(), d)
}
