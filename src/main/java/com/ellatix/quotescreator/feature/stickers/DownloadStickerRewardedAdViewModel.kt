package com.ellatix.quotescreator.feature.stickers

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import datastore.StickerCountStore
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Manages rewarded ad eligibility for downloading stickers.
 *
 * The sticker download count decides whether the user has to watch a rewarded
 * ad before downloading. This VM owns the count (persisted in
 * DataStore/SharedPreferences) and exposes the resulting state via
 * [showAd] / [rewardGranted] flows.
 */
@HiltViewModel
class DownloadStickerRewardedAdViewModel @Inject constructor(
    application: Application,
    private val legacyPrefs: SharedPreferences,
    private val stickerCountStore: StickerCountStore,
) : AndroidViewModel(application) {

    companion object {
        /** Number of sticker downloads that triggers a mandatory ad view. */
        const val REWARD_INTERVAL = 8
    }

    /**
     * With no replay, values emitted while nothing collects are dropped.
     */
    private val _showAd = MutableSharedFlow<Boolean>()

    /** Emits `true` when the UI should request and show a rewarded ad. */
    val showAd: SharedFlow<Boolean> = _showAd.asSharedFlow()

    private val _rewardGranted = MutableSharedFlow<Boolean>()

    /**
     * Each read and change of the count takes this lock in the order of the calls (the coroutines
     * start undispatched), so a reset and the increments after it, or two increments, don't
     * overwrite each other, and a check sees the downloads before it.
     */
    private val countLock = Mutex()

    /**
     * Emits `true` when the current download is allowed without showing an ad,
     * `false` when the user must watch an ad first.
     */
    val rewardGranted: SharedFlow<Boolean> = _rewardGranted.asSharedFlow()

    /**
     * Resets the sticker download count in DataStore to 0.
     */
    fun checkReward() {
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            // The download that follows the ad counts 1 from here, so the next ad comes 8
            // downloads later.
            countLock.withLock { stickerCountStore.updateStickerCount(0) }
        }
    }

    /**
     * Reads the current sticker count from DataStore and emits the appropriate
     * values for [rewardGranted] and [showAd].
     */
    fun updateRewardState() {
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            val count = countLock.withLock { stickerCountStore.getStickerCount.first() }
            // Counts 0, 8 and 16 ask the UI to show an ad. A count of 3 gives 3 % 8 = 3, so the
            // download is granted without one.
            val granted = (count % REWARD_INTERVAL) != 0
            _rewardGranted.emit(granted)
            // This is always the opposite of the value just emitted to rewardGranted.
            _showAd.emit(!granted)
        }
    }

    /**
     * Increments the sticker download count.
     *
     * Reads the legacy SharedPreferences count, resets it to 0, then adds its
     * value to the DataStore count and increments by 1.
     */
    fun saveDownloadCount() {
        // Any legacy count is read and zeroed before the coroutine starts, so a later call does
        // not add it again.
        val countSp = legacyPrefs.getInt("stickerdownlodscount", 0)
        legacyPrefs.edit().putInt("stickerdownlodscount", 0).apply()

        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            countLock.withLock {
                val countDs = stickerCountStore.getStickerCount.first()
                // Legacy 3 plus stored 5 saves 9.
                stickerCountStore.updateStickerCount(countSp + countDs + 1)
            }
        }
    }
}
