/*
 * Builds the list of quote categories by parsing a JSON text returned by Functions.readJson and
 * passing it to CategoryListAdapter. The text is an array of arrays; each inner array holds one
 * category's quotes, and the category name comes from the "category" field of its first entry
 * only. onCreate prepares the recycler view, sets the optional header and calls init last, so
 * parsing fills a view whose layout manager is already set.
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
import com.ellatix.quotescreator.adapters.CategoryListAdapter;
import com.ellatix.quotescreator.classes.Category;
import com.ellatix.quotescreator.classes.Quotes;
import com.ellatix.quotescreator.utils.Functions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListActivity extends AppCompatActivity implements View.OnClickListener {

    Context mContext;

    RelativeLayout rlBack;

    TextView tvHeaderTitle;

    RecyclerView rvCategory;

    ArrayList<Category> alCategory = null;
    /**
     * Replaced by a new list for each inner array, so categories never share a quote list.
     */
    ArrayList<Quotes> alQuotes = null;

    CategoryListAdapter adapter;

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

        // If the caller sends no "title" extra, the header keeps the layout's own text.
        if (getIntent().hasExtra("title")) {
            tvHeaderTitle.setText(getIntent().getStringExtra("title"));

        }

        init();
    }

    public void init() {

        alCategory = new ArrayList<>();

        try {
            // A missing key or a non-array element throws JSONException and ends the loop:
            // finished categories stay, the half-built one is lost, and the adapter is attached
            // either way.
            JSONArray jsonArrayMain = new JSONArray(Functions.readJson(mContext, "json/quotesjson.json"));

            for (int i = 0; i < jsonArrayMain.length(); i++) {

                JSONArray jsonArray = jsonArrayMain.getJSONArray(i);

                alQuotes = new ArrayList<>();

                Category category = new Category();

                // An empty inner array adds a Category with no name and no quote list set.
                for (int j = 0; j < jsonArray.length(); j++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(j);

                    // Example:
                    // [[{"category":"Love","quote":"Q1","author":"A"},{"category":"Hope","quote":"Q2","author":"B"}]]
                    // makes one Category named Love holding Q1 and Q2; the second entry's category
                    // field is ignored.
                    if (j == 0) {
                        category.setName(jsonObject.getString("category"));
                    }


                    Quotes quotes = new Quotes();

                    quotes.setQuotes(jsonObject.getString("quote"));
                    quotes.setAuthor(jsonObject.getString("author"));

                    alQuotes.add(quotes);

                    category.setAlQuotes(alQuotes);

                }

                alCategory.add(category);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter = new CategoryListAdapter(mContext, alCategory);
        rvCategory.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.rl_back) {

            finish();
        }


    }
}
