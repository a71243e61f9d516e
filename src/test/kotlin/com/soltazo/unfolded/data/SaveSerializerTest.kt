/*
 * The save's JSON: a round trip, unknown keys from other versions, old schemas, and corrupt files
 * turned into CorruptionException for DataStore's handler.
 */
package com.soltazo.unfolded.data

import androidx.datastore.core.CorruptionException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * Runs SaveSerializer on in-memory bytes: a written save reads back equal, unknown keys are
 * ignored, an old schema number reads as SAVE_SCHEMA, and malformed JSON or a wrongly typed field
 * must throw CorruptionException.
 */
class SaveSerializerTest {
    /**
     * Encodes the text as UTF-8 and blocks on the suspending readFrom.
     */
    private fun read(text: String) = runBlocking { SaveSerializer.readFrom(ByteArrayInputStream(text.encodeToByteArray())) }

    @Test
    fun roundTripKeepsTheSaveAndReadsOtherVersions() {
        val save = SaveData(levels = mapOf("c1-1" to LevelRecord(3, 2)), daily = mapOf(20000L to 4), hints = 2, age = AgeBand.TEEN)
        val out = ByteArrayOutputStream()
        runBlocking { SaveSerializer.writeTo(save, out) }
        assertEquals(save, read(out.toString("UTF-8")))
        assertEquals(7, read("""{"hints":7,"addedLater":{"x":1}}""").hints)
        // A file stamped with schema 0 comes back stamped with the current SAVE_SCHEMA.
        assertEquals(SAVE_SCHEMA, read("""{"schemaVersion":0}""").schemaVersion)
    }

    @Test
    fun corruptSaveBecomesCorruptionException() {
        // Broken syntax and a string where hints holds a number must both fail; any exception
        // other than CorruptionException escapes and fails the test.
        for (text in listOf("{not json", """{"hints":"many"}""")) {
            try {
                read(text)
                // Reached only if read returned; its AssertionError is not caught by the
                // CorruptionException handler.
                fail("read $text")
            } catch (e: CorruptionException) {
            }
        }
    }
}
