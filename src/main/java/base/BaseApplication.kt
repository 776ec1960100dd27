package base

import android.app.Application
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp

/**
 * The Hilt root of the app: its component serves every @AndroidEntryPoint screen. WorkManager
 * starts on demand with this configuration; the app's work runs in its default process, the one
 * named after the package.
 */
@HiltAndroidApp(Application::class)
open class BaseApplication : Hilt_BaseApplication(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setDefaultProcessName(packageName).build()
}
