/*
 * Opens the home screen and logs when it was launched from the reminder notification. It also
 * records the app opening in a coroutine and makes the root folders. Each button is bound through
 * entry to a function that builds the Intent for its screen. The categories and authors buttons
 * open the same list screen, told apart by title and type.
 */
package com.ellatix.quotescreator.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ellatix.quotescreator.CategoriesActivity
import com.ellatix.quotescreator.CategoryQuotesActivity
import com.ellatix.quotescreator.OnlineDesignActivity
import com.ellatix.quotescreator.storage.BackupRestoreActivity
import com.ellatix.quotescreator.R
import com.ellatix.quotescreator.SavedImagesActivity
import com.ellatix.quotescreator.SavedQuotesActivity
import com.ellatix.quotescreator.utils.AppPaths
import com.ellatix.quotescreator.utils.Functions
import dependencies.DependencyInitializer
import kotlinx.coroutines.launch
import logging.Logger

/** The launcher: records the app's opening, makes the storage folders and leads to each top-level screen. */
class MainActivity2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        if (intent.getBooleanExtra("fromPushNotification", false)) {
            Logger.tag("reminder").debug("opened from the reminder notification")
        }
        // Launched in lifecycleScope, so the recording is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch { DependencyInitializer.recordAppOpen() }
        Functions.mkRootDirs()
        entry(R.id.btn_categories) { lists(R.string.categories, 0) }
        entry(R.id.btn_authors) { lists(R.string.authors, 1) }
        entry(R.id.btn_favorites) { Intent(this, CategoryQuotesActivity::class.java) }
        entry(R.id.btn_saved_designs) { Intent(this, SavedQuotesActivity::class.java) }
        entry(R.id.btn_saved_images) { Intent(this, SavedImagesActivity::class.java) }
        entry(R.id.btn_online_designs) { Intent(this, OnlineDesignActivity::class.java) }
        entry(R.id.btn_backup_restore) { Intent(this, BackupRestoreActivity::class.java) }
    }

    /**
     * Type 0 is passed for categories and 1 for authors, and the title string is resolved here as
     * text.
     */
    private fun lists(title: Int, type: Int) = Intent(this, CategoriesActivity::class.java)
        .putExtra(AppPaths.ExtraKeys.TITLE, getString(title))
        .putExtra(AppPaths.ExtraKeys.TYPE, type)

    /**
     * The Intent is built inside the click, so every tap starts the screen with a fresh one.
     */
    private fun entry(id: Int, intent: () -> Intent) {
        findViewById<View>(id).setOnClickListener { startActivity(intent()) }
    }
}
