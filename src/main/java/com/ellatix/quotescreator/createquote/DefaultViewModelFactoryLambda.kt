/*
 * Yields the activity's default ViewModel factory, reading it on every invoke rather than
 * capturing it at construction.
 */
package com.ellatix.quotescreator.createquote

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactoryLambda(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
