package storage

import android.content.Context
import android.webkit.MimeTypeMap
import androidx.room.Room
import com.ellatix.quotescreator.storage.LocalStorageDatabase
import com.ellatix.quotescreator.storage.LocalStorageEntity
import java.io.File

/** Records the files the app writes in LocalStorageEntity, each waiting for the next backup. */
object FileMetadataStore {
    lateinit var database: LocalStorageDatabase

    fun initialize(context: Context) {
        database = Room.databaseBuilder(context.applicationContext, LocalStorageDatabase::class.java, "local_storage_database")
            .build()
    }

    /** A file the app has just written. */
    fun register(file: File) {
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "application/octet-stream"
        database.localStorageDao.upsert(LocalStorageEntity(file.name, file.absolutePath, file.extension, mimeType, false, ""))
    }

    /** A file written again, say by a new download: it waits for the next backup as a new one. */
    fun touch(file: File) = register(file)
}
