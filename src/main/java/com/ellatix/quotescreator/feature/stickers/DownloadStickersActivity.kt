/*
 * Shows a sticker catalogue in Compose whose body follows the ResultState flow from
 * DownloadStickerViewModel: a loading dialog, the sticker list, or an error view. Tapping a
 * sticker in the list's first callback stores it as pending and asks
 * DownloadStickerRewardedAdViewModel to update its reward state. The ad model's showAd flow then
 * opens a confirmation dialog, and confirming plays a rewarded ad before downloading. A collector
 * on rewardGranted also downloads the pending sticker. Deletes go through their own confirmation
 * dialog, and both the first callback and a confirmed delete set RESULT_OK with an
 * isStickersUpdated extra for the calling activity.
 */
package com.ellatix.quotescreator.feature.stickers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ellatix.quotescreator.BaseActivity
import com.ellatix.quotescreator.R
import com.ellatix.quotescreator.utils.ResultState
import components.ConfirmationDialog
import components.DownloadingDialog
import components.ErrorView
import components.NoInternetView
import dagger.hilt.android.AndroidEntryPoint
import model.StickerItemState
import stickerlist.StickerList
import theme.QuotesCreatorTheme
import widgets.LoadingDialog

/**
 * With the base class given in the annotation, Hilt generates Hilt_DownloadStickersActivity as a
 * subclass of BaseActivity, and this activity extends that generated class.
 */
@AndroidEntryPoint(BaseActivity::class)
class DownloadStickersActivity : Hilt_DownloadStickersActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            QuotesCreatorTheme {
                Column(
                    modifier = Modifier.fillMaxSize()
                ){
                    // weight(1f) gives this Box whatever height is left after BottomBar is
                    // measured, so the bar stays at the bottom of the column.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.background)
                            .weight(1f)
                    ) {
                        Stickers(modifier = Modifier.fillMaxSize())
                    }
                    BottomBar(modifier = Modifier.fillMaxWidth())
                }

            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Stickers(modifier: Modifier) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(text = "Stickers")
                    },
                    navigationIcon = {
                        IconButton(onClick = { finish() }) {
                            Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                        }
                    }
                )
            },
            content = {
                Surface(modifier = modifier.fillMaxSize().padding(it)) {
                    StickersContent()
                }
            }
        )

    }

    @Composable
    private fun StickersContent() {
        // viewModel() with no owner argument uses the activity as the ViewModelStoreOwner, so both
        // view models outlive recomposition and configuration changes.
        val viewModel: DownloadStickerViewModel = viewModel()
        val adViewModel: DownloadStickerRewardedAdViewModel = viewModel()
        val stickerState = viewModel.uiState.collectAsStateWithLifecycle()
        // These are plain remember values, so they reset when the activity is recreated, while the
        // view models keep their state.
        var isLoading by remember { mutableStateOf(false) }
        var isDownloading by remember { mutableStateOf(false) }
        var stickerName by remember { mutableStateOf("") }
        var isDeleteDialogVisible by remember { mutableStateOf(false) }
        // pendingStickerID holds the item waiting for an ad reward and stickerID holds the item
        // waiting for delete confirmation, so opening a delete dialog never overwrites a pending
        // download.
        var pendingStickerID by remember { mutableStateOf<StickerItemState?>(null) }
        var stickerID by remember { mutableStateOf<StickerItemState?>(null) }

        when (val state = stickerState.value) {
            ResultState.IdleResult -> isLoading = true
            is ResultState.Success -> {
                isLoading = false
                // StickerList's first callback starts the reward flow, its second opens the delete
                // dialog, and its third shows the downloading dialog with the item's name.
                StickerList(
                    state.data, { item ->
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("isStickersUpdated", true)
                        })
                        pendingStickerID = item
                        adViewModel.updateRewardState()
                    }, { item ->
                        stickerID = item
                        isDeleteDialogVisible = true
                    }, { item ->
                        stickerName = item.name
                        isDownloading = true
                    })
            }

            is ResultState.Error -> {
                isLoading = false
                // The no-internet view is chosen only when the error text equals this string
                // resource exactly. Any other message shows the generic error view.
                if (state.message == getString(R.string.internet_connection_not_available)) {
                    NoInternetView(true)
                } else
                    ErrorView(true)
            }

            else -> {
            }
        }

        if (isDeleteDialogVisible) {
            ConfirmationDialog(
                resource = R.string.delete_bg_note,
                onConfirm = {
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("isStickersUpdated", true)
                    })
                    viewModel.deleteSticker(requireNotNull(stickerID))
                    isDeleteDialogVisible = false
                    stickerID = null
                }, onDismiss = {
                    isDeleteDialogVisible = false
                })
        }

        LoadingDialog(
            isLoading,
            R.string.please_wait
        )

        DownloadingDialog(
            isDownloading,
            stickerName
        ) { isDownloading = false }

        var isAdvVisible by remember { mutableStateOf(false) }
        val lifecycleOwner = LocalLifecycleOwner.current
        // LaunchedEffect(Unit) starts once while this composable stays in composition.
        // repeatOnLifecycle collects only while the activity is at least STARTED and restarts
        // collection after each stop.
        LaunchedEffect(Unit) {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                adViewModel.showAd.collect {
                    isAdvVisible = it
                }
            }
        }
        if (isAdvVisible) {
            ConfirmationDialog(
                resource = R.string.watch_video_note,
                onConfirm = {
                    isAdvVisible = false
                    showRewardedAd {
                        // After the ad callback, the reward is checked, the pending sticker is
                        // downloaded and the download count is saved. Clearing pendingStickerID
                        // afterward makes the rewardGranted collector's null check skip a second
                        // download.
                        adViewModel.checkReward()
                        viewModel.downloadSticker(requireNotNull(pendingStickerID))
                        adViewModel.saveDownloadCount()
                        pendingStickerID = null
                    }
                },
                onDismiss = {
                    isAdvVisible = false
                    pendingStickerID = null
                })
        }

        // Once the reward is earned, download the sticker that was waiting for it
        LaunchedEffect(Unit) {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                adViewModel.rewardGranted.collect {
                    // pendingStickerID is a delegated state read, so each emission sees its
                    // current value rather than the value captured when the effect started.
                    if (it && pendingStickerID != null) {
                        viewModel.downloadSticker(requireNotNull(pendingStickerID))
                        adViewModel.saveDownloadCount()
                        pendingStickerID = null
                    }
                }
            }
        }

    }

}
