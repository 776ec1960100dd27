/*
 * Lists one author's quotes with buttons to edit, copy, share and mark as favorite. Favorites are
 * loaded once at construction into two index-aligned lists, the Quotes objects and their texts.
 * Each toggle rewrites the whole Quotes list as Gson JSON under PREF_FAVORITE_QUOTES. Binding sets
 * each quote's favorite flag from whether its text is in the text list, and the favorite button
 * flips that flag before setFavoriteQuotes persists it.
 */
package com.ellatix.quotescreator.adapters;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ellatix.quotescreator.CreateQuotes;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Quotes;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AuthorQuotesListAdapter extends RecyclerView.Adapter<AuthorQuotesListAdapter.MyViewHolder> {

    private ArrayList<Quotes> dataSet;
    Context mContext;
    SharedPreferences mPreference;
    /**
     * Texts of favorite quotes, same order as alFavorite, used for lookup by text.
     */
    ArrayList<String> alFavoriteQuotes;
    /**
     * Favorite Quotes as stored; this is the list written back to preferences.
     */
    ArrayList<Quotes> alFavorite;
    String strAuthor = "";

    /**
     * strAuthor fills the author slot of the copy and share text.
     */
    public AuthorQuotesListAdapter(Context mContext, ArrayList<Quotes> data, String strAuthor) {
        this.dataSet = data;
        this.strAuthor = strAuthor;
        this.mContext = mContext;
        mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        alFavoriteQuotes = new ArrayList<>();
        alFavorite = new ArrayList<>();

        // Must run before any bind, since binding reads alFavoriteQuotes to pick the heart icon.
        getFavoriteQuotes();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvQuote;
        RelativeLayout rlEditQuotes, rlCopyContent, rlShare, rlFavoriteQuotes;
        ImageView ivFavoriteQuotes;

        public MyViewHolder(View itemView) {

            super(itemView);

            this.tvQuote = itemView.findViewById(R.id.tv_quote);
            this.rlEditQuotes = itemView.findViewById(R.id.rl_edit_quotes);
            this.rlCopyContent = itemView.findViewById(R.id.rl_copy_content);
            this.rlShare = itemView.findViewById(R.id.rl_share);
            this.rlFavoriteQuotes = itemView.findViewById(R.id.rl_favorite_quotes);
            this.ivFavoriteQuotes = itemView.findViewById(R.id.iv_favorite_quotes);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quotes_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int listPosition) {
        holder.tvQuote.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Linden Hill.otf"));
        holder.tvQuote.setText(dataSet.get(listPosition).getQuotes());

        // Each button keeps its row position as a tag, read back on click.
        holder.rlEditQuotes.setTag(listPosition);
        holder.rlShare.setTag(listPosition);
        holder.rlCopyContent.setTag(listPosition);
        holder.rlFavoriteQuotes.setTag(listPosition);

        // Matching is by quote text, so a quote saved from another list counts as a favorite here
        // if its text is equal.
        if (alFavoriteQuotes.contains(dataSet.get(listPosition).getQuotes())) {
            holder.ivFavoriteQuotes.setImageResource(R.drawable.ic_favorite);
            dataSet.get(listPosition).setFavorite(1);
        } else {
            holder.ivFavoriteQuotes.setImageResource(R.drawable.ic_favorite_border);
            dataSet.get(listPosition).setFavorite(0);
        }

        holder.rlEditQuotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                // The quote travels to CreateQuotes as a sticky event instead of an intent extra.
                EventBus.getDefault().postSticky(dataSet.get(position));
                Intent intent = new Intent(mContext, CreateQuotes.class);
                mContext.startActivity(intent);
            }
        });

        holder.rlCopyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());

                // Below API 11 only the older text ClipboardManager exists; newer versions set a
                // ClipData clip. Both copy the same text formatted from quote, author and package
                // name.
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mContext.getString(R.string.copy_quote, dataSet.get(position).getQuotes(), strAuthor, mContext.getPackageName()));
                    Functions.showToast(mContext, mContext.getString(R.string.copied), Toast.LENGTH_SHORT);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(mContext.getString(R.string.quote), mContext.getString(R.string.copy_quote, dataSet.get(position).getQuotes(), strAuthor, mContext.getPackageName()));
                    clipboard.setPrimaryClip(clip);
                    Functions.showToast(mContext, mContext.getString(R.string.copied), Toast.LENGTH_SHORT);
                }
            }
        });

        holder.rlShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int position = Integer.parseInt(v.getTag().toString());

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // Plain text is sent through a chooser, so the user picks the target app each
                // time.
                share.setType("text/plain");
                String shareBody = mContext.getString(R.string.copy_quote, dataSet.get(position).getQuotes(), strAuthor, mContext.getPackageName());
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                mContext.startActivity(Intent.createChooser(share, mContext.getString(R.string.share_via)));
            }
        });

        holder.rlFavoriteQuotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());

                // Flips the flag and icon first, since setFavoriteQuotes decides between add and
                // remove from the new flag.
                if (1 == dataSet.get(position).getFavorite()) {
                    dataSet.get(position).setFavorite(0);
                    holder.ivFavoriteQuotes.setImageResource(R.drawable.ic_favorite_border);
                } else {
                    dataSet.get(position).setFavorite(1);
                    holder.ivFavoriteQuotes.setImageResource(R.drawable.ic_favorite);
                }

                setFavoriteQuotes(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Appends the saved favorites from Functions and mirrors their texts into alFavoriteQuotes at
     * the same indices.
     */
    public void getFavoriteQuotes() {
        alFavorite.addAll(Functions.getFavoriteQuotes(mContext));

        for (int i = 0; i < alFavorite.size(); i++) {
            alFavoriteQuotes.add(alFavorite.get(i).getQuotes());
        }
    }

    /**
     * Reads the flag just set on the quote: 1 appends it to both lists, 0 removes it; either way
     * the full list is serialized again and saved with apply, which writes in the background.
     */
    public void setFavoriteQuotes(int position) {

        if (1 == dataSet.get(position).getFavorite()) {

            alFavoriteQuotes.add(dataSet.get(position).getQuotes());
            alFavorite.add(dataSet.get(position));

            Gson gson = new Gson();
            String strFavorite = gson.toJson(alFavorite);
            mPreference.edit().putString(Constants.PREF_FAVORITE_QUOTES, strFavorite).apply();

            Toast.makeText(mContext, mContext.getString(R.string.favorite_string), Toast.LENGTH_SHORT).show();

        } else {

            // Finds the index by text in alFavoriteQuotes and removes that index from both lists,
            // which relies on them staying aligned; with the same text twice the last match wins,
            // e.g. matches at 1 and 4 give pos 4.
            int pos = -1;
            for (int i = 0; i < alFavoriteQuotes.size(); i++) {
                if (alFavoriteQuotes.get(i).equals(dataSet.get(position).getQuotes())) {
                    pos = i;
                }
            }

            // pos stays -1 when the text is absent; then nothing is removed, but the list is still
            // saved.
            if (-1 != pos) {
                alFavoriteQuotes.remove(pos);
                alFavorite.remove(pos);
            }

            Gson gson = new Gson();
            String strFavorite = gson.toJson(alFavorite);
            mPreference.edit().putString(Constants.PREF_FAVORITE_QUOTES, strFavorite).apply();

            Toast.makeText(mContext, mContext.getResources().getString(R.string.unfavorite_string), Toast.LENGTH_SHORT).show();
        }

    }
}
