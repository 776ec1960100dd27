/*
 * Fetches the sticker categories once and combines them with three id lists kept in memory
 * (available, downloading with progress, deleted) into a single UI state. Downloads and deletions
 * change only those lists, so the item flags are recomputed without fetching again. Until the
 * first combined value arrives, the state is IdleResult. A fetch failure becomes an Error carrying
 * a localized message chosen by exception type.
 */
package com.ellatix.quotescreator.feature.stickers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ellatix.quotescreator.R
import com.ellatix.quotescreator.utils.ResultState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.net.UnknownHostException
import javax.inject.Inject
import model.StickerCategory
import model.StickerItemState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import usecase.DownloadStickerUseCase
import usecase.GetStickersUseCase

@HiltViewModel
class DownloadStickerViewModel @Inject constructor(
    private val getStickersUseCase: GetStickersUseCase,
    private val downloadStickerUseCase: DownloadStickerUseCase,
    private val application: Application
) : AndroidViewModel(application) {

    /**
     * Ids downloaded in this ViewModel. The merge checks this list before the deleted list, so an
     * id that is deleted and then downloaded again counts as available.
     */
    private val _availableStickerIds = MutableStateFlow<List<String>>(emptyList())
    /**
     * Pairs of sticker id and its latest progress value. An id present here marks the item as
     * downloading.
     */
    private val _downloadingStickerIds = MutableStateFlow<List<Pair<String, Int>>>(emptyList())
    /**
     * Entries are only ever appended, so deleting the same id twice leaves a duplicate.
     */
    private val _deletedStickerIds = MutableStateFlow<List<String>>(emptyList())

    /**
     * A cold flow that calls the use case on each collection. Under WhileSubscribed(5000),
     * resubscribing after the five second timeout fetches again.
     */
    private val _stickersFlow = flow {
        val result = try {
            ResultState.Success(getStickersUseCase())
        } catch (ex: UnknownHostException) {
            ResultState.Error(application.applicationContext.getString(R.string.internet_connection_not_available))
        } catch (ex: Exception) {
            ResultState.Error(application.applicationContext.getString(R.string.something_went_wrong))
        }

        emit(result)
    }

    /**
     * Example: an item in both the available and deleted lists gets status 0 and isDownloaded true
     * and keeps its localPath. One only in the deleted list gets status 4, localPath set to its id
     * and both flags false. Progress falls back to 0 when the item has no downloading entry.
     */
    val uiState: StateFlow<ResultState<List<StickerCategory>>> = combine(
        _stickersFlow,_availableStickerIds,_downloadingStickerIds,_deletedStickerIds){
            state, stickerIds, downloadingList, deletedIds ->

        when (state) {
            is ResultState.Success -> {

                ResultState.Success(
                    state.data.map { category ->
                        category.copy(items = category.items.map { item ->
                            item.copy(
                                localPath = if(item.id in stickerIds) item.localPath
                                            else if(item.id in deletedIds) item.id
                                            else item.remoteUrl,
                                status = if(item.id in stickerIds) 0
                                        else if(item.id in deletedIds) 4
                                        else item.status,
                                isDownloaded = if(item.id in stickerIds) true
                                           else if(item.id in deletedIds) false
                                           else item.isDownloaded,
                                isAvailable = if(item.id in stickerIds) true
                                             else if(item.id in deletedIds) false
                                             else item.isAvailable,
                                isDownloading = downloadingList.any { it.first == item.id },
                                progress = downloadingList.find { it.first == item.id }?.second ?: 0
                            )
                        })
                    }
                )
            }

            is ResultState.Error -> state
            ResultState.IdleResult -> state
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ResultState.IdleResult)

    fun deleteSticker(stickerItemState: StickerItemState) {
        // The file is removed before the lists change. If no file exists, the state is still
        // updated.
        val file = File(stickerItemState.localPath)
        if (file.exists()) {
            file.delete()
        }

        // Taking the id out of the available list and adding it to the deleted list makes the
        // merge report the item as not downloaded.
        _availableStickerIds.update { oldList ->
            oldList.filterNot { it.equals(stickerItemState.id) }
        }

        _deletedStickerIds.update { oldlist->
            oldlist+stickerItemState.id
        }
    }

    fun downloadSticker(stickerItemState: StickerItemState) {
        // The entry is added before the coroutine starts, so the UI shows the download at progress
        // 0 at once.
        _downloadingStickerIds.update { oldList ->
            oldList + Pair(stickerItemState.id, 0)
        }

        viewModelScope.launch(Dispatchers.IO) {
            var failed = false
            downloadStickerUseCase(
                stickerItemState,
                progress = {
                    _downloadingStickerIds.update { oldList ->
                        val oldItem = oldList.find { it.first == stickerItemState.id }
                        // If the entry is missing, oldItem is null and the list is returned
                        // unchanged.
                        val updatedItem = oldItem?.copy(second = it)
                        // removing old item from list
                        val newList = oldList.toMutableList().apply {
                            // Removing the old pair and appending the new one moves it to the end.
                            // The merge looks entries up by id, so their order does not affect it.
                            oldItem?.let { remove(it) }
                        }
                        // adding the new state to the list
                        updatedItem?.let { newList.add(updatedItem) }
                        newList
                    }
                },
                error = {
                    failed = true
                }
            )
            // Runs once the use case returns; the progress entry is removed and, unless the
            // download failed, the id marked available.
            withContext(Dispatchers.Main) {
                // Every pair for this id is dropped. On failure the id is not marked available, so
                // the item falls back to its deleted or fetched state.
                _downloadingStickerIds.update { oldList ->
                    oldList.filterNot { it.first == stickerItemState.id }
                }
                if (!failed) _availableStickerIds.update { oldList ->
                    oldList + stickerItemState.id
                }
            }
        }
    }


}
