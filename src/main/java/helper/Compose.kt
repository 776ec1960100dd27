/*
 * Compose helpers that tie flow collection to the composing screen's lifecycle and convert pixels
 * to dp with the current display density.
 */
package helper

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/** Collects the flow while the screen is at least [minActiveState]. */
@Composable
fun <T> Flow<T>.collectWithLifecycle(minActiveState: Lifecycle.State = Lifecycle.State.STARTED, action: (T) -> Unit) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The effect is keyed on the flow and the lifecycle. A new flow or a new owner cancels the
    // running collection and starts a fresh one.
    LaunchedEffect(this, lifecycle) {
        // repeatOnLifecycle cancels collection when the state falls below minActiveState. It
        // starts collecting the flow afresh each time the state is reached again.
        lifecycle.repeatOnLifecycle(minActiveState) { collect { action(it) } }
    }
}

/** [px] pixels in dp. */
@Composable
fun sizeToDp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }
