package com.ellatix.quotescreator.feature.backgrounds

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import datastore.BackgroundCountDataStoreManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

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
     * Resets the stored count to 0; nothing is read.
     */
    fun fetchDownloadCount() {
        viewModelScope.launch(Dispatchers.IO) {
            backgroundCountDataStoreManager.saveCount(0)
        }
    }


    /**
     * A count of 0 is eligible, as are 6 and 12. Exactly one of the two flows gets true. Both
     * flows have no replay, so a value emitted while nothing collects is lost.
     */
    fun checkRewardEligibility() {
        viewModelScope.launch(Dispatchers.IO) {
            // Fetch the first value from the count flow
            val count = backgroundCountDataStoreManager.countFlow().first()

            // Check if the count is a multiple of 6
            val reward = count % 6 == 0
            // Emit the reward flag to the reward flow
            rewardFlow.emit(reward)
            noRewardFlow.emit(!reward) // Emit NoReward state (not a multiple of 6)
        }
    }

    fun incrementDownloadCount() {
        // Moves the legacy count into the datastore. It is zeroed straight away so it is added
        // only once.
        val listCount = legacySharedPreferences.getInt("bgdownlodscount", 0)
        legacySharedPreferences.edit().putInt(
            "bgdownlodscount", 0
        ).apply()

        viewModelScope.launch(Dispatchers.IO) {
            val count = backgroundCountDataStoreManager.countFlow().first()
            // For example, legacy 2 plus stored 5 plus this download gives 8.
            backgroundCountDataStoreManager.saveCount(listCount + count + 1)
        }
    }
}
