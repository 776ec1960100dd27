/*
 * Builds an abstract sticker picker panel. The constructor inflates a list layout, sets its title,
 * wires the close button and fills a strip with one thumbnail per asset in Constants.alSticker.
 * Picasso loads the thumbnails from the emoji asset folder. A tap decodes that same asset into a
 * Bitmap and hands it to the subclass through onSelectEmoji, while closing is left to
 * onCloseEmoji.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Views;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.io.File;

public abstract class StickerList extends RelativeLayout {

    Context mContext;
    ImageView ivClose;
    TextView tvHeader;
    LinearLayout llEmojiList;
    Views mViews;

    public StickerList(Context context, AttributeSet attrs, Views v) {
        super(context, attrs);
        this.mContext = context;
        this.mViews = v;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_emoji, null);

        // initialize views
        ivClose = view.findViewById(R.id.iv_close);
        tvHeader = view.findViewById(R.id.tv_head_backgrounds);
        llEmojiList = view.findViewById(R.id.ll_emoji_list);

        // set heading
        tvHeader.setText(R.string.stickers);

        // event to close this panel
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseEmoji();
            }
        });


        // Runs after mContext is set, which setEmojiList needs, and before addView, so the list is
        // full when the panel is attached.
        setEmojiList();
        addView(view);
    }

    public abstract void onCloseEmoji();

    public abstract void onSelectEmoji(Bitmap bitmap);

    public void setEmojiList() {

        // Adds one item per Constants.alSticker entry. An empty array gives an empty strip, and
        // repeat calls append rather than replace.
        for (int i = 0; i < Constants.alSticker.length; i++) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_imoji_list, null);

            ImageView ivEmoji = view.findViewById(R.id.iv_emoji);

            Picasso.get().load("file:///android_asset" + File.separator + "emoji" + File.separator + Constants.alSticker[i])
                    .centerInside()
                    .fit()
                    .into(ivEmoji);

            // The tag carries the loop index so the click handler can map a tap back to its
            // sticker file.
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = Integer.parseInt(v.getTag().toString());
                    // The full asset is decoded from emoji/<name> only on tap, separately from the
                    // scaled Picasso thumbnail, and the result goes straight to the subclass.
                    onSelectEmoji(Functions.getBitmapFromAsset(mContext, "emoji/" + Constants.alSticker[position]));

                }
            });

            llEmojiList.addView(view);

        }

    }
}
