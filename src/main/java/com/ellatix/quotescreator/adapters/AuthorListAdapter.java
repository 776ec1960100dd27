/*
 * Lists authors by upper-cased name; tapping one posts that author's quotes and name as sticky
 * EventBus events and opens AuthorQuoteListActivity, so the data travels as sticky events rather
 * than intent extras.
 */
package com.ellatix.quotescreator.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellatix.quotescreator.AuthorQuoteListActivity;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Author;
import com.ellatix.quotescreator.classes.AuthorQuotesData;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AuthorListAdapter extends RecyclerView.Adapter<AuthorListAdapter.MyViewHolder> {

    /**
     * Authors in display order; the caller's list is held, not copied, so its changes show after a
     * notify.
     */
    ArrayList<Author> dataSet;
    Context mContext;

    public AuthorListAdapter(Context mContext, ArrayList<Author> data) {
        this.dataSet = data;
        this.mContext = mContext;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.tvName = itemView.findViewById(R.id.tv_name);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_list, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        holder.tvName.setTypeface(Typeface.SANS_SERIF);
        holder.tvName.setText(dataSet.get(listPosition).getName().toUpperCase());
        // The row position is stored as a tag and parsed back in the click handler to find the
        // author.
        holder.itemView.setTag(listPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());

                AuthorQuotesData data = new AuthorQuotesData();
                data.setAlQuotes(dataSet.get(position).getAlQuotes());
                // Both sticky posts happen before startActivity so they are in place when the new
                // screen opens; the name goes out as a plain String event, replacing any earlier
                // sticky String.
                EventBus.getDefault().postSticky(data);
                EventBus.getDefault().postSticky(dataSet.get(position).getName());

                Intent intent = new Intent(mContext, AuthorQuoteListActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
