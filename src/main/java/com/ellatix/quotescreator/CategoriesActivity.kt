/*
 * Shows a searchable list of quote categories read from the bundled quote database, and opens the
 * quotes of a tapped category. onCreate sets the layout first, then loadQuotes reads the title and
 * type extras, sets up the toolbar and queries the DAO on a background coroutine. It then switches
 * to the main thread to build the adapter and attach it to the list. The type extra picks primary
 * categories (0) or secondary ones (any other value) and is passed on unchanged to
 * CategoryQuotesActivity. The search box filters through the adapter field, which stays null until
 * the query finishes.
 */
package com.ellatix.quotescreator

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ellatix.quotescreator.utils.AppPaths
import com.ellatix.quotescreator.utils.QuoteAssetDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import adapters.CategoriesAdapter
import databinding.ActivityListBinding

class CategoriesActivity : BaseActivity() {

    /**
     * Inflated on first access, which is the setContentView call in onCreate; NONE skips locking,
     * since binding is only read on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityListBinding.inflate(layoutInflater) }
    /**
     * Null until the background load posts its result, so text typed into the search box before
     * then filters nothing.
     */
    private var adapter: CategoriesAdapter? = null

    private fun setupToolbar(value: String) {
        setSupportActionBar(binding.appBar.toolbar)
        binding.appBar.title.text = value
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        binding.appBar.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
    }

    /**
     * A missing title gives an empty toolbar title, and a missing type counts as 0, which means
     * primary categories.
     */
    private fun loadQuotes() {
        val title = intent.extras?.getString(AppPaths.ExtraKeys.TITLE) ?: ""
        val type = intent.extras?.getInt(AppPaths.ExtraKeys.TYPE) ?: 0
        setupToolbar(title)

        val db = QuoteAssetDatabase.Companion().getDatabase(this)

        GlobalScope.launch {
            val dao = db.getQuoteDao()
            // For example, type 1 lists secondary categories and type 0 lists primary ones; the
            // result is copied into an ArrayList before it is handed to the adapter.
            val result = ArrayList(if (type != 0) dao.getSecondaryCategories() else dao.getCategories())
            // Views may only be touched on the main thread, so the adapter and list setup wait
            // here until the query has returned.
            withContext(Dispatchers.Main) {
                adapter = CategoriesAdapter(
                    this@CategoriesActivity,
                    result,
                ) {
                    // The tapped category name arrives as it, and the same type goes with it, so
                    // the next screen uses getQuotesByCategory for 0 and
                    // getQuotesBySecondaryCategory for 1.
                    val goToActivityIntent = Intent(
                        this@CategoriesActivity,
                        CategoryQuotesActivity::class.java
                    )
                    val bundle = Bundle()
                    bundle.putString(AppPaths.ExtraKeys.CATEGORY, it)
                    bundle.putInt(AppPaths.ExtraKeys.TYPE, type)
                    goToActivityIntent.putExtras(bundle)
                    startActivity(goToActivityIntent)
                }
                val manager = LinearLayoutManager(this@CategoriesActivity)
                binding.recyclerView.layoutManager = manager
                binding.recyclerView.setHasFixedSize(true)
                binding.recyclerView.adapter = adapter
                // A zero change duration removes the fade animation when an item is rebound.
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
        searchView.queryHint = getString(R.string.search)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Filters on every keystroke; returning false leaves the default handling to the
                // SearchView.
                adapter?.filter(newText)
                return false
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar back arrow closes this screen, and super still runs afterwards.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
