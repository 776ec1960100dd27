/*
 * A WorkManager job that uploads the files recorded in the local-storage database to Google Drive.
 * enqueue stores the Drive client in a companion field and schedules the worker under a unique
 * name. doWork later reads that field, finds or creates the backup folder, uploads each pending
 * row and records the returned Drive id. enqueue must therefore run in the same process before
 * doWork. The KEEP policy means a second call is ignored while this work is still pending or
 * running.
 */
package com.ellatix.quotescreator.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.ellatix.quotescreator.utils.AppPaths
import com.google.api.client.http.FileContent
import com.google.api.services.drive.Drive
import java.io.File
import java.util.concurrent.TimeUnit
import logging.Logger
import storage.FileMetadataStore

/**
 * Backs up each file of LocalStorageEntity not uploaded yet into the Drive folder tps_qc_backup,
 * named by its path under the backup root, and marks it uploaded with its Drive file id.
 */
class FileUploadFromLocalDBWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        val drive = googleDriveService
        val dao = FileMetadataStore.database.localStorageDao
        val root = File(applicationContext.filesDir.absolutePath + AppPaths.BACKUP_DIR_PATH)
        // The folder is looked up by folder MIME type and name, and only the first match on the
        // first result page is used. When nothing matches, a folder is created without parents,
        // which puts it in the Drive root, and its id is used.
        val folderId = drive.files().list()
            .setQ("mimeType='$FOLDER_MIME_TYPE' and name='$FOLDER'")
            .setSpaces("drive")
            .setFields("nextPageToken, files(id, name)")
            .execute().files.orEmpty().firstOrNull()?.id
            ?: drive.files().create(com.google.api.services.drive.model.File().setName(FOLDER).setMimeType(FOLDER_MIME_TYPE))
                .setFields("id").execute().id
        for (entity in dao.getPendingUploads()) {
            val file = File(entity.path)
            // A row whose file no longer exists is skipped but stays pending, so every later run
            // looks for it again.
            if (!file.exists()) continue
            // The Drive name is the path relative to the backup root. For example,
            // filesDir/QuotesCreator/images/a.png becomes images/a.png, and a file outside the
            // root gets a name starting with "..".
            val metadata = com.google.api.services.drive.model.File().setName(file.relativeTo(root).path).setParents(listOf(folderId))
            val create = drive.files().create(metadata, FileContent(entity.mimeType, file)).setFields("id")
            // Direct upload sends the whole file in a single request instead of opening a
            // resumable session.
            create.mediaHttpUploader.isDirectUploadEnabled = true
            // A row is marked only after its upload returns. An exception ends the loop, leaving
            // this row and all later rows pending, while earlier rows keep their mark.
            dao.markUploaded(entity.path, create.execute().id)
        }
        return Result.success()
    }

    companion object {
        const val FOLDER = "tps_qc_backup"
        private const val FOLDER_MIME_TYPE = "application/vnd.google-apps.folder"
        /**
         * Only enqueue assigns this field. Reading it before enqueue has run in this process
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var googleDriveService: Drive

        fun enqueue(context: Context, drive: Drive) {
            Logger.debug("start file upload worker")
            googleDriveService = drive
            // The client is replaced even when KEEP ignores the new request. The job already
            // queued then reads this newer client when doWork starts.
            val request = OneTimeWorkRequestBuilder<FileUploadFromLocalDBWorker>()
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000L, TimeUnit.MILLISECONDS)
                .build()
            // The name BackupRestoreActivity watches.
            WorkManager.getInstance(context)
                .enqueueUniqueWork("com.ellatix.quotescreator.work.FileUploadWorker.UNIQUE_WORK_TAG", ExistingWorkPolicy.KEEP, request)
        }
    }
}
