/*
 * Shows a menu as rows of icon and name taken from two parallel lists, plus an active marker on
 * each row. Marker state lives in alMenuActive, which setMenuActive changes before rebinding all
 * rows. Row taps go to the AdapterItemOnClick set through setClickListener, as OnClick(0,
 * position).
 */
package com.ellatix.quotescreator.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.interfaces.AdapterItemOnClick;

import java.util.ArrayList;

public class MenuListListAdapter extends RecyclerView.Adapter<MenuListListAdapter.MyViewHolder> {

    ArrayList<String> alMenuName;
    ArrayList<Integer> alMenuIcon;
    /**
     * One flag per row: 1 shows the active marker and 0 hides it.
     */
    ArrayList<Integer> alMenuActive;

    Activity mContext;
    AdapterItemOnClick mClick;

    public MenuListListAdapter(Activity mContext, ArrayList<String> alMenuName, ArrayList<Integer> alMenuIcon) {
        this.alMenuName = alMenuName;
        this.alMenuIcon = alMenuIcon;
        this.mContext = mContext;

        alMenuActive = new ArrayList<>();
        // The flags are sized from the icon list while getItemCount uses the name list, so the two
        // lists need the same length for every bound row to have a flag.
        for (int i = 0; i < alMenuIcon.size(); i++) {
            alMenuActive.add(0);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_menu_list, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.ivIcon.setImageResource(alMenuIcon.get(position));
        holder.tvName.setText(alMenuName.get(position));

        // Only 1 and 0 are handled. Any other value leaves the marker as the recycled row last
        // showed it.
        if (1 == alMenuActive.get(position)) {
            holder.ivActive.setVisibility(View.VISIBLE);
        } else if (0 == alMenuActive.get(position)) {
            holder.ivActive.setVisibility(View.GONE);
        }

        // The position is stored as a tag and parsed back in the click listener.
        holder.llRow.setTag(position);
        holder.llRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                mClick.OnClick(0, pos);
            }
        });

    }


    @Override
    public int getItemCount() {
        return alMenuName.size();
    }

    public void setMenuActive(int pos, int value) {
        // set replaces an existing entry, so pos must be within the list built in the constructor.
        // The whole list is then rebound to show the change.
        alMenuActive.set(pos, value);
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        ImageView ivActive;
        TextView tvName;
        LinearLayout llRow;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivActive = itemView.findViewById(R.id.iv_active);
            tvName = itemView.findViewById(R.id.tvName);
            llRow = itemView.findViewById(R.id.ll_row);
        }
    }

    public void setClickListener(AdapterItemOnClick itemClickListener) {
        this.mClick = itemClickListener;
    }


}
