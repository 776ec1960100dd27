package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil3.compose.AsyncImage
import com.ellatix.quotescreator.R

/** Asks the question [resource]: Yes confirms, No or a tap outside dismisses. */
@Composable
fun ConfirmationDialog(resource: Int, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(stringResource(resource)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.yes)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.no)) } },
    )
}

/** While [isShown], tells that [name] is being downloaded; Cancel closes it, the download goes on. */
@Composable
fun DownloadingDialog(isShown: Boolean, name: String, onCancel: () -> Unit) {
    if (!isShown) return
    Dialog(onDismissRequest = onCancel) {
        Surface {
            Column(Modifier.padding(24.dp)) {
                Text(name)
                Text(stringResource(R.string.please_wait))
                TextButton(onClick = onCancel) { Text(stringResource(R.string.cancel)) }
            }
        }
    }
}

/** The page shown in place of a list that could not be read for want of a connection. */
@Composable
fun NoInternetView(isShown: Boolean) = MessagePage(isShown, R.string.internet_connection_not_available)

/** The page shown in place of a list that could not be read. */
@Composable
fun ErrorView(isShown: Boolean) = MessagePage(isShown, R.string.something_went_wrong)

@Composable
private fun MessagePage(isShown: Boolean, textRes: Int) {
    if (!isShown) return
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(stringResource(textRes))
    }
}

/** One category of a store: its name over a row of its items. */
@Composable
fun <T> StoreCategory(name: String, items: List<T>, tile: @Composable (T) -> Unit) {
    Column {
        Text(name, Modifier.padding(12.dp), fontWeight = FontWeight.Bold)
        LazyRow { items(items) { tile(it) } }
    }
}

/** An item of a store: its picture from [image] (a file or an address), its name and what a tap on it does. */
@Composable
fun StoreTile(image: String, name: String, action: String, onTap: () -> Unit) {
    Column(Modifier.width(120.dp).padding(4.dp).clickable(onClick = onTap), horizontalAlignment = Alignment.CenterHorizontally) {
        AsyncImage(model = image, contentDescription = name, modifier = Modifier.size(112.dp), contentScale = ContentScale.Crop)
        Text(name)
        Text(action)
    }
}
