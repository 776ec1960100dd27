/*
 * Lists the quotes of one category, or the saved favorites, and filters them by search text.
 * loadQuotes reads the category and type extras and puts the category in the toolbar title. It
 * then runs the query on a background coroutine and builds the adapter on the main thread. Type 0
 * loads by primary category and type 1 by secondary category. Any other value, including null when
 * the intent has no extras, loads the quotes whose keys are listed in the comma-separated
 * favorites preference.
 */
package com.ellatix.quotescreator

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ellatix.quotescreator.utils.AppPaths
import com.ellatix.quotescreator.utils.QuoteAssetDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import adapters.QuotesAdapter
import databinding.ActivityListBinding

class CategoryQuotesActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityListBinding.inflate(layoutInflater) }
    /**
     * Null until the background load finishes, so searches typed before then are ignored.
     */
    private var adapter: QuotesAdapter? = null

    private fun setupToolbar(value: String) {
        setSupportActionBar(binding.appBar.toolbar)
        binding.appBar.title.text = value
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        binding.appBar.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
    }

    private fun loadQuotes() {
        val category = intent.extras?.getString(AppPaths.ExtraKeys.CATEGORY) ?: ""
        // Kept nullable: with no extras at all this is null and the when below takes the favorites
        // branch, while extras that lack the key give 0.
        val type = intent.extras?.getInt(AppPaths.ExtraKeys.TYPE)
        setupToolbar(category)

        val db = QuoteAssetDatabase.Companion().getDatabase(this)

        GlobalScope.launch {
            val dao = db.getQuoteDao()
            val result = ArrayList(when (type) {
                0 -> dao.getQuotesByCategory(category)
                1 -> dao.getQuotesBySecondaryCategory(category)
                else -> {
                    // The preference is read inside the coroutine, so reading it happens off the
                    // main thread.
                    var favorites = PreferenceManager.getDefaultSharedPreferences(this@CategoryQuotesActivity)
                        .getString(AppPaths.PrefKeys.FAVORITES, "") ?: ""
                    // Strip a leading and a trailing comma from the stored list
                    if (favorites.isNotBlank() && favorites[0] == ',') favorites = favorites.substring(1)
                    // The isNotBlank checks keep both index lookups away from an empty value.
                    if (favorites.isNotBlank() && favorites[favorites.length - 1] == ',') favorites =
                        favorites.substring(0, favorites.length - 1)
                    // For example, ",12,34," is trimmed to "12,34" and then split into the keys
                    // "12" and "34".
                    val data = favorites.split(",").toTypedArray()
                    dao.getQuotesByKeys(data)
                }
            })
            // Views may only be changed on the main thread, so the adapter is created here after
            // the query returns.
            withContext(Dispatchers.Main) {
                adapter = QuotesAdapter(
                    this@CategoryQuotesActivity,
                    result,
                    type ?: 0,
                )
                val manager = LinearLayoutManager(this@CategoryQuotesActivity)
                binding.recyclerView.layoutManager = manager
                binding.recyclerView.setHasFixedSize(true)
                binding.recyclerView.adapter = adapter
                // A zero change duration turns off the fade animation when a row is rebound.
                binding.recyclerView.itemAnimator?.changeDuration = 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.prepareScreen()
        setContentView(binding.root)
        loadQuotes()
        super.loadBannerAd(binding.flAd)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        val menuItem = menu.findItem(R.id.action_search)
        val searchView = menuItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
            override fun onQueryTextChange(newText: String): Boolean {
                // Filters the loaded quotes on each change; returning false lets the SearchView
                // keep its default behaviour.
                adapter?.filter(newText)
                return false
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar back arrow closes this screen, and the call still falls through to
            // super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
