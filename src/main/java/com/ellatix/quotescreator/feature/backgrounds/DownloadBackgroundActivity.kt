/*
 * Shows the list of backgrounds and lets the user download or delete them, with each download
 * gated by a reward check. onCreate stacks the list screen above a bottom bar, and the list reads
 * its state from DownloadBackgroundViewModel. Tapping an item stores it as pending and asks
 * DownloadBackgroundRewardedAdViewModel for eligibility. A positive rewardState then downloads the
 * item at once, while noRewardState opens a dialog that plays a rewarded ad before downloading.
 * Deletion goes through its own confirmation dialog, and both downloads and deletes set RESULT_OK
 * with the "isBackgroundsUpdated" extra so the calling screen can tell that the backgrounds
 * changed.
 */
package com.ellatix.quotescreator.feature.backgrounds

import android.annotation.SuppressLint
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
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import backgroundlist.ListOfBackground
import com.ellatix.quotescreator.BaseActivity
import com.ellatix.quotescreator.R
import com.ellatix.quotescreator.feature.backgrounds.model.ui.BackgroundListingState
import com.ellatix.quotescreator.utils.ResultState
import components.ConfirmationDialog
import components.DownloadingDialog
import components.ErrorView
import components.NoInternetView
import dagger.hilt.android.AndroidEntryPoint
import helper.collectWithLifecycle
import model.BackgroundItemState
import theme.QuotesCreatorTheme
import widgets.LoadingDialog

/**
 * With the BaseActivity argument, Hilt generates Hilt_DownloadBackgroundActivity as a subclass of
 * BaseActivity, so this activity gets both injection and the BaseActivity behaviour.
 */
@AndroidEntryPoint(BaseActivity::class)
@SuppressLint("CheckResult")
class DownloadBackgroundActivity : Hilt_DownloadBackgroundActivity() {

