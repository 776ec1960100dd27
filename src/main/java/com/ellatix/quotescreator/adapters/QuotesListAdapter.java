/*
 * Shows a list of quotes with their authors and lets the user edit, copy, share or favorite each
 * one. The constructor loads the saved favorites once into two parallel lists: the quote objects
 * and their texts. Each bind compares an item's text with the text list to set its heart icon and
 * favorite flag. Tapping the heart flips that flag first, and then setFavoriteQuotes updates both
 * lists and writes the whole object list back to default shared preferences as JSON. Editing hands
 * the quote to CreateQuotes as a sticky EventBus event rather than as an intent extra.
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

public class QuotesListAdapter extends RecyclerView.Adapter<QuotesListAdapter.MyViewHolder> {

    /**
     * Items to display; the adapter writes favorite flags into these objects during binding and
     * when the heart is tapped.
     */
    private ArrayList<Quotes> dataSet;
    Context mContext;
    SharedPreferences mPreference;

    /**
     * Texts of the favorite quotes, kept at the same indexes as alFavorite so that one index
     * removes the matching entry from both lists.
     */
    ArrayList<String> alFavoriteQuotes;

    /**
     * Favorite quote objects as persisted; the whole list is serialized to JSON after every
     * toggle.
     */
    private ArrayList<Quotes> alFavorite;


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuote;
        TextView tvAuthor;

        RelativeLayout rlEditQuotes;
        RelativeLayout rlCopyContent;
        RelativeLayout rlShare;
        RelativeLayout rlFavoriteQuotes;

        ImageView ivFavoriteQuotes;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvQuote = (TextView) itemView.findViewById(R.id.tv_quote);
            tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);

            rlEditQuotes = (RelativeLayout) itemView.findViewById(R.id.rl_edit_quotes);
            rlCopyContent = (RelativeLayout) itemView.findViewById(R.id.rl_copy_content);
            rlShare = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            rlFavoriteQuotes = (RelativeLayout) itemView.findViewById(R.id.rl_favorite_quotes);

            ivFavoriteQuotes = (ImageView) itemView.findViewById(R.id.iv_favorite_quotes);


        }
    }

    public QuotesListAdapter(Context mContext, ArrayList<Quotes> data) {
        this.dataSet = data;
        this.mContext = mContext;

        mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);

        alFavoriteQuotes = new ArrayList<String>();

        alFavorite = new ArrayList<Quotes>();
        // Must come after both list allocations above, since getFavoriteQuotes appends to both.
        getFavoriteQuotes();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quotes_list, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tvQuote.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Linden Hill.otf"));
        holder.tvQuote.setText(dataSet.get(position).getQuotes());
        holder.tvAuthor.setVisibility(View.VISIBLE);

        holder.tvAuthor.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Linden Hill.otf"));
        holder.tvAuthor.setText("- " + dataSet.get(position).getAuthor());

        // Membership is decided by quote text, and the flag is rebuilt from the favorites on every
        // bind; e.g. a quote whose text is in alFavoriteQuotes gets the filled icon and flag 1
        // even if its object arrived with 0.
        if (alFavoriteQuotes.contains(dataSet.get(position).getQuotes())) {
            holder.ivFavoriteQuotes.setImageResource(R.drawable.ic_favorite);
            dataSet.get(position).setFavorite(1);
        } else {
            holder.ivFavoriteQuotes.setImageResource(R.drawable.ic_favorite_border);
            dataSet.get(position).setFavorite(0);
        }

        // Each action view carries the bound position as its tag, and the click handlers read it
        // back with parseInt.
        holder.rlEditQuotes.setTag(position);
        holder.rlShare.setTag(position);
        holder.rlCopyContent.setTag(position);
        holder.rlFavoriteQuotes.setTag(position);

        holder.rlEditQuotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                // A sticky post keeps the quote held after this call returns, so CreateQuotes can
                // still receive it once it starts and registers.
                EventBus.getDefault().postSticky(dataSet.get(pos));
                Intent mIntent = new Intent(mContext, CreateQuotes.class);

                mContext.startActivity(mIntent);

            }
        });


        holder.rlCopyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                // Gets a handle to the clipboard service.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    // Below Honeycomb only the older text clipboard exists, so the formatted
                    // copy_quote string (quote, author, package name) is set directly. Newer
                    // releases wrap the same string in a plain-text ClipData labeled with the
                    // quote string.
                    android.text.ClipboardManager clipboard = (ClipboardManager)
                            mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Set the clipboard text.
                    clipboard.setText(mContext.getString(R.string.copy_quote, dataSet.get(pos).getQuotes(), dataSet.get(pos).getAuthor(), mContext.getPackageName()));
                    Functions.showToast(mContext,mContext.getString(R.string.copied),Toast.LENGTH_SHORT);

                } else {

                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                            mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Set the clipboard's primary clip.
                    android.content.ClipData clip =
                            android.content.ClipData.newPlainText(mContext.getString(R.string.quote), mContext.getString(R.string.copy_quote, dataSet.get(pos).getQuotes(), dataSet.get(pos).getAuthor(), mContext.getPackageName()));
                    clipboard.setPrimaryClip(clip);
                    Functions.showToast(mContext,mContext.getString(R.string.copied),Toast.LENGTH_SHORT);
                }
            }
        });

        holder.rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                // use implicit intent to share the quote text..
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.setType("text/plain");
                // The shared text is the quote, then a newline and a dash with the author, then a
                // blank line and a store page address built from the package name.
                i.putExtra(Intent.EXTRA_TEXT, dataSet.get(pos).getQuotes() + "\n- " + dataSet.get(pos).getAuthor() + "\n\nvia https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                mContext.startActivity(Intent.createChooser(i, mContext.getString(R.string.share_via)));

            }
        });


        holder.rlFavoriteQuotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                // The flag is flipped here before setFavoriteQuotes runs, because that method
                // chooses between add and remove from the new value. The icon is set directly
                // instead of rebinding the row.
                if ((dataSet.get(pos).getFavorite() == 1)) {
                    dataSet.get(pos).setFavorite(0);
                    holder.ivFavoriteQuotes.setImageResource(R.drawable.ic_favorite_border);
                } else {
                    dataSet.get(pos).setFavorite(1);
                    holder.ivFavoriteQuotes.setImageResource(R.drawable.ic_favorite);
                }

                setFavoriteQuotes(pos);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * Fills alFavorite from the saved favorites and copies each quote's text into alFavoriteQuotes
     * in the same order, which sets up the index pairing that setFavoriteQuotes relies on.
     */
    public void getFavoriteQuotes() {
        alFavorite.addAll(Functions.getFavoriteQuotes(mContext));

        for (int i = 0; i < alFavorite.size(); i++) {
            alFavoriteQuotes.add(alFavorite.get(i).getQuotes());
        }

    }


    /**
     * Adds or removes the quote at pos according to its current flag. It then rewrites the entire
     * favorites JSON under PREF_FAVORITE_QUOTES with apply, which saves asynchronously, and shows
     * a toast.
     */
    public void setFavoriteQuotes(int pos) {
        if (dataSet.get(pos).getFavorite() == 1) {
            alFavoriteQuotes.add(dataSet.get(pos).getQuotes());

            alFavorite.add(dataSet.get(pos));

            Gson gson = new Gson();
            String json = gson.toJson(alFavorite);
            mPreference.edit().putString(Constants.PREF_FAVORITE_QUOTES, json).apply();

            Toast.makeText(mContext, mContext.getResources().getString(R.string.favorite_string), Toast.LENGTH_SHORT).show();

        } else {

            // Scans for the quote's text. If the text occurs more than once the last match wins,
            // e.g. texts [A, B, A] give index 2 when A is unfavorited. If it is absent, index
            // stays -1, nothing is removed and the unchanged list is still saved.
            int index = -1;
            for (int i = 0; i < alFavoriteQuotes.size(); i++) {
                if (alFavoriteQuotes.get(i).equals(dataSet.get(pos).getQuotes())) {
                    index = i;
                }
            }

            if (index != -1) {
                alFavoriteQuotes.remove(index);
                alFavorite.remove(index);
            }

            Gson gson = new Gson();
            String json = gson.toJson(alFavorite);
            mPreference.edit().putString(Constants.PREF_FAVORITE_QUOTES, json).apply();

            Toast.makeText(mContext, mContext.getResources().getString(R.string.unfavorite_string), Toast.LENGTH_SHORT).show();

        }


    }

}
