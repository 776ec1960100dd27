/*
 * Builds the list of authors by parsing a JSON text returned by Functions.readJson and hands it to
 * AuthorListAdapter. The text is an array of arrays: each inner array holds one author's quotes,
 * and the author's name is taken from the first entry only. onCreate sets up the recycler view and
 * the optional "title" header before calling init, so parsing fills a view whose layout manager is
 * already in place.
 */
package com.ellatix.quotescreator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ellatix.quotescreator.adapters.AuthorListAdapter;
import com.ellatix.quotescreator.classes.Author;
import com.ellatix.quotescreator.classes.Quotes;
import com.ellatix.quotescreator.utils.Functions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorsListActivity extends AppCompatActivity implements View.OnClickListener {

    Context mContext;

    RelativeLayout rlBack;

    TextView tvHeaderTitle;

    RecyclerView rvCategory;

    ArrayList<Author> alAuthor = null;
    /**
     * Rebound to a new list for each inner array, so every Author keeps its own quote list.
     */
    ArrayList<Quotes> alAuthorQuotes = null;

    AuthorListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        mContext = this;

        AdView adView = findViewById(R.id.adView);
        Functions.showBannerAd(this, adView);

        rlBack = findViewById(R.id.rl_back);

        tvHeaderTitle = findViewById(R.id.tv_header_title);

        rvCategory = findViewById(R.id.rv_category);
        rvCategory.setHasFixedSize(true);

        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(this);
        rvCategory.setLayoutManager(verticalLayoutManager);
        rvCategory.setItemAnimator(new DefaultItemAnimator());

        rlBack.setOnClickListener(this);

        // Without the extra the header keeps whatever text the layout gives it.
        if (getIntent().hasExtra("title")) {
            tvHeaderTitle.setText(getIntent().getStringExtra("title"));

        }

        init();
    }

    public void init() {

        alAuthor = new ArrayList<>();

        try {
            // A missing key or a non-array element throws JSONException, which stops parsing
            // there: authors already added are kept, the one being built is dropped, and the
            // adapter is still set.
            JSONArray jsonArrayMain = new JSONArray(Functions.readJson(mContext, "json/authorsjson.json"));

            for (int i = 0; i < jsonArrayMain.length(); i++) {

                JSONArray jsonArray = jsonArrayMain.getJSONArray(i);

                alAuthorQuotes = new ArrayList<>();

                Author author = new Author();

                // An empty inner array yields an Author with no name and no quote list set, and it
                // is still added.
                for (int j = 0; j < jsonArray.length(); j++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(j);

                    // Example: [[{"quote":"A","author":"X"},{"quote":"B","author":"X"}]] gives one
                    // Author named X with quotes A and B; later entries' author values are not
                    // checked against that name.
                    if (j == 0) {
                        author.setName(jsonObject.getString("author"));
                    }


                    Quotes quotes = new Quotes();

                    quotes.setQuotes(jsonObject.getString("quote"));
                    quotes.setAuthor(jsonObject.getString("author"));

                    alAuthorQuotes.add(quotes);

                    author.setAlQuotes(alAuthorQuotes);

                }

                alAuthor.add(author);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter = new AuthorListAdapter(mContext, alAuthor);
        rvCategory.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.rl_back) {

            finish();
        }


    }
}
