/*
 * Keeps one integer in a Preferences DataStore file named sticker_downloads. A property exposes it
 * as a Flow, and a suspending call replaces it.
 */
package datastore

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The count of downloaded stickers that the store's rewarded video rests on. */
@Singleton
class StickerCountStore @Inject constructor(@ApplicationContext context: Context) {
    private val store = PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("sticker_downloads") }
    private val key = intPreferencesKey("count")

    /**
     * Built once as a property, so every reader shares this mapped flow. It reads 0 until a count
     * has been stored.
     */
    val getStickerCount: Flow<Int> = store.data.map { it[key] ?: 0 }

    suspend fun updateStickerCount(count: Int) {
        // Replaces the stored value outright. To increment it, a caller first reads the current
        // count from the flow.
        store.edit { it[key] = count }
    }
}
