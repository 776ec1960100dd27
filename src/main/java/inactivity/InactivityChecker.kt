package inactivity

import dependencies.DependencyInitializer
import java.util.concurrent.TimeUnit

object InactivityChecker {
    /** True when the app recorded no event in the last seven days. */
    fun isInactiveForLast7Days(): Boolean =
        DependencyInitializer.appEventDatabase.eventDao()
            .countSince(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)) == 0
}
