package com.ellatix.quotescreator.storage

/** A row of LocalStorageEntity: a file the app wrote, and where it stands in the Drive backup. */
data class LocalStorageEntity(
    val name: String,
    val path: String,
    val extension: String,
    val mimeType: String,
    val isUploaded: Boolean,
    val googleDriveFileId: String
)
