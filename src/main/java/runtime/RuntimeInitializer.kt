package runtime

import android.app.Application
import android.content.pm.ApplicationInfo
import com.google.firebase.FirebaseApp
import logging.Logger

/** Sets up what the rest of the start relies on: debug logging only in debuggable builds. */
object RuntimeInitializer {
    fun initialize(app: Application) {
        Logger.enabled = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        FirebaseApp.initializeApp(app)
    }
}