    /**
     * The whole screen is Compose content, and every piece of screen state lives inside
     * Backgrounds rather than in activity fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            QuotesCreatorTheme {
                Column(modifier = Modifier.fillMaxSize()) {
                    // weight(1f) gives this box whatever height is left after the bottom bar is
                    // measured, so the bar stays pinned at the bottom.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.background)
                            .weight(1f)
                    ) {
                        Backgrounds(modifier = Modifier.fillMaxSize())
                    }
                    BottomBar(modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Backgrounds(modifier: Modifier) {
        // The padding that the Scaffold passes to content is applied to the Surface so the list
        // does not draw under the top bar.
        Scaffold(
            topBar = {
                CenterAlignedTopAppBar(
                    title = { Text("", fontWeight = FontWeight.Bold) },
                    navigationIcon = {
                        IconButton(onClick = { finish() }) {
                            Icon(
                                imageVector = Icons.Default.ArrowBackIosNew,
                                contentDescription = "Localized description",
                                tint = Color.White
                            )
                        }
                    },
                )
            }, content = { padding ->
                Surface(
                    modifier = modifier.fillMaxSize().padding(padding)
                ) {
                    // Both view models come from the nearest ViewModelStoreOwner, here the
                    // activity, so they survive recomposition and configuration changes.
                    val viewModel: DownloadBackgroundViewModel = hiltViewModel()
                    val viewModelRewarded: DownloadBackgroundRewardedAdViewModel = hiltViewModel()
                    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
                    // These flags use remember, not rememberSaveable, so they reset on a
                    // configuration change even though the view models keep their data.
                    var isLoading by remember { mutableStateOf(false) }
                    var deleting by remember { mutableStateOf(false) }
                    var selectedName by remember { mutableStateOf("") }
                    var isDeleteDialogShown by remember { mutableStateOf(false) }
                    // Item waiting for the reward check before it is downloaded
                    var pendingSelection by remember { mutableStateOf<BackgroundItemState?>(null) }
                    // Item waiting for the delete confirmation
                    var selectedItem by remember { mutableStateOf<BackgroundItemState?>(null) }

                    // The branch is chosen on every recomposition, so the assignments to isLoading
                    // below run as side effects of composing the current state.
                    when (uiState) {
                        is ResultState.Success -> {
                            // Clearing isLoading here hides the full-size LoadingDialog once data
                            // arrives.
                            isLoading = false
                            ListOfBackground(
                                background = (uiState as ResultState.Success<List<BackgroundListingState>>).data,
                                onClick = { item ->
                                    setResult(
                                        Activity.RESULT_OK,
                                        Intent().apply { putExtra("isBackgroundsUpdated", true) }
                                    )
                                    pendingSelection = item
                                    viewModelRewarded.checkRewardEligibility()
                                },
                                onClickDelete = { item ->
                                    selectedItem = item
                                    isDeleteDialogShown = true
                                },
                                onClickDownload = { item ->
                                    selectedName = item.name
                                    deleting = true
                                },
                            )
                        }
                        // The idle state counts as loading, so the please-wait dialog covers the
                        // screen until the first result.
                        ResultState.IdleResult -> isLoading = true

                        is ResultState.Error -> {
                            isLoading = false
                            val errorMessage = (uiState as ResultState.Error).message
                            // The kind of error is told apart only by comparing the message with
                            // the localized string, so the view model must pass exactly that
                            // resource text for NoInternetView to appear.
                            if (errorMessage == getString(R.string.internet_connection_not_available)) {
                                NoInternetView(isShown = true)
                            } else {
                                ErrorView(isShown = true)
                            }
                        }
                        else -> {}
                    }

                    if (isDeleteDialogShown) {
                        // selectedItem is always set before isDeleteDialogShown becomes true, so
                        // requireNotNull holds on confirm. Dismiss leaves the item in place, but
                        // the next delete tap overwrites it.
                        ConfirmationDialog(
                            resource = R.string.delete_bg_note,
                            onConfirm = {
                                setResult(
                                    Activity.RESULT_OK,
                                    Intent().apply { putExtra("isBackgroundsUpdated", true) }
                                )
                                viewModel.deleteBackground(requireNotNull(selectedItem))
                                isDeleteDialogShown = false
                                selectedItem = null
                            },
                            onDismiss = { isDeleteDialogShown = false }
                        )
                    }

                    // fullSize follows isLoading, which the when block above sets from uiState.
                    LoadingDialog(fullSize = isLoading, textRes = R.string.please_wait)
                    // onClickDownload only records the item name and raises this dialog, and
                    // cancelling simply hides it again.
                    DownloadingDialog(isShown = deleting, name = selectedName, onCancel = { deleting = false })

                    // This flag is remembered after the when block. Its slot stays stable because
                    // it is declared on every composition, whatever the state.
                    var isWatchVideoShown by remember {
                        mutableStateOf(false)
                    }

                    // Each emission from noRewardState decides whether the watch-video prompt is
                    // shown. The tap handler triggers it through checkRewardEligibility.
                    viewModelRewarded.noRewardState.collectWithLifecycle { isShown ->
                        isWatchVideoShown = isShown
                    }

                    // The dialog closes before the ad starts, so a second confirm cannot be tapped
                    // while the ad is playing.
                    if (isWatchVideoShown) {
                        ConfirmationDialog(
                            resource = R.string.watch_video_note,
                            onConfirm = {
                                isWatchVideoShown = false
                                showRewardedAd {
                                    // The ad callback runs these steps in order: refresh the
                                    // count, download the pending item, increment the count, then
                                    // clear the selection. If pendingSelection were already null,
                                    // requireNotNull would throw.
                                    viewModelRewarded.fetchDownloadCount()
                                    viewModel.downloadBackground(requireNotNull(pendingSelection))
                                    viewModelRewarded.incrementDownloadCount()
                                    pendingSelection = null
                                }
                            },
                            onDismiss = {
                                isWatchVideoShown = false
                                pendingSelection = null
                            }
                        )
                    }

                    // Reward already granted: download the pending background
                    viewModelRewarded.rewardState.collectWithLifecycle { isRewarded ->
                        if (isRewarded && pendingSelection != null) {
                            // The null check above means a reward emission with no pending tap
                            // downloads nothing. Clearing pendingSelection afterwards stops a
                            // repeated true emission from downloading the same item twice.
                            viewModel.downloadBackground(requireNotNull(pendingSelection))
                            viewModelRewarded.incrementDownloadCount()
                            pendingSelection = null
                        }
                    }
                }
            }
        )
    }

    companion object {

    }
}
