/*
 * Returns the app's default SharedPreferences, the file the framework names after the package.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

object PreferencesHelper {
    fun defaultPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
}
