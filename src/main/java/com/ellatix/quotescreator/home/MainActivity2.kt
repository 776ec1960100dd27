package com.ellatix.quotescreator.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ellatix.quotescreator.R
import dependencies.DependencyInitializer
import kotlinx.coroutines.launch
import logging.Logger

/** The launcher: records the app's opening and leads to each top-level screen. */
class MainActivity2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        if (intent.getBooleanExtra("fromPushNotification", false)) {
            Logger.tag("reminder").debug("opened from the reminder notification")
        }
        lifecycleScope.launch { DependencyInitializer.recordAppOpen() }
    }
}
