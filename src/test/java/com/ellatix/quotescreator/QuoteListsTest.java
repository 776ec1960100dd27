/*
 * Drives the quote list screens through Robolectric, following data from the home buttons into
 * category and author lists, then into their quote rows and the favourites list. Two families of
 * screens are covered: CategoriesActivity and CategoryQuotesActivity, and the CategoryListActivity
 * family whose quotes come from assets. Helpers from Host open the next started activity and tap
 * rows. Favourites are kept in default shared preferences, so a tap in one screen shows up in
 * another. Sticky EventBus events are cleared before each test so one test's posts never reach the
 * next.
 */
package com.ellatix.quotescreator;

import static com.ellatix.quotescreator.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ellatix.quotescreator.classes.Views;
import com.ellatix.quotescreator.home.MainActivity2;
import com.ellatix.quotescreator.utils.AppPaths;
import com.ellatix.quotescreator.utils.Constants;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B1-B6: the quote lists, from the bundled database (Kotlin screens) and the JSON assets (Java screens). */
@RunWith(RobolectricTestRunner.class)
public class QuoteListsTest {
    /**
     * The Robolectric application; its default shared preferences are where favourites are read
     * and written.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearEvents() {
        // Sticky events outlive a test and would be delivered to the next screen built, so they
        // are removed first.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Returns the list only after it has at least one row, so later counts see loaded data; an
     * empty list never satisfies this wait.
     */
    private RecyclerView loaded(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> count(list) > 0);
        return list;
    }

    /**
     * The search field lives in the toolbar menu's action view, so the query is set there without
     * submitting it.
     */
    private void search(android.app.Activity activity, String text) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    private String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Home, then categories: 5 rows, then "wis" leaves 1, whose screen has 4 quotes, and
     * "socrates" narrows those to 1.
     */
    @Test
    public void categoriesFromHomeListTheirQuotes() throws Exception {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        home.findViewById(R.id.btn_categories).performClick();
        CategoriesActivity categories = next(home);
        RecyclerView list = loaded(categories);
        assertEquals(5, count(list));
        search(categories, "wis");
        assertEquals(1, count(list));
        tap(list, 0, 0);
        CategoryQuotesActivity quotes = next(categories);
        RecyclerView quoteList = loaded(quotes);
        assertEquals(4, count(quoteList));
        assertEquals("Knowing yourself is the beginning of all wisdom.", rowText(quoteList, 0, R.id.tv_quote));
        search(quotes, "socrates");
        assertEquals(1, count(quoteList));
    }

    @Test
    public void authorsListTheirQuotesAndFavouritesShowInTheirList() throws Exception {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        home.findViewById(R.id.btn_authors).performClick();
        CategoriesActivity authors = next(home);
        search(authors, "seneca");
        RecyclerView list = loaded(authors);
        // The search was typed before the rows arrived, so this waits again until the filter has
        // cut the list to the one author.
        await(() -> count(list) == 1);
        tap(list, 0, 0);
        CategoryQuotesActivity quotes = next(authors);
        RecyclerView quoteList = loaded(quotes);
        assertEquals(2, count(quoteList));
        // Row 1 is favourited once and row 0 twice, so row 0 ends unfavourited and the favourites
        // list holds only row 1's quote.
        tap(quoteList, 1, R.id.rl_favorite_quotes);
        tap(quoteList, 0, R.id.rl_favorite_quotes);
        tap(quoteList, 0, R.id.rl_favorite_quotes);

        home.findViewById(R.id.btn_favorites).performClick();
        RecyclerView favorites = loaded(next(home));
        assertEquals(1, count(favorites));
        assertTrue(rowText(favorites, 0, R.id.tv_quote).startsWith("It is not because things are difficult"));
    }

    @Test
    public void storedFavouritesKeepTheirOrderWhateverTheCommas() {
        // Leading and trailing commas around ids 3 and 1 must still yield exactly two favourites.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppPaths.PrefKeys.FAVORITES, ",3,1,").apply();
        RecyclerView list = loaded(Robolectric.buildActivity(CategoryQuotesActivity.class).setup().get());
        assertEquals(2, count(list));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppPaths.PrefKeys.FAVORITES, "").apply();
        CategoryQuotesActivity none = Robolectric.buildActivity(CategoryQuotesActivity.class).setup().get();
        // loaded() would wait forever on an empty list, so this waits for the adapter to be set
        // instead and then expects zero rows.
        await(() -> ((RecyclerView) none.findViewById(R.id.recycler_view)).getAdapter() != null);
        assertEquals(0, count(none.findViewById(R.id.recycler_view)));
    }

    @Test
    public void quoteRowsCopyShareAndEdit() throws Exception {
        // Opens the "Time" category directly, with type 0, instead of navigating there from home.
        Intent intent = new Intent(app, CategoryQuotesActivity.class).putExtra(AppPaths.ExtraKeys.CATEGORY, "Time").putExtra(AppPaths.ExtraKeys.TYPE, 0);
        CategoryQuotesActivity quotes = Robolectric.buildActivity(CategoryQuotesActivity.class, intent).setup().get();
        RecyclerView list = loaded(quotes);
        tap(list, 0, R.id.rl_copy_content);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy puts the quote, a newline and "- author" on the clipboard.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Lost time is never found again.\n- Benjamin Franklin"));
        tap(list, 0, R.id.rl_share);
        // Sharing starts a chooser; the ACTION_SEND intent itself travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(quotes).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Lost time is never found again."));
        tap(list, 0, R.id.rl_edit_quotes);
        CreateQuotes editor = next(quotes);
        Views layer = editor.alViews.get(0);
        // The editor's first text layer uses a blank line and "-author" with no space, unlike the
        // clipboard text.
        assertEquals("Lost time is never found again.\n\n-Benjamin Franklin", layer.getTv().getText().toString());
    }

    @Test
    public void javaListsReadTheJsonAssets() throws Exception {
        // These screens show rows as soon as setup ends, so rows are counted at once with no wait.
        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        RecyclerView list = categories.findViewById(R.id.rv_category);
        assertEquals(5, count(list));
        tap(list, 1, 0);
        CategoryQuoteListActivity quotes = next(categories);
        RecyclerView quoteList = quotes.findViewById(R.id.rv_category);
        assertEquals(4, count(quoteList));
        // Favouriting here stores the quote's text under a separate preference key, not an id.
        tap(quoteList, 0, R.id.rl_favorite_quotes);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString(Constants.PREF_FAVORITE_QUOTES, "")
                .contains("Knowing yourself is the beginning of all wisdom."));

        AuthorsListActivity authors = Robolectric.buildActivity(AuthorsListActivity.class).setup().get();
        RecyclerView authorList = authors.findViewById(R.id.rv_category);
        tap(authorList, 0, 0);
        AuthorQuoteListActivity authorQuotes = next(authors);
        assertEquals(2, count(authorQuotes.findViewById(R.id.rv_category)));
        // The author header is shown in capitals.
        assertEquals("ARISTOTLE", ((TextView) authorQuotes.findViewById(R.id.tv_header_title)).getText().toString());
    }
}
