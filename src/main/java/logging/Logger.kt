/*
 * A thin wrapper over android.util.Log. Error and info lines are always written, while debug and
 * verbose lines check the shared enabled flag at each call.
 */
package logging

import android.util.Log

/** The app's log: debug and verbose lines are written only while [enabled]. */
object Logger {
    private const val TAG = "QuotesCreator"

    @JvmField
    var enabled = true

    @JvmStatic
    fun log(message: String) = tag(TAG).info(message)

    @JvmStatic
    fun log(error: Throwable) {
        Log.e(TAG, error.message, error)
    }

    @JvmStatic
    fun debug(message: String) = tag(TAG).debug(message)

    @JvmStatic
    fun verbose(message: String) {
        if (enabled) Log.v(TAG, message)
    }

    @JvmStatic
    fun tag(tag: String) = Tagged(tag)

    class Tagged(private val tag: String) {
        fun debug(message: String) {
            if (enabled) Log.d(tag, message)
        }

        fun info(message: String) {
            Log.i(tag, message)
        }
    }
}
