package localstorage

import com.ellatix.quotescreator.storage.LocalStorageEntity

interface LocalStorageDao {
    /** Adds the file's row, or replaces the row of the same path. */
    fun upsert(entity: LocalStorageEntity)

    /** The files not backed up yet. */
    fun getPendingUploads(): List<LocalStorageEntity>

    fun markUploaded(path: String, driveId: String)
}
