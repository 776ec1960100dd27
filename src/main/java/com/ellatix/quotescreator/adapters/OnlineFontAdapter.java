/*
 * Lists the fonts of one category as preview images with a download control, gating downloads
 * behind a rewarded video ad. Each row shows a done or a download icon depending on whether the
 * font file exists in the category's saved fonts folder. A tap on a missing font either forwards
 * the row index to the click listener or first asks the user to watch an ad. The stored
 * KEY_FONT_AD_WATCHED value, read with default 1, decides which path is taken. The adapter is its
 * own ad listener: a reward sets that value to 1, a load failure sets the static isAdError so
 * downloads go through, and a new ad is requested after each show and close.
 */
package com.ellatix.quotescreator.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.BackgroundCategory;
import com.ellatix.quotescreator.classes.BackgroundCategoryImage;
import com.ellatix.quotescreator.interfaces.AdapterItemOnClick;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.io.File;

public class OnlineFontAdapter extends RecyclerView.Adapter<OnlineFontAdapter.MyViewHolder> implements RewardedVideoAdListener {

    private BackgroundCategory data;
    private Context mContext;
    private String type = "", category = "";

    /**
     * Static, so shared by all instances. It is set on a load failure and cleared whenever a new
     * load starts.
     */
    public static boolean isAdError = false;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * True when the user agreed to watch but no ad was loaded yet, so onRewardedVideoAdLoaded
     * shows it as soon as it arrives.
     */
    private boolean isAdRunning = false;
    private SharedPreferences mPreference;

    public OnlineFontAdapter(Context context, BackgroundCategory background, int type) {
        super();
        this.data = background;
        this.mContext = context;
        // type is fixed to fonts whatever the argument, and together with category it builds the
        // preview URL and the local font path.
        this.type = "fonts";
        this.category = background.getName();


        mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // Loading starts at construction so an ad may be ready by the first tap.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    @Override
    public OnlineFontAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_online_font_list, parent, false);
        return new OnlineFontAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OnlineFontAdapter.MyViewHolder holder, final int position) {

        final BackgroundCategoryImage item = data.getAlBackgroundCategory().get(position);
        holder.llDownload.setVisibility(View.VISIBLE);
        File f = new File(Environment.getExternalStorageDirectory() +
                Constants.directory_saved_fonts + category + "/" + item.getName());
        if (f.exists()) {
            holder.ivDownloadFont.setImageResource(R.drawable.ic_done);
        } else {
            holder.ivDownloadFont.setImageResource(R.drawable.ic_file_download);
        }

        String src = Functions.fontImageUrl(type, category, item.getName());
        Picasso.get().load(src).
                centerInside().
                fit().
                into(holder.ivCategoryTemplates);

        // The tag is set on every bind, so the click reads back the position this holder currently
        // shows.
        holder.llDownloadClick.setTag(position);
        holder.llDownloadClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // With no stored value the default 1 lets downloads go through without an ad. Only
                // a font missing on disk reaches the listener, with -1 and the row index. Taps on
                // downloaded fonts do nothing, and setClickListener must be called before a tap
                // reaches this point.
                if (1 == mPreference.getInt(Constants.KEY_FONT_AD_WATCHED, 1)) {
                    int i = Integer.parseInt(v.getTag().toString());
                    File file = new File(Environment.getExternalStorageDirectory() +
                            Constants.directory_saved_fonts + category + "/" + data.getAlBackgroundCategory().get(i).getName());
                    if (!file.exists()) {
                        mClick.OnClick(-1, i);
                    }
                } else {

                    // On this path a tap never downloads directly. Watching to the reward only
                    // sets the preference, and the user taps again to download.
                    if (!isAdError) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(mContext.getString(R.string.watch_video_font_note))
                                .setCancelable(false)
                                .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (mRewardedVideoAd.isLoaded()) {
                                            mRewardedVideoAd.show();
                                            // A new ad is requested right after showing one, so a
                                            // later prompt may find one loaded.
                                            loadRewardedVideoAd();
                                        } else {
                                            isAdRunning = true;
                                        }
                                    }
                                })
                                .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {

                        // When ads fail to load, the unlock is stored for good so later taps skip
                        // the prompt.
                        mPreference.edit().putInt(Constants.KEY_FONT_AD_WATCHED, 1).apply();

                        int i = Integer.parseInt(v.getTag().toString());
                        File file = new File(Environment.getExternalStorageDirectory() +
                                Constants.directory_saved_fonts + category + "/" + data.getAlBackgroundCategory().get(i).getName());
                        if (!file.exists()) {
                            mClick.OnClick(-1, i);
                        }
                    }

                }

            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return data.getAlBackgroundCategory().size();
    }

    public void setClickListener(AdapterItemOnClick itemClickListener) {
        this.mClick = itemClickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCategoryTemplates;

        LinearLayout llDownload, llDownloadClick;
        ImageView ivDownloadFont;


        public MyViewHolder(View itemView) {
            super(itemView);

            llDownload = itemView.findViewById(R.id.ll_download);
            llDownloadClick =  itemView.findViewById(R.id.ll_download_click);
            ivCategoryTemplates = itemView.findViewById(R.id.iv_category_templates);
            ivDownloadFont = itemView.findViewById(R.id.iv_download_font);
        }
    }

    private AdapterItemOnClick mClick;

    // Methods for ad

    private void loadRewardedVideoAd() {
        // Clearing the error flag at each request means one failed load does not bypass ads once a
        // new request is in flight. The ad unit id comes from a string resource.
        isAdError = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        mRewardedVideoAd.loadAd(mContext.getString(R.string.admob_rewarded_video_ad_id), adRequest);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // An ad is shown on arrival only if the user is waiting for one, after which the next ad
        // is requested.
        if (isAdRunning) {
            if (mRewardedVideoAd.isLoaded()) {
                isAdRunning = false;
                mRewardedVideoAd.show();
                loadRewardedVideoAd();
            }
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests a fresh ad after each close so the next prompt can show one at once.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The unlock is saved in default shared preferences, so it lasts across sessions.
        mPreference.edit().putInt(Constants.KEY_FONT_AD_WATCHED, 1).apply();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The next tap skips the prompt and stores the unlock.
        isAdError = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
