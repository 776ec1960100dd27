/*
 * Lists quote categories by upper-cased name and opens CategoryQuoteListActivity for the tapped
 * one. The chosen category's quotes and name reach that activity as sticky EventBus events posted
 * just before it starts, not as Intent extras. In December the row named exactly "Christmas" swaps
 * its arrow icon for a hat.
 */
package com.ellatix.quotescreator.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellatix.quotescreator.CategoryQuoteListActivity;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Category;
import com.ellatix.quotescreator.classes.QuotesData;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {

    Context mContext;
    ArrayList<Category> dataSet;

    public CategoryListAdapter(Context mContext, ArrayList<Category> dataSet) {
        this.dataSet = dataSet;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_category_list, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tvName.setTypeface(Typeface.SANS_SERIF);
        holder.tvName.setText(dataSet.get(position).getName().toUpperCase());
        // The position tag is read back in the click listener to find the category.
        holder.itemView.setTag(position);


        Calendar pCalendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so it is compared with the Calendar.DECEMBER constant
        // rather than 12. The name match is case-sensitive and uses the original name, not the
        // upper-cased text.
        int month = pCalendar.get(Calendar.MONTH);

        if (month == Calendar.DECEMBER && "Christmas".equals(dataSet.get(position).getName())) {
            holder.ivTopi.setVisibility(View.VISIBLE);
            holder.ivTopi.setImageResource(R.drawable.ic_hat);
        } else {
            // A recycled row that showed the hat gets its arrow back.
            holder.ivTopi.setImageResource(R.drawable.ic_arrow_forward);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());

                QuotesData postData = new QuotesData();
                postData.setAlQuotes(dataSet.get(pos).getAlQuotes());
                // EventBus keeps sticky posts cached, so the activity started below can receive
                // both events even if it registers after they were posted. Both posts happen
                // before startActivity.
                EventBus.getDefault().postSticky(postData);                         //post quotes data
                EventBus.getDefault().postSticky(dataSet.get(pos).getName());        //post category name

                Intent intent = new Intent(mContext, CategoryQuoteListActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        RelativeLayout rlContainer;
        ImageView ivTopi;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            rlContainer = itemView.findViewById(R.id.rl_container);
            // ivTopi is bound to the iv_arrow view, the single image that shows either the arrow
            // or the hat.
            ivTopi = itemView.findViewById(R.id.iv_arrow);
        }
    }
}
