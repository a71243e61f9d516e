/*
 * Holds the whole saved player state as one immutable record, so a change means building a new
 * instance, such as with the data class copy function.
 */
package com.soltazo.unfolded.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that lacks a field,
 * filling it from that default.
 */
@Serializable
data class SaveData(
    val schemaVersion: Int = SAVE_SCHEMA,
    val levels: Map<String, LevelRecord> = emptyMap(),
    val daily: Map<Long, Int> = emptyMap(),
    val dailyReplays: Set<Long> = emptySet(),
    val hints: Int = STARTING_HINTS,
    val chapterBonusesGranted: Set<Int> = emptySet(),
    val tutorialsSeen: Set<String> = emptySet(),
    val theme: String = "",
    val settings: Settings = Settings(),
    val age: AgeBand? = null,
    val agePromptDismissed: Boolean = false,
    val stats: Stats = Stats(),
    val ads: AdCounters = AdCounters(),
    val achievements: Set<String> = emptySet()
)
