/*
 * Two small Compose building blocks for the screens. ActionButton is a clickable column that
 * stacks a 24 dp icon above its label. LoadingDialog is a modal progress dialog that exists only
 * while its flag is true, so the caller's state alone opens and closes it.
 */
package widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** An icon over its label. */
@Composable
fun ActionButton(modifier: Modifier, icon: Painter, text: String, onClick: () -> Unit) {
    // fillMaxHeight comes before clickable in the chain, so the whole filled height takes the tap,
    // not just the icon and text.
    Column(
        modifier.fillMaxHeight().clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The null description marks the icon as decorative, so accessibility services read only
        // the label beneath it.
        Image(icon, contentDescription = null, modifier = Modifier.size(24.dp))
        Text(text)
    }
}

/** A dialog that blocks the screen while [fullSize], with a spinner and [textRes]. */
@Composable
fun LoadingDialog(fullSize: Boolean, textRes: Int) {
    // Returning early leaves the dialog out of the composition, which is how it closes once
    // fullSize turns false.
    if (!fullSize) return
    // With an empty onDismissRequest and both dismiss flags off, neither back nor a tap outside
    // can close the dialog.
    Dialog({}, DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)) {
        Surface {
            Row(Modifier.padding(24.dp), verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator()
                Text(stringResource(textRes), Modifier.padding(start = 16.dp))
            }
        }
    }
}
