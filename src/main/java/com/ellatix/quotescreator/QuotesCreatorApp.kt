/*
 * Boots the app process: onCreate loads the default preferences into companion fields, applies the
 * stored night mode, and initializes the file metadata store and dependencies. It then waits for a
 * dependency refresh and schedules the inactivity worker. The companion's getInt and putInt read
 * those fields with !!, so they throw NullPointerException if called before onCreate has run.
 */
package com.ellatix.quotescreator

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import base.BaseApplication
import com.ellatix.quotescreator.reminder.CheckLast7DaysInactivityWorker
import com.ellatix.quotescreator.utils.AppPaths
import dependencies.DependencyInitializer
import io.sentry.android.core.performance.AppStartMetrics
import kotlinx.coroutines.runBlocking
import logging.Logger
import preferences.PreferencesHelper
import runtime.RuntimeInitializer
import storage.FileMetadataStore

class QuotesCreatorApp : BaseApplication() {
    companion object {
        /**
         * Stays null until onCreate assigns it, so getInstance can return null early in start-up.
         */
        private var instance: QuotesCreatorApp? = null
        fun getInstance(): QuotesCreatorApp? = instance

        private var defaultPreferences: SharedPreferences? = null

        private var defaultEditor: SharedPreferences.Editor? = null

        fun getInt(key: String?, value: Int): Int {
            return defaultPreferences!!.getInt(key, value)
        }

        fun putInt(key: String?, value: Int) {
            defaultEditor!!.putInt(key, value).apply()
        }

        /**
         * Runs once when the companion is first loaded and enables vector drawables from resources
         * for the whole app.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    lateinit var preferences: SharedPreferences

    private fun initCoreServices(context: Context) {
        DependencyInitializer.initialize(context)
    }

    private fun initDependencies(context: Context) {
        initWorkers(context)
        initCoreServices(context)
    }

    private fun initWorkers(context: Context) {
        FileMetadataStore.initialize(context)
    }

    private fun initHook() {

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        // Pairs with onApplicationPostCreate at the end of onCreate to mark the start and end of
        // start-up timing.
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()
        RuntimeInitializer.initialize(this)
        defaultPreferences = PreferencesHelper.defaultPreferences(applicationContext)
        defaultEditor = defaultPreferences!!.edit()
        preferences = applicationContext.getSharedPreferences(
            packageName,
            MODE_PRIVATE
        )
        instance = this
        // Stored night mode: 0 = light, 1 = dark; other values leave the default untouched
        val night_mode = getInt(AppPaths.Prefs.NIGHT_MODE, 1)
        when (night_mode) {
            0 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                Logger.log("MODE_NIGHT_NO")
            }

            1 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                Logger.log("MODE_NIGHT_Yes")
            }


        }
        initHook()
        // Through initDependencies' order, FileMetadataStore is initialized before
        // DependencyInitializer.initialize.
        initDependencies(this)
        // Waits for the dependency refresh before continuing start-up
        runBlocking {
            DependencyInitializer.refresh()
        }
        CheckLast7DaysInactivityWorker.schedule(this)
        AppStartMetrics.onApplicationPostCreate(this)
    }


}
