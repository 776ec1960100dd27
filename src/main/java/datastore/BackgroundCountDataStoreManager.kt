/*
 * Keeps one integer in a Preferences DataStore file named background_downloads. It exposes the
 * value as a Flow and changes it with a suspending write.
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

/** The count of downloaded backgrounds that the store's rewarded video rests on. */
@Singleton
class BackgroundCountDataStoreManager @Inject constructor(@ApplicationContext context: Context) {
    /**
     * The class is a singleton because DataStore allows only one active instance per file in a
     * process. A second instance over the same file throws when it is used.
     */
    private val store = PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("background_downloads") }
    private val key = intPreferencesKey("count")

    /**
     * Emits 0 while nothing has been saved, then emits the stored value again after each change.
     */
    fun countFlow(): Flow<Int> = store.data.map { it[key] ?: 0 }

    suspend fun saveCount(count: Int) {
        // The write is atomic and suspends until it is persisted. It overwrites the value rather
        // than adding to it, so callers pass the new total.
        store.edit { it[key] = count }
    }
}
