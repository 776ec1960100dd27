/*
 * Reuses the shape panel for masks. The constructor renames its heading and hides the padding row.
 * setShapesList fills the list with one thumbnail per mask asset, and clicking a thumbnail reports
 * that mask's file name to onShapeChange.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.utils.Constants;

/**
 * Mask panel: the shape panel listing the masks, without padding.
 */
public abstract class ManageMask extends ManageShape {

    public ManageMask(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        ((TextView) findViewById(R.id.tv_head_shapes)).setText(R.string.masks);
        ((View) sbPadding.getParent()).setVisibility(GONE);
    }

    @Override
    public void setShapesList() {
        for (int i = 0; i < Constants.alMasks.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_imoji_list, null);
            Picasso.get().load("file:///android_asset/frames/masks/" + Constants.alMasks[i])
                    .centerInside()
                    .fit()
                    .into((ImageView) view.findViewById(R.id.iv_emoji));
            // Copied into a final local so each click lambda keeps its own file name, because the
            // changing loop index cannot be captured.
            final String name = Constants.alMasks[i];
            view.setOnClickListener(v -> onShapeChange(name));
            llShapeList.addView(view);
        }
    }

    /**
     * Left empty, matching the hidden padding row.
     */
    @Override
    public void onPaddingChange(int i) {
    }
}
