package localstorage

import androidx.room.RoomDatabase
import com.ellatix.quotescreator.storage.LocalStorageEntity

class LocalStorageDao_Impl(private val db: RoomDatabase) : LocalStorageDao {
    override fun upsert(entity: LocalStorageEntity) {
        db.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO LocalStorageEntity (name, path, extension, mimeType, isUploaded, googleDriveFileId) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf(entity.name, entity.path, entity.extension, entity.mimeType, if (entity.isUploaded) 1 else 0, entity.googleDriveFileId)
        )
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
