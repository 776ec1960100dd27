/*
 * Renders the sticker store as a vertical list of categories, each a horizontal row of tiles. Each
 * tile's label and tap handler are picked from the item's state.
 */
package stickerlist

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ellatix.quotescreator.R
import components.StoreCategory
import components.StoreTile
import model.StickerCategory
import model.StickerItemState

/** The sticker store: a tap downloads a sticker, deletes one on the device, or shows one in progress. */
@Composable
fun StickerList(
    data: List<StickerCategory>,
    onClick: (StickerItemState) -> Unit,
    onDelete: (StickerItemState) -> Unit,
    onDownload: (StickerItemState) -> Unit,
) {
    LazyColumn {
        items(data) { category ->
            StoreCategory(category.name, category.items) { item ->
                val (action, onTap) = when {
                    item.isDownloading -> "${item.progress} %" to onDownload
                    item.isAvailable -> stringResource(R.string.delete) to onDelete
                    else -> stringResource(R.string.download) to onClick
                }
                // The picture is always loaded from localPath, even while the sticker is not on
                // the device.
                StoreTile(item.localPath, item.name, action) { onTap(item) }
            }
        }
    }
}
