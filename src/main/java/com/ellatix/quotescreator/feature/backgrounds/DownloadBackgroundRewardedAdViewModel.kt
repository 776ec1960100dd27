package com.ellatix.quotescreator.feature.backgrounds

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import datastore.BackgroundCountDataStoreManager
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

@HiltViewModel
class DownloadBackgroundRewardedAdViewModel @Inject constructor(
    application: Application,
    private val legacySharedPreferences: SharedPreferences,
    private val backgroundCountDataStoreManager: BackgroundCountDataStoreManager
) : AndroidViewModel(application) {
    companion object

    private var noRewardFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val noRewardState: SharedFlow<Boolean> = noRewardFlow.asSharedFlow()

    private var rewardFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val rewardState: SharedFlow<Boolean> = rewardFlow.asSharedFlow()

    /**
     * Each read and change of the count takes this lock in the order of the calls (the coroutines
     * start undispatched), so the reset after an ad and the increment after it don't overwrite each
     * other, and a check sees the downloads before it.
     */
    private val countLock = Mutex()

    /**
     * Resets the stored count to 0 after an ad; nothing is read.
     */
    fun fetchDownloadCount() {
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            countLock.withLock { backgroundCountDataStoreManager.saveCount(0) }
        }
    }


    /**
     * A count of 0 asks for an ad, as do 6 and 12; the others are eligible. Exactly one of the two
     * flows gets true. Both flows have no replay, so a value emitted while nothing collects is lost.
     */
    fun checkRewardEligibility() {
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            // Fetch the first value from the count flow
            val count = countLock.withLock { backgroundCountDataStoreManager.countFlow().first() }

            // A multiple of 6 asks for an ad: one ad for every six downloads
            val reward = count % 6 != 0
            // Emit the reward flag to the reward flow
            rewardFlow.emit(reward)
            noRewardFlow.emit(!reward) // Emit NoReward state (a multiple of 6)
        }
    }

    fun incrementDownloadCount() {
        // Moves the legacy count into the datastore. It is zeroed straight away so it is added
        // only once.
        val listCount = legacySharedPreferences.getInt("bgdownlodscount", 0)
        legacySharedPreferences.edit().putInt(
            "bgdownlodscount", 0
        ).apply()

        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            countLock.withLock {
                val count = backgroundCountDataStoreManager.countFlow().first()
                // For example, legacy 2 plus stored 5 plus this download gives 8.
                backgroundCountDataStoreManager.saveCount(listCount + count + 1)
            }
        }
    }
}
