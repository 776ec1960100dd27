package com.ellatix.quotescreator.feature.backgrounds.model.ui

import model.BackgroundItemState

/** A category of the background store with its backgrounds. */
data class BackgroundListingState(val name: String, val items: List<BackgroundItemState>)
