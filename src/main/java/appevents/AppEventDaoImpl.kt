package appevents

import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.ellatix.quotescreator.reminder.AppEventEntity

class AppEventDaoImpl(private val db: RoomDatabase) : AppEventDao {
    override fun insert(event: AppEventEntity) {
        db.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO AppEventEntity (timestamp, eventName) VALUES (?, ?)",
            arrayOf(event.timestamp, event.eventName)
        )
    }

    override fun countSince(since: Long): Int =
        db.query(SimpleSQLiteQuery("SELECT COUNT(*) FROM AppEventEntity WHERE timestamp >= ?", arrayOf(since)))
            .use { if (it.moveToFirst()) it.getInt(0) else 0 }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
