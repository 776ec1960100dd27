/*
 * Shows one background category as a grid of images, each either already saved in the category
 * folder on external storage or still remote. The constructor fixes the category name, which is
 * used to build both the local file path and the remote URLs. onBindViewHolder decides for each
 * row whether to load the saved file or the thumbnail URL, and which of the download and delete
 * controls to show. Download, delete and view taps go to the AdapterItemOnClick given to
 * setClickListener, which must be set before any row is tapped because it is called without a null
 * check.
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
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.CreateQuotes;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.BackgroundCategory;
import com.ellatix.quotescreator.classes.BackgroundCategoryImage;
import com.ellatix.quotescreator.interfaces.AdapterItemOnClick;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.io.File;

public class BackgroundCategoryAdapter extends RecyclerView.Adapter<BackgroundCategoryAdapter.MyViewHolder> {

    private AdapterItemOnClick mClick;
    private Context mContext;
    private BackgroundCategory data;
    /**
     * "thumb" is passed to Functions.bgImageUrl for the grid images; the view action asks for
     * "backgrounds" instead.
     */
    private String type;
    private String category;
    /**
     * Default shared preferences, read on every download tap for the ad-watched flag.
     */
    private SharedPreferences mPreference;


    public BackgroundCategoryAdapter(Context mContext, BackgroundCategory data) {
        this.data = data;
        this.mContext = mContext;
        type = "thumb";
        category = data.getName();
        mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_template_category_list, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final BackgroundCategoryImage data1 = data.getAlBackgroundCategory().get(position);

            String name = data1.getName();
            // A full URL is cut down to a bare file name by dropping the thumbnail prefix, the
            // ".jpg" suffix and the category folder. With category Nature, a URL ending in
            // Nature/sky.jpg after the prefix becomes sky. Names without "http" are used as they
            // are.
            if (name.contains("http")) {
                name = name.replace("https://cdn.example/thumbs/", "").replace(".jpg", "").replace(category + "/", "");
            }

            /******* load image ****/
            final File image = new File(Environment.getExternalStorageDirectory()
                    + Constants.directory_saved_backgrounds + category + "/" + name);

            // A saved file means the background is already downloaded, so it is shown from disk,
            // the download overlay is hidden and the delete control is shown.
            if (image.exists()) {
                holder.llDownload.setVisibility(View.GONE);
                Picasso.get()
                        .load(image)
                        .centerInside()
                        .fit()
                        .into(holder.ivCategoryTemplates);
                holder.llDeleteClick.setVisibility(View.VISIBLE);
            } else {
                holder.llDownload.setVisibility(View.VISIBLE);
                holder.llDeleteClick.setVisibility(View.GONE);
                // When nothing is saved yet, the thumbnail is fetched from a URL built from the
                // original, unstripped name.
                String imgSrc = Functions.bgImageUrl(type, category, data1.getName());

                Picasso.get()
                        .load(imgSrc)
                        .centerInside()
                        .fit()
                        .into(holder.ivCategoryTemplates);


            }

            // The row position is stored as a tag and parsed back in the listeners, so each click
            // reports the position from the last bind.
            holder.llDownloadClick.setTag(position);
            holder.llDeleteClick.setTag(position);

            holder.llDownloadClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference defaults to 1, so downloads go ahead until a different value
                    // is stored. Any other value asks the listener to show a video ad instead. For
                    // a download the listener receives -1 as its first argument.
                    int isBackgroundAdWatched = mPreference.getInt(Constants.KEY_BACKGROUND_AD_WATCHED, 1);
                    if (1 == isBackgroundAdWatched) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        mClick.OnClick(-1, pos);
                    } else {
                        mClick.OnVideoAdShow();
                    }

                }
            });

            holder.llDeleteClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(mContext.getString(R.string.delete_bg_note))
                            .setCancelable(false)
                            .setPositiveButton(mContext.getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Repeats the name stripping from binding, so the file
                                            // deleted is the same path that binding checked.
                                            String name = data1.getName();
                                            if (name.contains("http")) {
                                                name = name.replace("https://cdn.example/thumbs/", "").replace(".jpg", "").replace(category + "/", "");
                                            }
                                            File file = new File(Environment.getExternalStorageDirectory() + Constants.directory_saved_backgrounds
                                                    + category + "/" + name);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            // Sets the static flag on CreateQuotes.
                                            // notifyDataSetChanged then rebinds the rows, so the
                                            // deleted one shows its download control again.
                                            CreateQuotes.flagRefreshTemplates = true;
                                            notifyDataSetChanged();
                                        }
                                    })
                            .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });


            holder.llView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is checked again at tap time, so a background downloaded after this
                    // row was bound opens from disk. Otherwise the listener gets the full-size URL
                    // built with "backgrounds" rather than "thumb".
                    if (image.exists()) {
                        mClick.OnViewClick(image.exists(), image.getAbsolutePath());
                    } else {
                        String url = Functions.bgImageUrl("backgrounds",
                                category, data1.getName());
                        mClick.OnViewClick(image.exists(), url);
                    }
                }
            });


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCategoryTemplates;
        LinearLayout llView;
        RelativeLayout llDownload;
        LinearLayout llDownloadClick;
        LinearLayout llDeleteClick;

        public MyViewHolder(View itemView) {
            super(itemView);
            llDownload = itemView.findViewById(R.id.ll_download);
            llDownloadClick = itemView.findViewById(R.id.ll_download_click);
            llDeleteClick = itemView.findViewById(R.id.ll_delete_click);
            llView = itemView.findViewById(R.id.ll_view);
            ivCategoryTemplates = itemView.findViewById(R.id.iv_category_templates);

        }

    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the category's image list.
        return data.getAlBackgroundCategory().size();
    }

    public void setClickListener(AdapterItemOnClick itemClickListener) {
        this.mClick = itemClickListener;
    }


}
