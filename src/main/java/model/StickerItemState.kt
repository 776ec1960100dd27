package model

/**
 * A sticker of the store. [id] is its address on the server, [localPath] the file it is kept in and
 * [remoteUrl] where it was found when the list was read: the file when it was on the device, else [id].
 * [isAvailable] tells that it is on the device and [isDownloaded] that it is offered for download;
 * [status] is 0 when on the device and 4 when not.
 */
data class StickerItemState(
    val id: String,
    val name: String,
    val localPath: String,
    val remoteUrl: String,
    val status: Int,
    val isDownloaded: Boolean,
    val isAvailable: Boolean,
    val isDownloading: Boolean = false,
    val progress: Int = 0,
)
