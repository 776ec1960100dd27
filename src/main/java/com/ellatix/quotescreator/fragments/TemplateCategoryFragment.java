/*
 * Shows one category of the background store as a two-column grid and downloads a background when
 * the adapter reports a click on it. The download runs on a worker thread, and its result is
 * posted back to the main thread. There, downloaded updates the cell, raises the templates-refresh
 * flag and counts downloads in the default shared preferences. View clicks and video requests go
 * straight to the host activity, which must implement ViewBGOnClick.
 */
package com.ellatix.quotescreator.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellatix.quotescreator.CreateQuotes;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.TemplatesCategoryActivity;
import com.ellatix.quotescreator.adapters.BackgroundCategoryAdapter;
import com.ellatix.quotescreator.classes.BackgroundCategory;
import com.ellatix.quotescreator.interfaces.AdapterItemOnClick;
import com.ellatix.quotescreator.interfaces.ViewBGOnClick;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One tab of the background store: the backgrounds of the category at "index" in
 * TemplatesCategoryActivity.alBackgrounds. Every sixth download asks for a video again.
 */
public class TemplateCategoryFragment extends Fragment implements AdapterItemOnClick {
    static final int FREE_DOWNLOADS = 6;
    /**
     * Static and single-threaded, so downloads from every tab share one queue and run one after
     * another.
     */
    private static final ExecutorService DOWNLOADS = Executors.newSingleThreadExecutor();

    BackgroundCategoryAdapter adapter;
    BackgroundCategory category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rvTemplates = (RecyclerView) inflater.inflate(R.layout.fragment_template_category, container, false);
        // Needs an "index" argument and the activity's static list already filled. The same
        // category object is handed to the adapter.
        category = TemplatesCategoryActivity.alBackgrounds.get(getArguments().getInt("index"));
        adapter = new BackgroundCategoryAdapter(getActivity(), category);
        adapter.setClickListener(this);
        rvTemplates.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvTemplates.setAdapter(adapter);
        return rvTemplates;
    }

    /** type -1: download the background at position. */
    @Override
    public void OnClick(int type, final int position) {
        final String name = category.getAlBackgroundCategory().get(position).getName();
        // Names containing "http" are full addresses. A fixed address prefix, the .jpg ending and
        // the category folder are stripped, so one ending in Nature/sky.jpg in category Nature
        // becomes sky. Other names are used as they are.
        final String localName = name.contains("http")
                ? name.replace("https://cdn.example/thumbs/", "").replace(".jpg", "").replace(category.getName() + "/", "")
                : name;
        final File file = new File(Environment.getExternalStorageDirectory()
                + Constants.directory_saved_backgrounds + category.getName() + "/" + localName);
        final String url = Functions.bgImageUrl("backgrounds", category.getName(), name);
        // Bound to the main looper so the result is handled on the UI thread, where the toast and
        // the adapter update must run.
        final Handler main = new Handler(Looper.getMainLooper());
        DOWNLOADS.execute(() -> {
            boolean done = download(url, file);
            main.post(() -> downloaded(done, position));
        });
    }

    /**
     * Progress is ignored, and any exception turns into false instead of escaping the worker
     * thread.
     */
    static boolean download(String url, File file) {
        try {
            Functions.download(url, file, percent -> { });
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void downloaded(boolean done, int position) {
        // The fragment may have left its activity while the download ran; in that case nothing is
        // shown or saved.
        if (getActivity() == null) return;
        if (!done) {
            Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        CreateQuotes.flagRefreshTemplates = true;
        adapter.notifyItemChanged(position);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The count goes up by one per successful download. The watched flag is reset to 0 only
        // when the count reaches a multiple of FREE_DOWNLOADS, so counts 5 and 7 store 1 and count
        // 6 stores 0.
        int count = preferences.getInt(Constants.KEY_BACKGROUND_DOWNLOADS_COUNT, 0) + 1;
        preferences.edit().putInt(Constants.KEY_BACKGROUND_DOWNLOADS_COUNT, count)
                .putInt(Constants.KEY_BACKGROUND_AD_WATCHED, count % FREE_DOWNLOADS == 0 ? 0 : 1).apply();
    }

    @Override
    public void OnViewClick(boolean isFile, String value) {
        ((ViewBGOnClick) getActivity()).OnClick(isFile, value);
    }

    @Override
    public void OnVideoAdShow() {
        ((ViewBGOnClick) getActivity()).OnVideoAdShow();
    }
}
