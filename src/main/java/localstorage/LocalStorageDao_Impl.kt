/*
 * Implements LocalStorageDao by hand with raw SQL on the LocalStorageEntity table, storing
 * booleans as 0 and 1. The backup worker reads the pending rows through this class and then marks
 * each uploaded file by its path.
 */
package localstorage

import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.ellatix.quotescreator.storage.LocalStorageEntity

class LocalStorageDao_Impl(private val db: RoomDatabase) : LocalStorageDao {
    override fun upsert(entity: LocalStorageEntity) {
        // isUploaded is written as 1 or 0 because SQLite has no boolean column type.
        db.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO LocalStorageEntity (name, path, extension, mimeType, isUploaded, googleDriveFileId) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf(entity.name, entity.path, entity.extension, entity.mimeType, if (entity.isUploaded) 1 else 0, entity.googleDriveFileId)
        )
    }

    override fun getPendingUploads(): List<LocalStorageEntity> =
        db.query(SimpleSQLiteQuery("SELECT name, path, extension, mimeType, isUploaded, googleDriveFileId FROM LocalStorageEntity WHERE isUploaded = ?", arrayOf(0))).use { c ->
            generateSequence { if (c.moveToNext()) LocalStorageEntity(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4) == 1, c.getString(5)) else null }.toList()
        }

    override fun markUploaded(path: String, driveId: String) {
        db.openHelper.writableDatabase.execSQL(
            "UPDATE LocalStorageEntity SET isUploaded = 1, googleDriveFileId = ? WHERE path = ?", arrayOf(driveId, path)
        )
    }

    companion object {
        /**
         * Returns no converter classes, because every column is read and written as a plain string
         * or integer.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
