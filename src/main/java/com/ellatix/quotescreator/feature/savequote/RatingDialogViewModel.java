package com.ellatix.quotescreator.feature.savequote;

import flow.SharingMode;
import flow.StateStream;
import flow.StreamOperators;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import usecase.ShowRatingDialogUseCase;

public final class RatingDialogViewModel extends ViewModel {
    private final StateStream<Boolean> showRatingDialog;

    public RatingDialogViewModel(ShowRatingDialogUseCase showRatingDialogUseCase) {
        // shared in the view model's scope with a 5000 ms timeout, starting out false
        this.showRatingDialog = StreamOperators.toState(showRatingDialogUseCase.observe(), ViewModelKt.getViewModelScope(this), SharingMode.Defaults.whileSubscribed(SharingMode.DEFAULTS, 5000L, 0L, 2, null), Boolean.FALSE);
    }

    /**
     * Returns the one stream built in the constructor, so every observer gets the same instance
     * and the same latest value.
     */
    public final StateStream<Boolean> getShowRatingDialog() {
        return this.showRatingDialog;
    }
}
