package dependencies

import android.content.Context
import androidx.room.Room
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.ellatix.quotescreator.work.FileStorageMigrationWorker
import config.ConfigFetcher
import com.ellatix.quotescreator.reminder.AppEventDatabase
import com.ellatix.quotescreator.reminder.AppEventEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import preferences.PreferencesHelper

/** Builds the app's own databases at start, and starts the storage migration while it is owed. */
object DependencyInitializer {
    lateinit var appEventDatabase: AppEventDatabase
    private lateinit var context: Context

    fun initialize(context: Context) {
        this.context = context.applicationContext
        appEventDatabase = Room.databaseBuilder(context.applicationContext, AppEventDatabase::class.java, "app_event_database")
            .build()
    }

    /** Until the old external files have been copied into app storage, asks for the copy. */
    suspend fun refresh() = withContext(Dispatchers.IO) {
        if (!PreferencesHelper.defaultPreferences(context).getBoolean(ConfigFetcher.STORAGE_MIGRATED, false)) {
            WorkManager.getInstance(context).enqueueUniqueWork(
                "com.ellatix.quotescreator.work.FileStorageMigrationWorker", ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.from(FileStorageMigrationWorker::class.java)
            )
        }
    }

    /** Records that the user opened the app: the reminder counts these. */
    suspend fun recordAppOpen() = withContext(Dispatchers.IO) {
        appEventDatabase.eventDao().insert(AppEventEntity(System.currentTimeMillis(), "app_open"))
    }
}
