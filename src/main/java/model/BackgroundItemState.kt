package model

/**
 * A background of the store. [id] is its address on the server, [path] the file it is kept in and
 * [url] where it was found when the list was read: the file when it was on the device, else [id].
 * [status] is 0 when on the device and 4 when not.
 */
data class BackgroundItemState(
    val id: String,
    val name: String,
    val path: String,
    val url: String,
    val status: Int,
    val isDownloaded: Boolean,
    val isRemoved: Boolean,
    val isInProgress: Boolean = false,
    val downloadProgress: Int = 0,
)
