package backgroundlist

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ellatix.quotescreator.R
import com.ellatix.quotescreator.feature.backgrounds.model.ui.BackgroundListingState
import components.StoreCategory
import components.StoreTile
import model.BackgroundItemState

/** The background store: a tap downloads a background, deletes one on the device, or shows one in progress. */
@Composable
fun ListOfBackground(
    background: List<BackgroundListingState>,
    onClick: (BackgroundItemState) -> Unit,
    onClickDelete: (BackgroundItemState) -> Unit,
    onClickDownload: (BackgroundItemState) -> Unit,
) {
    LazyColumn {
        items(background) { category ->
            StoreCategory(category.name, category.items) { item ->
                val (action, onTap) = when {
                    item.isInProgress -> "${item.downloadProgress} %" to onClickDownload
                    item.isDownloaded -> stringResource(R.string.delete) to onClickDelete
                    else -> stringResource(R.string.download) to onClick
                }
                StoreTile(item.path, item.name, action) { onTap(item) }
            }
        }
    }
}
