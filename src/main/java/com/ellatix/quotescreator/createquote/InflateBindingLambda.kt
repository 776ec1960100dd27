/*
 * Inflates a new ActivityCreateQuotesBinding with the activity's layout inflater on every invoke,
 * with no caching, and returns it typed only as ViewBinding.
 */
package com.ellatix.quotescreator.createquote

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import bindings.ActivityCreateQuotesBinding

internal class InflateBindingLambda(private val activity: AppCompatActivity) :
    Function0<ViewBinding> {
    override fun invoke(): ViewBinding {
        val layoutInflater = activity.layoutInflater
        return ActivityCreateQuotesBinding.inflate(layoutInflater)
    }
}
