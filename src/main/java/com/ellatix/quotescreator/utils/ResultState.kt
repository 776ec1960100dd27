package com.ellatix.quotescreator.utils

/** A download screen's list: idle until it is read, then the list or the message of what went wrong. */
sealed class ResultState<out T> {
    object IdleResult : ResultState<Nothing>()
    data class Success<T>(val data: T) : ResultState<T>()
    data class Error(val message: String) : ResultState<Nothing>()
}
