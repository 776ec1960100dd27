/*
 * Shows an image, named by an intent extra, on a card that the user can tilt by dragging, above a
 * bottom bar. onCreate reads the extra and passes it to FlipCard. FlipCard keeps two angles in
 * remembered state and updates them from drag deltas. It then feeds animated copies of those
 * angles into the card's graphics layer.
 */
package com.ellatix.quotescreator.feature.magicview

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.ellatix.quotescreator.BaseActivity
import coil3.compose.AsyncImage
import theme.QuotesCreatorTheme as AppTheme

class MagicViewActivity : BaseActivity() {

    @Composable
    private fun FlipCard( text: String?) {
        // Angles are in degrees and have no bounds. They build up across drags and survive
        // recomposition, but they are not saved when the activity is recreated.
        var frontAngle by remember { mutableStateOf(0f) }
        var backAngle by remember { mutableStateOf(0f) }

        // Each drag event sets a new target for the tween, so the card eases over 1000 ms toward
        // the latest angle instead of tracking the finger exactly.
        val animatedFront by animateFloatAsState(targetValue = frontAngle, animationSpec = tween(1000), label = "")
        val animatedBack by animateFloatAsState(targetValue = backAngle, animationSpec = tween(1000), label = "")

        // Dragging tilts the card around both axes
        val dragModifier = Modifier.pointerInput(Unit) {
            // Because the key is Unit, the detector is installed once and keeps writing to the
            // same state. A 50 px horizontal drag adds 5 degrees to frontAngle, which drives
            // rotationX. A 50 px downward drag subtracts 5 degrees from backAngle, which drives
            // rotationY.
            detectDragGestures { _, dragAmount ->
                frontAngle += dragAmount.x * 0.1f
                backAngle -= dragAmount.y * 0.1f
            }
        }

        Card(
            modifier = Modifier
                .padding(top = 200.dp)
                .fillMaxWidth()
                .graphicsLayer {
                    rotationX = animatedFront
                    rotationY = animatedBack
                    // Scaling by density keeps the perspective depth the same across screen
                    // densities.
                    cameraDistance = 12 * density
                }
                .then(dragModifier),
            elevation = CardDefaults.cardElevation(defaultElevation = 5.dp),
        ) {
    Box(
    contentAlignment = Alignment.Center  // Box content ko center karega
    ) {
            // The extra string is used directly as the image model, so a missing extra arrives
            // here as null.
            AsyncImage(
                model = text,
                contentDescription = null
            )
        }
    }}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is null when the launching intent has no "imagePath" extra.
        val caption = intent.getStringExtra("imagePath")

        setContent {
            AppTheme {
                Column(
                    modifier = Modifier.fillMaxHeight()
                ) {
                    // weight(1f) gives this box all the column height that BottomBar does not
                    // take.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.background)
                            .weight(1f)
                    ) {
                        FlipCard(text = caption)
                    }

                    BottomBar(modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}
