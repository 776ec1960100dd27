package dependencies

import android.content.Context
import androidx.room.Room
import com.ellatix.quotescreator.reminder.AppEventDatabase
import com.ellatix.quotescreator.reminder.AppEventEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Builds the app's own databases at start. */
object DependencyInitializer {
    lateinit var appEventDatabase: AppEventDatabase

    fun initialize(context: Context) {
        appEventDatabase = Room.databaseBuilder(context.applicationContext, AppEventDatabase::class.java, "app_event_database")
            .build()
    }

    /** Opens the databases off the main thread, so that the first screen finds them ready. */
    suspend fun refresh() = withContext(Dispatchers.IO) {
        appEventDatabase.openHelper.writableDatabase
        Unit
    }

    /** Records that the user opened the app: the reminder counts these. */
    suspend fun recordAppOpen() = withContext(Dispatchers.IO) {
        appEventDatabase.eventDao().insert(AppEventEntity(System.currentTimeMillis(), "app_open"))
    }
}
