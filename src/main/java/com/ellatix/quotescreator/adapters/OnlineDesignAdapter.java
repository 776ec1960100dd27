/*
 * Shows online design thumbnails and, on a tap, downloads all of that design's assets to external
 * storage before opening the quote editor with the design. Each bound row loads its thumbnail with
 * Picasso and starts a DownloadAssets task on click, while the shared isClicked flag blocks a
 * second task until onPostExecute clears it. The task shows a non-cancelable progress dialog and
 * writes each asset into a folder picked by its type. It skips files already present and stops at
 * the first error, returning a message shown as a toast. On success it starts CreateQuotes with
 * the design and an ad flag taken from a counter in preferences.
 */
package com.ellatix.quotescreator.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.CreateQuotes;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.OnlineDesign;
import com.ellatix.quotescreator.classes.OnlineDesignAsset;
import com.ellatix.quotescreator.interfaces.AdapterItemOnClick;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class OnlineDesignAdapter extends RecyclerView.Adapter<OnlineDesignAdapter.MyViewHolder>  {

    Activity mContext;
    AdapterItemOnClick mClick;
    private ArrayList<OnlineDesign> data;
    /**
     * Set by the first tap and cleared only in onPostExecute, so taps on any row are ignored while
     * a download runs.
     */
    private boolean isClicked = false;

    public OnlineDesignAdapter(Activity context, ArrayList<OnlineDesign> data) {
        super();
        this.data = data;
        this.mContext = context;
    }


    @Override
    public OnlineDesignAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_online_design, parent, false);
        return new OnlineDesignAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OnlineDesignAdapter.MyViewHolder holder, final int position) {

        String src = data.get(position).getThumb();
        Picasso.get().load(src).
                centerInside().
                fit().
                into(holder.ivQuoteThumb);

        holder.ivQuoteThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!isClicked) {
                    isClicked = true;
                    // The position is re-read from the holder instead of using the bound
                    // parameter, which can be stale if the list changed while this holder stayed
                    // bound.
                    int position = holder.getAdapterPosition();
                    new DownloadAssets(mContext, data.get(position)).execute();
                }
            }
        });
    }

    private class DownloadAssets extends AsyncTask<String, Integer, String> {
        private Context c;
        private OnlineDesign od;
        private AlertDialog dialog;

        private DownloadAssets(Context context, OnlineDesign onlineDesign) {
            this.c = context;
            this.od = onlineDesign;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // The design's own folder is created before the loop, since asset types 0 and 3 are
            // written beneath it.
            Functions.mkDirOnlineDesign(od.getName());

            for (OnlineDesignAsset oda: od.getAssets()) {
                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;

                // rootPath is rebuilt for each asset because types 1 and 2 replace it, and the
                // containment check below must compare against the root this asset was placed
                // under.
                String rootPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + Constants.directory_online_designs;
                String filePath = rootPath + od.getName() + File.separator;

                try {
                    // Type 0 goes into the design folder, 1 into the saved backgrounds "Online"
                    // folder, 2 into the saved fonts "Online" folder, and 3 into an images
                    // subfolder of the design folder. Any other type leaves filePath as the design
                    // folder itself.
                    if(0 == oda.getType()) {
                        filePath = filePath + oda.getName();
                    } else if(1 == oda.getType()) {
                        String basePath = Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + Constants.directory_saved_backgrounds;
                        basePath += "Online" + File.separator;
                        rootPath = basePath;
                        filePath = basePath + oda.getName();
                    } else if(2 == oda.getType()) {
                        String basePath = Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + Constants.directory_saved_fonts;
                        basePath += "Online" + File.separator;
                        rootPath = basePath;
                        filePath = basePath + oda.getName();
                    } else if(3 == oda.getType()) {
                        filePath = filePath + "images" + File.separator + oda.getName();
                    }

                    File file = new File(filePath);
                    // A name such as "../x" resolves outside the root, so the whole download stops
                    // with an error. For types 0 and 3 the root is the shared online designs
                    // folder rather than this design's folder. An IOException from canonicalising
                    // is caught below and reported the same way.
                    if (!isWithin(new File(rootPath), file)) {
                        return "Invalid file name: " + oda.getName();
                    }
                    // Existing files are skipped, so tapping a design again only fetches missing
                    // assets. This relies on partly written files being deleted on cancel or
                    // error.
                    if(file.exists()){
                        continue;
                    }

                    URL url = new URL(oda.getUrl());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "HTTP CODE: " + connection.getResponseCode() + " "
                                + connection.getResponseMessage();
                    }

                    // download the file
                    input = connection.getInputStream();
                    output = new FileOutputStream(filePath);

                    byte data[] = new byte[4096];
                    int count;
                    // Copies in 4096-byte chunks until read returns -1 at end of stream.
                    while ((count = input.read(data)) != -1) {
                        // allow canceling
                        if (isCancelled()) {
                            input.close();
                            // The partial file is removed so the exists check does not skip it
                            // next time. The finally block still closes the output after this
                            // return.
                            new File(filePath).delete();
                            return null;
                        }
                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    // A file cut short is not kept, so the next try fetches it again. The
                    // returned text is shown to the user in the error toast.
                    if (output != null) new File(filePath).delete();
                    return e.toString();
                } finally {
                    // Runs on every exit from the try, including continue and each early return,
                    // so each asset's stream and connection are released before the next asset or
                    // the result.
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                    }

                    if (connection != null)
                        connection.disconnect();
                }
            }

            // Null signals success to onPostExecute. Any non-null string is treated as an error
            // message.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground. The dialog cannot be cancelled by the
            // user and is dismissed only in onPostExecute.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            LayoutInflater inflater= mContext.getLayoutInflater();
            View view=inflater.inflate(R.layout.dialog_progress_view,null);

            builder.setView(view);
            builder.setCancelable(false);
            builder.create();
            dialog=builder.show();
        }

        @Override
        protected void onPostExecute(String result) {

            dialog.dismiss();
            // Re-enables taps whether the download failed or succeeded.
            isClicked = false;
            if (result != null) {
                Toast.makeText(c,"Download error: "+result, Toast.LENGTH_LONG).show();
            } else {
                SharedPreferences mPreference = c.getSharedPreferences("ad", Context.MODE_PRIVATE);

                boolean show_ad = false;
                // The ad is shown on every third successful open: counts 0 and 1 give false, 2
                // gives true, then 5, 8 and so on. The counter is incremented only after the
                // editor is started.
                int index = mPreference.getInt("adcount_online", 0);
                if(2 == (index % 3)) {
                    show_ad = true;
                }

                Intent intent = new Intent(mContext, CreateQuotes.class);
                // The folder extra matches the directory name used for the download, and the full
                // design travels as a parcelable.
                intent.putExtra("folder", od.getName());
                intent.putExtra("ad", show_ad);

                Bundle bundle = new Bundle();
                bundle.putParcelable("online_quote", od);
                intent.putExtras(bundle);

                mContext.startActivity(intent);
                mPreference.edit().putInt("adcount_online", mPreference.getInt("adcount_online", 0)+1).apply();
            }
        }
    }

    private static boolean isWithin(File base, File file) throws IOException {
        // Appending the separator stops a sibling such as ".../Online2" from matching a base of
        // ".../Online". Canonical paths resolve ".." and symbolic links, and a file equal to the
        // base itself returns false.
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setClickListener(AdapterItemOnClick itemClickListener) {
        this.mClick = itemClickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView ivQuoteThumb;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivQuoteThumb = itemView.findViewById(R.id.iv_quote_thumb);
        }
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void swap(ArrayList<OnlineDesign> list) {
        data = list;
        notifyDataSetChanged();
    }
}
