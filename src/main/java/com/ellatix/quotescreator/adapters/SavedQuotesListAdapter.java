/*
 * Lists saved quote projects as thumbnails, where each entry is a folder name under the
 * saved-quotes directory on external storage. Opening a row through either the image or the edit
 * control starts CreateQuotes for a result with that folder name. The result returns to the
 * hosting activity under request code 100. Deleting goes through a confirmation dialog and then
 * reports action 0 to the listener set by setClickListener, which performs the removal; swap later
 * installs the updated folder list.
 */
package com.ellatix.quotescreator.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.CreateQuotes;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.interfaces.AdapterItemOnClick;
import com.ellatix.quotescreator.utils.Constants;

import java.io.File;
import java.util.ArrayList;

public class SavedQuotesListAdapter extends RecyclerView.Adapter<SavedQuotesListAdapter.MyViewHolder> {

    /**
     * Folder names relative to the saved-quotes directory, not full paths.
     */
    private ArrayList<String> data;
    /**
     * Has to be an Activity rather than a plain Context because startActivityForResult is called
     * on it.
     */
    Activity mContext;

    AdapterItemOnClick mClick;


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivQuote;
        LinearLayout llDelete;
        LinearLayout llEdit;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivQuote = (ImageView) itemView.findViewById(R.id.iv_quote);
            llDelete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            llEdit = (LinearLayout) itemView.findViewById(R.id.ll_edit);

        }
    }

    public SavedQuotesListAdapter(Activity mContext, ArrayList<String> data) {
        this.data = data;
        this.mContext = mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved_quote_list, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        String ExternalStorageDirectoryPath = Environment
                .getExternalStorageDirectory()
                .toString();
        // Constants.directory_saved_quotes is appended by plain string concatenation, so it must
        // carry its own leading separator.
        File myDir = new File(ExternalStorageDirectoryPath + Constants.directory_saved_quotes);

        // The thumbnail is the file named icon inside the row's folder; e.g. folder X resolves to
        // X/icon under the saved-quotes directory.
        File imgFile = new File(myDir, data.get(position) + "/icon");
        Picasso.get().load(imgFile).centerInside().fit().into(holder.ivQuote);

        holder.ivQuote.setTag(position);
        holder.ivQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                // The folder extra names the saved project for CreateQuotes; its result reaches
                // the host's onActivityResult with request code 100.
                Intent mIntent = new Intent(mContext, CreateQuotes.class);
                mIntent.putExtra("folder", data.get(pos));
                mContext.startActivityForResult(mIntent, 100);

            }
        });

        holder.llEdit.setTag(position);
        holder.llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                // Same launch as tapping the image, so both controls open the project the same
                // way.
                Intent mIntent = new Intent(mContext, CreateQuotes.class);
                mIntent.putExtra("folder", data.get(pos));
                mContext.startActivityForResult(mIntent, 100);

            }
        });

        holder.llDelete.setTag(position);
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be closed with back or an outside tap, so the user must choose
                // delete or cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(mContext.getResources().getString(R.string.msg_delete_quote))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The row position is read from the captured delete view's tag
                                // when the user confirms, and the listener handles the actual
                                // removal.
                                int pos = Integer.parseInt(v.getTag().toString());
                                mClick.OnClick(0, pos);
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

    }

    /**
     * Replaces the folder list reference and rebinds all rows, since no changed ranges are known.
     */
    public void swap(ArrayList<String> datas) {
        this.data = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setClickListener(AdapterItemOnClick mClick) {
        this.mClick = mClick;
    }
}
