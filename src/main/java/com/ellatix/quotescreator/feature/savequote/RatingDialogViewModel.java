/*
 * Exposes whether the rating dialog should be shown as a StateFlow, built by collecting the
 * injected use case's flow within this view model's coroutine scope.
 */
package com.ellatix.quotescreator.feature.savequote;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import usecase.ShowRatingDialogUseCase;

@HiltViewModel
public final class RatingDialogViewModel extends ViewModel {
    /**
     * Created once in the constructor; Long.MAX_VALUE keeps the last emitted value after
     * collection stops, rather than resetting it to the initial false.
     */
    private final StateFlow<Boolean> showRatingDialog;

    @Inject
    public RatingDialogViewModel(ShowRatingDialogUseCase showRatingDialogUseCase) {
        // shared in the view model's scope with a 5000 ms timeout, starting out false
        this.showRatingDialog = FlowKt.stateIn(showRatingDialogUseCase.observe(), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.WhileSubscribed(5000L, Long.MAX_VALUE), Boolean.FALSE);
    }

    public final StateFlow<Boolean> getShowRatingDialog() {
        return this.showRatingDialog;
    }
}
