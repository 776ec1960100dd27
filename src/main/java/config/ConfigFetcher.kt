package config

import android.content.SharedPreferences

/** The app's stored configuration. */
object ConfigFetcher {
    /** Set once the old external QuotesCreator tree has been copied into app storage. */
    const val STORAGE_MIGRATED = "storage_migrated"

    /** Records that the files now live in app storage. */
    fun update(preferences: SharedPreferences) {
        preferences.edit().putBoolean(STORAGE_MIGRATED, true).apply()
    }
}
