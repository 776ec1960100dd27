/*
 * Returns the activity's ViewModelStore, read on each invoke, so ViewModels are scoped to that
 * activity.
 */
package com.ellatix.quotescreator.createquote

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreLambda(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
