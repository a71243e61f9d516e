/*
 * Makes SaveData readable and writable by DataStore through saveJson. readFrom decodes the bytes
 * as UTF-8 text, parses and migrates the result, and rethrows parse failures as
 * CorruptionException so DataStore's corruption handler can deal with them. writeTo encodes the
 * given value and writes it.
 */
package com.soltazo.unfolded.data

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import kotlinx.serialization.SerializationException
import java.io.InputStream
import java.io.OutputStream

/** Reads and writes the save as JSON. */
object SaveSerializer : Serializer<SaveData> {
    /**
     * Returned by DataStore when no save file exists yet.
     */
    override val defaultValue: SaveData = SaveData()

    override suspend fun readFrom(input: InputStream): SaveData = try {
        val text = input.readBytes().decodeToString()
        migrate(saveJson.decodeFromString(SaveData.serializer(), text))
    } catch (e: SerializationException) {
        throw CorruptionException("Unreadable save", e)
    } catch (e: IllegalArgumentException) {
        throw CorruptionException("Unreadable save", e)
    }

    override suspend fun writeTo(t: SaveData, output: OutputStream) {
        output.write(saveJson.encodeToString(SaveData.serializer(), t).encodeToByteArray())
    }

    /** Brings older schema versions up to [SAVE_SCHEMA]; current and newer ones pass through unchanged. */
    fun migrate(data: SaveData): SaveData = when {
        // Older versions only get their version number raised; no other field changes.
        data.schemaVersion >= SAVE_SCHEMA -> data
        else -> data.copy(schemaVersion = SAVE_SCHEMA)
    }
}
