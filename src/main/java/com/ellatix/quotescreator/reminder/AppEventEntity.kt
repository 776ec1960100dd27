package com.ellatix.quotescreator.reminder

/** A row of AppEventEntity: an app event and when it happened. */
data class AppEventEntity(val timestamp: Long, val eventName: String)
