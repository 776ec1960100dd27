/*
 * Maps an integer to a Dp of the same value; nothing is scaled.
 */
package dimens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun scaledDp(value: Int): Dp = value.dp
