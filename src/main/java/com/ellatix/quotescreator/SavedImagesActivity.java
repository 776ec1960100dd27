/*
 * Lists the files saved in the quotes folder on external storage as a two-column grid and lets the
 * user delete one or view it full size. getImageList rebuilds the path list from disk in reverse
 * listing order. It either creates the adapter or swaps in the new list, and shows the empty-state
 * note when there is nothing to list. The adapter reports taps through OnClick with a type code.
 * The add button and the empty note open CreateQuotes, and a RESULT_OK return reloads the list.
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
import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.adapters.SavedImagesListAdapter;
import com.ellatix.quotescreator.interfaces.AdapterItemOnClick;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SavedImagesActivity extends AppCompatActivity implements AdapterItemOnClick {

    RecyclerView rvImages;
    Context mContext;
    /**
     * Absolute paths in adapter order; positions passed to OnClick index into this list.
     */
    ArrayList<String> alSavedImages;
    SavedImagesListAdapter adapter;
    LinearLayout llNoQuotesNote;
    private RelativeLayout rlBack;
    TextView tvHeaderTitle;
    private ImageView ivDone;
    private RelativeLayout rlDone;
    private ImageView ivPreview;
    private RelativeLayout rlPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_quotes_list);

        Functions.showBannerAd(this, (AdView) findViewById(R.id.adView));
        mContext = this;
        alSavedImages = new ArrayList<>();

        rlBack = findViewById(R.id.rl_back);
        rlDone = findViewById(R.id.rl_done);
        rlPreview = findViewById(R.id.rl_preview);
        tvHeaderTitle = findViewById(R.id.tv_header_title);
        llNoQuotesNote = findViewById(R.id.ll_no_quotes_note);
        ivDone = findViewById(R.id.iv_done);
        ivPreview = findViewById(R.id.iv_preview);
        rvImages = findViewById(R.id.rv_saved_quotes_list);
        rvImages.setLayoutManager(new GridLayoutManager(this, 2));
        rvImages.setItemAnimator(new DefaultItemAnimator());

        // The header title comes from the launching intent when one is given.
        if (getIntent().hasExtra("title")) {
            tvHeaderTitle.setText(getIntent().getStringExtra("title"));
        }
        // The header's right-hand button becomes an add button that opens the editor.
        ivDone.setImageResource(R.drawable.ic_add);
        rlDone.setVisibility(View.VISIBLE);
        llNoQuotesNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CreateQuotes.class);
                // Request code 100 is what onActivityResult checks before reloading.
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

        ivPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the full-size preview hides it again.
                rlPreview.setVisibility(View.GONE);
            }
        });

        getImageList();
    }

    public void getImageList() {

        // A new list each time, so swap hands the adapter a fresh object rather than the one it
        // already holds.
        alSavedImages = new ArrayList<>();

        String targetPath = Environment.getExternalStorageDirectory().toString();
        File targetDirector = new File(targetPath + Constants.directory_quotes);

        final File[] files = targetDirector.listFiles();
        if (files != null) { // null when the directory is missing or unreadable
            for (File f : files) {
                // Only plain files are listed; subfolders are skipped.
                if (f.isFile()) {
                    alSavedImages.add(f.getAbsolutePath());
                }
            }
        }
        if (alSavedImages.size() > 0) {
            Collections.reverse(alSavedImages);
            if (adapter == null) {
                adapter = new SavedImagesListAdapter(this, alSavedImages);
                adapter.setClickListener(this);
                rvImages.setAdapter(adapter);
            } else {
                adapter.swap(alSavedImages);
            }

            llNoQuotesNote.setVisibility(View.GONE);
        } else {
            // With no files, the adapter, if one exists, still gets the empty list so old rows
            // disappear.
            if (adapter != null) adapter.swap(alSavedImages);
            llNoQuotesNote.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void OnViewClick(boolean isPlay, String path) {

    }

    @Override
    public void OnClick(int type, int pos) {
        // type 0 deletes the file and its row; type 1 opens the preview overlay on that file.
        if (type == 0) {
            File file = new File(alSavedImages.get(pos));
            file.delete();

            alSavedImages.remove(pos);
            if (alSavedImages.size() == 0) {
                if (adapter != null) adapter.swap(alSavedImages);
                llNoQuotesNote.setVisibility(View.VISIBLE);
            } else {
                // adapter is non-null here: the list can only have held items after getImageList
                // created it.
                adapter.swap(alSavedImages);
                llNoQuotesNote.setVisibility(View.GONE);
            }

        } else if (1 == type) {
            rlPreview.setVisibility(View.VISIBLE);
            // Picasso decodes the file off the main thread and scales it to fit inside the
            // preview.
            Picasso.get()
                    .load(new File(alSavedImages.get(pos)))
                    .centerInside()
                    .fit()
                    .into(ivPreview);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves the list as it was.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getImageList();
        }
    }

    @Override
    public void OnVideoAdShow() {

    }
}
