/*
 * Loads the background categories once and exposes them as a StateFlow with this session's
 * downloads, deletions and download progress laid over each item. downloadBackground records a
 * progress entry and runs the download use case on the IO dispatcher. Its progress callback
 * rewrites that entry, onSuccess adds the id to downloadedIds, and the entry is dropped once the
 * use case returns. deleteBackground removes the local file and moves the id from downloadedIds to
 * deletedIds. Any change to these three lists re-runs the combine in uiState against the single
 * fetched result.
 */
package com.ellatix.quotescreator.feature.backgrounds

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ellatix.quotescreator.R
import com.ellatix.quotescreator.utils.ResultState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.io.File
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import usecase.DownloadBackgroundUseCase
import usecase.GetBackgroundsUseCase
import model.BackgroundItemState

@HiltViewModel
class DownloadBackgroundViewModel @Inject constructor(
    private val getBackgroundsUseCase: GetBackgroundsUseCase,
    private val downloadBackgroundUseCase: DownloadBackgroundUseCase,
    private val application: Application,
) : AndroidViewModel(application) {

    /**
     * Ids downloaded in this session. In uiState they win over deletedIds, so a re-download after
     * a delete shows as downloaded even though the id stays in deletedIds.
     */
    private val downloadedIds = MutableStateFlow<List<String>>(listOf())
    // Pairs of item id and download progress
    private val downloadProgress = MutableStateFlow<List<Pair<String, Int>>>(listOf())
    /**
     * Ids deleted in this session. Nothing here ever removes an id from this list.
     */
    private val deletedIds = MutableStateFlow<List<String>>(listOf())
    /**
     * Cold flow that emits exactly one ResultState per collection. With WhileSubscribed(5000),
     * collection restarts after a subscriber gap longer than five seconds, and that runs the fetch
     * again.
     */
    private val fetchedBackgrounds = flow {
        // UnknownHostException must be caught before Exception, because it is a subclass and would
        // otherwise get the generic message.
        val result = try {
            val backgroundCategories = getBackgroundsUseCase()
            ResultState.Success(backgroundCategories)
        } catch (ex: UnknownHostException) {
            ResultState.Error(application.applicationContext.getString(R.string.internet_connection_not_available))
        } catch (ex: Exception) {
            ResultState.Error(application.applicationContext.getString(R.string.something_went_wrong))
        }
        emit(result)

    }
    // Applies the local download, progress and delete state to the fetched items
    val uiState =
        combine(fetchedBackgrounds, downloadedIds, downloadProgress, deletedIds)
        { fetched, downloadedIds, downloadProgress, deletedIds ->
            when (fetched) {
                is ResultState.Error -> fetched
                // combine waits for every flow to emit once, so IdleResult from stateIn shows until the
                // fetch returns.
                ResultState.IdleResult -> fetched
                is ResultState.Success -> {
                    // Each field follows the same precedence: downloadedIds, then deletedIds, then
                    // the fetched item's own value. For an id in both lists, the item ends up
                    // downloaded, not removed, with path item.path and status 0.
                    val categories = fetched.data.map { backgroundCategory ->
                        backgroundCategory.copy(items = backgroundCategory.items.map { item ->
                            val progress = downloadProgress.firstOrNull { it.first == item.id }
                            val isDownloaded = if (downloadedIds.contains(item.id)) {
                                true
                            } else if (deletedIds.contains(item.id)) {
                                false
                            } else {
                                item.isDownloaded
                            }
                            val isRemoved = if (downloadedIds.contains(item.id)) {
                                false
                            } else if (deletedIds.contains(item.id)) {
                                true
                            } else {
                                item.isRemoved
                            }
                            // A downloaded item keeps item.path, a deleted one gets its id, and
                            // any other item gets item.url.
                            val path = if (downloadedIds.contains(item.id)) {
                                item.path
                            } else if (deletedIds.contains(item.id)) {
                                item.id
                            } else {
                                item.url
                            }
                            // Status 0 marks a session download and 4 a session delete; otherwise
                            // the fetched status is kept.
                            val downloadStatus = if (downloadedIds.contains(item.id)) {
                                0
                            } else if (deletedIds.contains(item.id)) {
                                4
                            } else {
                                item.status
                            }
                            // isInProgress is true whenever any progress entry exists for the id,
                            // including the initial 0 entry.
                            item.copy(
                                status = downloadStatus,
                                path = path,
                                isRemoved = isRemoved,
                                isDownloaded = isDownloaded,
                                isInProgress = progress != null,
                                downloadProgress = progress?.second ?: 0
                            )
                        })
                    }
                    ResultState.Success(categories)
                }
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ResultState.IdleResult)


    /**
     * The boolean from File.delete is ignored, so the state switches to deleted even if the file
     * stays on disk.
     */
    fun deleteBackground(backgroundItemState: BackgroundItemState) {
        val file = File(backgroundItemState.path)
        if (file.exists())
            file.delete()
        downloadedIds.update { it.filter { id -> id != backgroundItemState.id } }
        deletedIds.update {
            it.plus(backgroundItemState.id)
        }
    }

    fun downloadBackground(backgroundItemState: BackgroundItemState) {
        // The entry is added before launching so the item shows as in progress at 0 right away.
        downloadProgress.update { it.plus(Pair(backgroundItemState.id, 0)) }
        viewModelScope.launch(Dispatchers.IO) {
            downloadBackgroundUseCase.invoke(backgroundItemState, progress = {
                downloadProgress.update { downloadProgresses ->
                    val downloadItem =
                        downloadProgresses.firstOrNull { it.first == backgroundItemState.id }
                    // Replacing the pair moves it to the end of the list. If the entry has already
                    // been cleared, the list is returned unchanged, so a late callback cannot
                    // bring it back.
                    val list = downloadProgresses.toMutableList()
                    if (downloadItem != null) {
                        list.remove(downloadItem)
                        list.add(
                            downloadItem.copy(second = it)
                        )
                    }
                    list
                }
            }, onSuccess = {
                // Only a whole copy marks the item downloaded.
                downloadedIds.update {
                    it.plus(backgroundItemState.id)
                }
            })
            // Runs once the use case returns. Clearing progress switches the item from in
            // progress to downloaded, or back to its download button after a failure.
            withContext(Dispatchers.Main) {
                // Every entry for this id is removed, whether or not onSuccess ran.
                downloadProgress.update {
                    it.filter { progress -> progress.first != backgroundItemState.id }
                }
            }
        }
    }
}
