package com.ellatix.quotescreator.feature.savequote

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.FileProvider
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.ellatix.quotescreator.classes.BitmapEvent
import com.ellatix.quotescreator.classes.ExportSettings
import com.ellatix.quotescreator.BaseActivity
import com.ellatix.quotescreator.CreateQuotes
import com.ellatix.quotescreator.utils.Constants
import com.ellatix.quotescreator.utils.Functions
import com.ellatix.quotescreator.R

import coil3.compose.rememberAsyncImagePainter
import dagger.hilt.android.AndroidEntryPoint

import dimens.scaledDp

import helper.QuoteSizes
import helper.RatingDialogHelper
import helper.collectWithLifecycle
import helper.sizeToDp

import org.greenrobot.eventbus.EventBus

import theme.QuotesCreatorTheme

import widgets.ActionButton
import widgets.LoadingDialog

import java.io.File

/**
 * Hilt injects this activity; the annotation names BaseActivity, which Hilt_SaveQuoteActivity
 * extends, so the screen still inherits BaseActivity behaviour while getting injected view models.
 */
@AndroidEntryPoint(BaseActivity::class)
class SaveQuoteActivity : Hilt_SaveQuoteActivity() {
    /**
     * Export settings read from the sticky ExportSettings event during composition; the Save
     * design button needs it to be non-null before it calls exportQuote.
     */
    private var quoteData: ExportSettings? = null
    /**
     * Rendered quote taken from the sticky BitmapEvent; all three action buttons do nothing while
     * it is null.
     */
    private var previewBitmap: Bitmap? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The preview and its action bar take all the height left over by weight(1f), which keeps
        // BottomBar pinned at the bottom.
        setContent {
            QuotesCreatorTheme {
                Column(modifier = Modifier.fillMaxSize()) {
                    SaveQuoteLayout(
                        Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.background)
                            .weight(1f)
                    )
                    BottomBar(Modifier.fillMaxWidth())
                }
            }
        }
    }

    @Composable
    private fun SaveQuoteLayout(modifier: Modifier) {
        // hiltViewModel() with no key is scoped to the activity's ViewModelStore, so
        // BottomActionBar gets this same instance and its button calls feed the flows collected
        // here.
        val mViewModel: SaveQuoteViewModel = hiltViewModel()
        // Each operation exposes a result flow and a loading flow: pathResult for saving to
        // pictures, fileResult for sharing and saveResult for saving the design.
        val imageResult by mViewModel.pathResult.collectAsStateWithLifecycle()
        val shareResult by mViewModel.fileResult.collectAsStateWithLifecycle()
        val designResult by mViewModel.saveResult.collectAsStateWithLifecycle()
        val designLoading by mViewModel.saveLoading.collectAsStateWithLifecycle()
        val shareLoading by mViewModel.fileLoading.collectAsStateWithLifecycle()
        val imageLoading by mViewModel.pathLoading.collectAsStateWithLifecycle()
        // The rendered quote and its settings are handed over as sticky events
        if (EventBus.getDefault().getStickyEvent(BitmapEvent::class.java) != null) {
            // These stay 0 when no ExportSettings event is present, which gives the preview image
            // zero size.
            var viewWidth = 0
            var viewHeight = 0
            var horizontalPadding = 0
            // Sticky events are read again on every recomposition, so both fields always reflect
            // the latest posted events.
            previewBitmap = EventBus.getDefault().getStickyEvent(BitmapEvent::class.java).bitmap
            if (previewBitmap != null) {
                quoteData = EventBus.getDefault().getStickyEvent(ExportSettings::class.java)
                if (quoteData != null) {
                    // The style index and the format name choose the preview width, height and
                    // horizontal padding that QuoteSizes returns as a triple.
                    val styleIndex = getQuoteStyleIndex()
                    val (width, height, padding) = QuoteSizes.calculate(
                        quoteData!!.format.name,
                        styleIndex
                    )
                    viewWidth = width
                    viewHeight = height
                    horizontalPadding = padding
                }
            } else {
                // Without a bitmap there is nothing to preview or export, so the screen closes.
                finish()
            }
            // The preview column is composed only when a BitmapEvent is present; otherwise this
            // area stays empty and only the dialogs and bottom bar remain.
            Column(modifier = modifier) {
                Image(
                    painter = rememberAsyncImagePainter(previewBitmap),
                    contentDescription = null,
                    modifier = Modifier
                        .width(sizeToDp(viewWidth))
                        .height(sizeToDp(viewHeight))
                        .padding(horizontal = sizeToDp(horizontalPadding)),
                    alignment = Alignment.TopCenter
                )
                HorizontalDivider(
                    thickness = scaledDp(1),
                    color = MaterialTheme.colorScheme.outlineVariant
                )
                BottomActionBar(Modifier.fillMaxWidth())
            }
        }
        // Each result is handled once when it changes. The handlers return early unless the
        // Boolean is true.
        LaunchedEffect(imageResult) {
            showImageSaved(imageResult)
        }
        LaunchedEffect(shareResult) {
            shareImage(shareResult)
        }
        LaunchedEffect(designResult) {
            showDesignSaved(designResult)
        }

        // One dialog covers all three operations, so it stays up until none of them is loading.
        LoadingDialog(
            fullSize = designLoading || shareLoading || imageLoading,
            textRes = R.string.please_wait
        )
        val ratingDialogViewModel: RatingDialogViewModel = hiltViewModel()
        var showRatingDialog by remember { mutableStateOf(false) }
        val ratingDialogFlow = ratingDialogViewModel.showRatingDialog
        // Collection runs only while the activity is at least STARTED, and each emitted value
        // replaces the flag.
        ratingDialogFlow.collectWithLifecycle(
            minActiveState = Lifecycle.State.STARTED
        ) { itValue ->
            showRatingDialog = itValue
        }
        if (showRatingDialog) {
            val onDismiss = {
                showRatingDialog = false
            }
            // The helper is called on every recomposition while the flag is true; onDismiss clears
            // the flag so the dialog is not shown again.
            RatingDialogHelper.show(this, this, onDismiss)
        }
    }

    @Composable
    private fun BottomActionBar(modifier: Modifier) {
        val mViewModel: SaveQuoteViewModel = hiltViewModel()

        // Back text, then three equally weighted action buttons split by vertical dividers, in a
        // row 56 scaled dp high.
        Row(modifier = modifier.height(scaledDp(56))) {
            Text(
                text = stringResource(R.string.back),
                modifier = Modifier
                    .fillMaxHeight()
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .wrapContentHeight(Alignment.CenterVertically)
                    .clickable { finish() }
                    .padding(scaledDp(10)),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            ActionButton(
                Modifier.weight(1f),
                painterResource(R.drawable.ic_file_download),
                stringResource(R.string.save_design)
            ) {
                // Export needs both the bitmap and its settings; if either sticky event was
                // missing the tap does nothing. The outcome comes back through saveResult and
                // showDesignSaved.
                if (previewBitmap != null && quoteData != null) {
                    mViewModel.exportQuote(
                        getQuoteStyleIndex(),
                        quoteData!!.format.name,
                        previewBitmap!!,
                        quoteData!!
                    )
                }
            }

            VerticalDivider(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(vertical = scaledDp(6))
                    .width(scaledDp(1)),
                color = MaterialTheme.colorScheme.outlineVariant
            )

            ActionButton(
                Modifier.weight(1f),
                painterResource(R.drawable.ic_save),
                stringResource(R.string.save_image)
            ) {
                // The outcome returns through pathResult, and showImageSaved reacts to it.
                previewBitmap?.let { mViewModel.saveQuoteToPictures(it) }
            }

            VerticalDivider(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(vertical = scaledDp(6))
                    .width(scaledDp(1)),
                color = MaterialTheme.colorScheme.outlineVariant
            )

            ActionButton(
                Modifier.weight(1f),
                painterResource(R.drawable.ic_share),
                stringResource(R.string.share_image)
            ) {
                // The view model writes the bitmap to a file; the path arrives through fileResult
                // and shareImage sends it.
                previewBitmap?.let { mViewModel.saveQuoteToFile(it) }
            }
        }
    }


    /**
     * Shows a toast, asks the media scanner to scan the QuotesCreator folder under the storage
     * path, then scans the saved file whose path is in second.
     */
    private fun showImageSaved(imageResult: Pair<Boolean, String>) {
        if (!imageResult.first) return
        Toast.makeText(this@SaveQuoteActivity, resources.getString(
            R.string.msg_image_saved
        ), Toast.LENGTH_SHORT).show()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sendBroadcast(
                Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(
                        File(
                            Functions.getStoragePath(this) + "/QuotesCreator/"
                        )
                    )
                ).addFlags(1)
            )
        } else {
            // getUriForFile throws IllegalArgumentException if the authority has no matching
            // provider or the folder lies outside the provider's configured paths.
            val uriForFile = FileProvider.getUriForFile(
                this,
                "com.ellatix.quotescreator.fileprovider",
                File(
                    Functions.getStoragePath(this) + "/QuotesCreator/"
                )
            )
            sendBroadcast(
                Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    uriForFile
                ).addFlags(1)
            )
        }
        // This per-file scan always uses a plain file Uri, whatever the SDK version.
        scanMediaFile(imageResult.second)
    }

    /**
     * Builds a SEND intent that carries the app name as subject, the share text with a store link
     * built from packageName, and the JPEG file whose path is in second.
     */
    private fun shareImage(shareImage: Pair<Boolean, String>) {
        if (!shareImage.first) return
        val intent = Intent()
        intent.action = "android.intent.action.SEND"
        intent.putExtra("android.intent.extra.SUBJECT", resources.getString(R.string.app_name))
        // trimIndent removes the shared leading whitespace of the raw string, leaving the share
        // text and the store link on separate lines.
        intent.putExtra(
            "android.intent.extra.TEXT", """
                ${Constants.shareText}
                via https://play.google.com/store/apps/details?id=$packageName
                """.trimIndent()
        )
        intent.type = "image/jpeg"
        // Version 24 is the same cutoff as Build.VERSION_CODES.N above: older versions can pass
        // the file Uri directly.
        val uri: Uri = if (Build.VERSION.SDK_INT < 24) {
            Uri.fromFile(File(shareImage.second))
        } else {
            val uriForFile = FileProvider.getUriForFile(
                this@SaveQuoteActivity,
                "com.ellatix.quotescreator.fileprovider",
                File(shareImage.second)
            )
            // This flag is added only to the content Uri branch, which is the case where the
            // receiving app reads through the FileProvider.
            intent.addFlags(1)
            uriForFile
        }
        intent.putExtra("android.intent.extra.STREAM", uri)
        // The intent goes straight to startActivity without a chooser wrapper.
        startActivity(intent)
    }

    /**
     * The design name in second becomes the editor's refreshFolder after the toast.
     */
    private fun showDesignSaved(designResult: Pair<Boolean, String>) {
        // LaunchedEffect also runs for the flow's starting value, so this check keeps a toast from
        // showing before anything has been saved.
        if (!designResult.first) return
        Toast.makeText(
            this@SaveQuoteActivity,
            resources.getString(R.string.msg_design_saved),
            Toast.LENGTH_SHORT
        ).show()
        CreateQuotes.refreshFolder = designResult.second

    }

    /**
     * Broadcasts a scan request for one file path so the saved image can be picked up by the media
     * scanner.
     */
    private fun scanMediaFile(str: String) {
        val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
        intent.data = Uri.fromFile(File(str))
        sendBroadcast(intent)
    }


}
