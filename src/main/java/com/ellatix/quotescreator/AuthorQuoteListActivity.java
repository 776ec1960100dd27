/*
 * Shows the quotes of one author, which an earlier screen hands over as sticky EventBus events
 * rather than intent extras: an AuthorQuotesData holding the list, and a String used both as the
 * header and as an adapter argument. onCreate wires the shared list layout and sets the header,
 * then calls init, which copies the sticky quotes into a new list and attaches the adapter. On
 * destroy the AuthorQuotesData event is removed, while the String event stays on the bus.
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
import com.ellatix.quotescreator.adapters.AuthorQuotesListAdapter;
import com.ellatix.quotescreator.classes.AuthorQuotesData;
import com.ellatix.quotescreator.classes.Quotes;
import com.ellatix.quotescreator.utils.Functions;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AuthorQuoteListActivity extends AppCompatActivity implements View.OnClickListener {

    Context mContext;

    RelativeLayout rlBack;

    TextView tvHeaderTitle;

    RecyclerView rvQuotes;

    /**
     * Null until init runs; afterwards it is a new list holding the sticky event's quote
     * references, not the event's own list object.
     */
    ArrayList<Quotes> alQuotes = null;

    AuthorQuotesListAdapter adapter;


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

        // With a sticky String "life" the header reads "LIFE"; with none, the upper-cased quotes
        // resource is shown.
        if (EventBus.getDefault().getStickyEvent(String.class) != null) {
            tvHeaderTitle.setText(EventBus.getDefault().getStickyEvent(String.class).toUpperCase());
        } else {
            tvHeaderTitle.setText(getString(R.string.quotes).toUpperCase());
        }

        init();
    }

    public void init() {

        alQuotes = new ArrayList<>();

        // Without the sticky event the list stays empty and the screen shows no rows rather than
        // failing.
        if (EventBus.getDefault().getStickyEvent(AuthorQuotesData.class) != null) {
            alQuotes.addAll(EventBus.getDefault().getStickyEvent(AuthorQuotesData.class).getAlQuotes());
        }


        adapter = new AuthorQuotesListAdapter(mContext, alQuotes, EventBus.getDefault().getStickyEvent(String.class));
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

        // Cleared so a later opening that posts no new data gets an empty list instead of these
        // quotes.
        EventBus.getDefault().removeStickyEvent(AuthorQuotesData.class);

    }
}
