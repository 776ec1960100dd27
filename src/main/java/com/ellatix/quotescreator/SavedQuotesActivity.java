/*
 * Lists the saved design folders under the saved-quotes directory on external storage in a
 * two-column grid, and deletes one when the adapter reports a tap. getSdcardFolders reads the
 * entry names, reverses their listing order, and creates or refreshes the adapter while switching
 * the empty-state note. The add button and the empty note open CreateQuotes with request code 100,
 * and a RESULT_OK return reloads the list.
 */
package com.ellatix.quotescreator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ellatix.quotescreator.adapters.SavedQuotesListAdapter;
import com.ellatix.quotescreator.interfaces.AdapterItemOnClick;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SavedQuotesActivity extends AppCompatActivity implements AdapterItemOnClick {

    RecyclerView rvSavedQuotesList;
    Context mContext;
    /**
     * Entry names, not full paths; OnClick rebuilds each path from the storage root and the
     * directory constant.
     */
    ArrayList<String> alSavedQuoteFolder;
    SavedQuotesListAdapter adapter;
    RelativeLayout rlBack, rlDone;
    TextView tvHeaderTitle;
    LinearLayout llNoQuotesNote;
    ImageView ivDone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_quotes_list);

        Functions.showBannerAd(this, (AdView) findViewById(R.id.adView));
        mContext = this;
        alSavedQuoteFolder = new ArrayList<>();

        rlBack = findViewById(R.id.rl_back);
        rlDone = findViewById(R.id.rl_done);
        tvHeaderTitle = findViewById(R.id.tv_header_title);
        llNoQuotesNote = findViewById(R.id.ll_no_quotes_note);
        ivDone = findViewById(R.id.iv_done);
        rvSavedQuotesList = findViewById(R.id.rv_saved_quotes_list);
        rvSavedQuotesList.setLayoutManager(new GridLayoutManager(this, 2));
        rvSavedQuotesList.setItemAnimator(new DefaultItemAnimator());

        if (getIntent().hasExtra("title"))
        {
            tvHeaderTitle.setText(getIntent().getStringExtra("title"));
        }
        ivDone.setImageResource(R.drawable.ic_add);
        rlDone.setVisibility(View.VISIBLE);
        llNoQuotesNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CreateQuotes.class);
                startActivityForResult(i, 100);
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rlDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CreateQuotes.class);
                startActivityForResult(i, 100);
            }
        });

        getSdcardFolders();
    }

    public void getSdcardFolders()
    {

        alSavedQuoteFolder = new ArrayList<>();

        String targetPath = Environment.getExternalStorageDirectory().toString();
        File targetDirector = new File(targetPath + Constants.directory_saved_quotes);

        // list() returns the names of files and folders alike, or null when the directory is
        // missing or unreadable, which leaves the list empty.
        final String[] designFolders = targetDirector.list();

        if (designFolders != null) {
            for (int i = 0; i < designFolders.length; i++) {
                alSavedQuoteFolder.add(designFolders[i]);
            }
        }

        if (alSavedQuoteFolder.size() > 0)
        {
            // Reversed listing order; the adapter shows the entries in the order left here.
            Collections.reverse(alSavedQuoteFolder);
            if (adapter == null) {
                adapter = new SavedQuotesListAdapter(this, alSavedQuoteFolder);
                adapter.setClickListener(this);
                rvSavedQuotesList.setAdapter(adapter);
            }else{
                adapter.swap(alSavedQuoteFolder);
            }

            llNoQuotesNote.setVisibility(View.GONE);
        }else{
            // An empty result still clears the adapter's old rows.
            if (adapter != null) adapter.swap(alSavedQuoteFolder);
            llNoQuotesNote.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnViewClick(boolean isPlay, String path) {

    }

    @Override
    public void OnClick(int type, int pos) {
        // Every tap deletes, whatever type the adapter passes. The path is joined by plain
        // concatenation, so it relies on the directory constant ending with a separator.
        File targetDirectory = new File(Environment.getExternalStorageDirectory().toString()+ Constants.directory_saved_quotes+alSavedQuoteFolder.get(pos));
        if (targetDirectory.isDirectory())
        {
            // File.delete only removes an empty folder, so its entries go first; only one level is
            // cleared.
            String[] children = targetDirectory.list();
            for (int i = 0; i < children.length; i++) {
                new File(targetDirectory, children[i]).delete();
            }
            targetDirectory.delete();
        }
        // The row is removed even when the entry was not a folder or could not be deleted.
        alSavedQuoteFolder.remove(pos);
        if (alSavedQuoteFolder.size() == 0)
        {
            if (adapter != null) adapter.swap(alSavedQuoteFolder);
            llNoQuotesNote.setVisibility(View.VISIBLE);
        }else{
            // adapter is non-null here because a non-empty list can only come from
            // getSdcardFolders, which creates it.
            adapter.swap(alSavedQuoteFolder);
            llNoQuotesNote.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnVideoAdShow() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves the list untouched.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            getSdcardFolders();
        }
    }
}
