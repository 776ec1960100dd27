package com.ellatix.quotescreator.createquote

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver(private val function: Function1<Any?, Unit?>) :
    Observer<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Two observers are equal when they wrap the same function, so removing through a fresh
     * wrapper still matches.
     */
    override fun equals(other: Any?): Boolean {
        var equals: Boolean
        equals = if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == (other as FunctionAdapter).functionDelegate
        } else {
            false
        }
        return equals
    }

    override fun hashCode(): Int {
        // Consistent with equals: the hash depends only on the wrapped function.
        return functionDelegate.hashCode()
    }
}
