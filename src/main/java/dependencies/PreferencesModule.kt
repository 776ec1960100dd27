/*
 * A Hilt module in the singleton component that makes SharedPreferences injectable, supplying the
 * app's default preferences.
 */
package dependencies

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import preferences.PreferencesHelper

/** The default preferences, where the older screens kept their download counts. */
@Module
@InstallIn(SingletonComponent::class)
object PreferencesModule {
    /**
     * The binding is unscoped, so each injection runs this provider again, but the framework
     * returns its cached instance for the same file.
     */
    @Provides
    fun legacyPreferences(@ApplicationContext context: Context): SharedPreferences = PreferencesHelper.defaultPreferences(context)
}
