/*
 * Shows the quotes of one category, taken from a sticky QuotesData EventBus event that must be
 * posted before this screen starts, in the shared list layout. onCreate sets up the view and
 * header, then init copies the quotes into a new list for QuotesListAdapter. The QuotesData event
 * is removed on destroy, so it serves a single opening of the screen.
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
import com.ellatix.quotescreator.adapters.QuotesListAdapter;
import com.ellatix.quotescreator.classes.Quotes;
import com.ellatix.quotescreator.classes.QuotesData;
import com.ellatix.quotescreator.utils.Functions;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CategoryQuoteListActivity extends AppCompatActivity implements View.OnClickListener {

    Context mContext;

    RelativeLayout rlBack;

    TextView tvHeaderTitle;

    RecyclerView rvQuotes;

    ArrayList<Quotes> alQuotes = null;

    QuotesListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        mContext = this;

        AdView adView = findViewById(R.id.adView);
        Functions.showBannerAd(this, adView);

        rlBack = findViewById(R.id.rl_back);

        tvHeaderTitle = findViewById(R.id.tv_header_title);

        rvQuotes = findViewById(R.id.rv_category);
        rvQuotes.setHasFixedSize(true);

        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(this);
        rvQuotes.setLayoutManager(verticalLayoutManager);
        rvQuotes.setItemAnimator(new DefaultItemAnimator());

        rlBack.setOnClickListener(this);

        // The header depends on both sources: with a sticky String present the "title" extra is
        // used, and if that extra is absent the layout's text stays; with no sticky String the
        // upper-cased quotes resource is shown and any extra is ignored.
        if (EventBus.getDefault().getStickyEvent(String.class) != null) {
            if (getIntent().hasExtra("title")) {
                tvHeaderTitle.setText(getIntent().getStringExtra("title"));
            }
        } else {
            tvHeaderTitle.setText(getString(R.string.quotes).toUpperCase());
        }

        init();
    }

    public void init() {

        alQuotes = new ArrayList<>();

        // Without the sticky event the list stays empty and no rows are shown.
        if (EventBus.getDefault().getStickyEvent(QuotesData.class) != null) {
            alQuotes.addAll(EventBus.getDefault().getStickyEvent(QuotesData.class).getAlQuotes());

        }


        // Unlike the author screen, no header string is passed to this adapter.
        adapter = new QuotesListAdapter(mContext, alQuotes);
        rvQuotes.setAdapter(adapter);


    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.rl_back) {

            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().removeStickyEvent(QuotesData.class);

    }
}
