package localstorage

import com.ellatix.quotescreator.storage.LocalStorageEntity

interface LocalStorageDao {
    /** Adds the file's row, or replaces the row of the same path. */
    fun upsert(entity: LocalStorageEntity)
}
