/*
 * Supplies ViewModel creation extras, using the producer's result when it gives one and otherwise
 * the activity's default extras.
 */
package com.ellatix.quotescreator.createquote

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasLambda(private val extrasProducer: (()
-> CreationExtras)?, private val activity: ComponentActivity) :
    Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        return if (extras == null) activity.defaultViewModelCreationExtras else extras
    }
}
