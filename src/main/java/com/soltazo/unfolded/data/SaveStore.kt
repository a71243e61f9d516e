/*
 * Builds a DataStore over the save file, shares its contents as a StateFlow in the given scope,
 * and sends every write through update.
 */
package com.soltazo.unfolded.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStoreFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Single source of truth for save data. One hot [StateFlow], null until the first read;
 * writes go through DataStore. A corrupt file is replaced with defaults.
 */
class SaveStore(context: Context, scope: CoroutineScope) {

    /**
     * DataStore allows one active instance per file in a process, so only one SaveStore should
     * exist for this file.
     */
    private val store: DataStore<SaveData> = DataStoreFactory.create(
        serializer = SaveSerializer,
        corruptionHandler = ReplaceFileCorruptionHandler { SaveData() },
        scope = scope,
        produceFile = { context.dataStoreFile("unfolded_save.json") },
    )

    /**
     * Eagerly starts collecting right away, so the first read happens even before anyone
     * subscribes.
     */
    val data: StateFlow<SaveData?> = store.data.stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * updateData applies transform to the latest stored value one call at a time and suspends
     * until the result is written.
     */
    suspend fun update(transform: (SaveData) -> SaveData) {
        store.updateData(transform)
    }
}
