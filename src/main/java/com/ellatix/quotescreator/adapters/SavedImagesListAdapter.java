/*
 * Shows saved quote images as thumbnails from a list of file paths and forwards taps to a listener
 * the host sets with setClickListener. A tap on the image reports action 1. The delete control
 * first asks for confirmation and reports action 0 only if the user picks delete; the adapter
 * itself never deletes files or edits the list. After the host changes the files, swap installs a
 * new path list and redraws every row.
 */
package com.ellatix.quotescreator.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.interfaces.AdapterItemOnClick;

import java.io.File;
import java.util.ArrayList;

public class SavedImagesListAdapter extends RecyclerView.Adapter<SavedImagesListAdapter.MyViewHolder> {

    /**
     * Absolute image file paths, one per row.
     */
    private ArrayList<String> data;
    Activity mContext;

    /**
     * Must be set before any tap reaches a row, since the handlers call it without a null check.
     */
    AdapterItemOnClick mClick;


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivQuote;
        LinearLayout llDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivQuote = (ImageView) itemView.findViewById(R.id.iv_quote);
            llDelete = (LinearLayout) itemView.findViewById(R.id.ll_delete);

        }
    }

    public SavedImagesListAdapter(Activity mContext, ArrayList<String> data) {
        this.data = data;
        this.mContext = mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved_image_list, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        File imgFile = new File(data.get(position));
        // fit scales the image to the view's measured size, and centerInside keeps the whole image
        // visible within those bounds.
        Picasso.get().load(imgFile).centerInside().fit().into(holder.ivQuote);

        holder.ivQuote.setTag(position);
        holder.ivQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                mClick.OnClick(1, pos);

            }
        });

        holder.llDelete.setTag(position);
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With setCancelable(false), back and outside taps do not close the dialog; only
                // the two buttons do.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(mContext.getResources().getString(R.string.msg_delete_quote_image))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // v is the delete view captured from the outer click, so its tag
                                // still gives the row position when the button is pressed.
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
     * Replaces the list reference rather than copying it, and notifyDataSetChanged rebinds every
     * row since no changed ranges are known.
     */
    public void swap(ArrayList<String> datas){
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
