/*
 * Builds an emoji picker panel: the constructor inflates the panel, wires the close icon, fills
 * the list with one row per name in Constants.alEmoji, then attaches the panel to this layout. A
 * subclass decides what happens through two abstract hooks: onCloseEmoji when the close icon is
 * tapped, and onSelectEmoji with a bitmap decoded from the assets when a row is tapped.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Views;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.io.File;

public abstract class EmojiList extends RelativeLayout {

    Context mContext;

    Views mViews;

    ImageView ivClose;

    LinearLayout llEmojiList;

    public EmojiList(Context context, AttributeSet attrs, Views views) {
        super(context, attrs);
        this.mContext = context;
        this.mViews = views;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The panel is inflated with no parent and is attached only by the addView call at the end
        // of the constructor.
        View view = mInflater.inflate(R.layout.layout_emoji, null);

        ivClose = view.findViewById(R.id.iv_close);
        llEmojiList = view.findViewById(R.id.ll_emoji_list);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseEmoji();
            }
        });

        // This must run after llEmojiList is looked up, because each row is appended to it.
        setEmojiList();

        addView(view);
    }

    public void setEmojiList() {
        for (int i = 0; i < Constants.alEmoji.length; i++) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.item_imoji_list, null);

            ImageView ivEmoji = view.findViewById(R.id.iv_emoji);
            // The thumbnail loads from the "emoji" folder in the assets; centerInside with fit
            // scales it to the ImageView bounds rather than decoding it at full size.
            Picasso.get()
                    .load("file:///android_asset" + File.separator +
                            "emoji" + File.separator + Constants.alEmoji[i])
                    .centerInside()
                    .fit()
                    .into(ivEmoji);

            // Each row keeps its index as its tag, so the click handler can find which entry in
            // Constants.alEmoji was tapped.
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    // The bitmap sent out is decoded afresh from the same asset path, "emoji/"
                    // plus the name, not taken from the Picasso thumbnail.
                    Bitmap bitmap = Functions.getBitmapFromAsset(mContext,"emoji/"+Constants.alEmoji[pos]);
                    onSelectEmoji(bitmap);
                }
            });
            llEmojiList.addView(view);
        }
    }

    public abstract void onCloseEmoji();

    public abstract void onSelectEmoji(Bitmap bitmap);
}
