package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.CustomTextView;
import com.ellatix.quotescreator.classes.Views;
import com.ellatix.quotescreator.utils.Constants;

/**
 * Makes a new layer, type 0 text or 1 image, in the middle of the canvas, with the same view tree
 * that Functions.setSavedDesignData gives a loaded one.
 */
public class AddViews {

    public Views add(Context mContext, int type, Bitmap bitmap) {
        Resources res = mContext.getResources();
        int width = res.getDisplayMetrics().widthPixels;
        int padding = (int) res.getDimension(R.dimen._20sdp);
        Views v = new Views();
        v.setType(type);
        if (type == 0) {
            v.setText(res.getString(R.string.str_default_text));
            v.setTextsize(30);
            v.setTextcolor(Color.BLACK);
            v.setGravity(Gravity.CENTER_HORIZONTAL);
            v.setTextstyle(Typeface.DEFAULT);
            v.setTextHighlightColor(Color.YELLOW);
            v.setStrokeColor(Color.WHITE);
            v.setStrokeWidth(2);
            v.setShadowColor(Color.GRAY);
            v.setShadowSize(5);
            v.setRlwidth(width * 3 / 4);
            v.setRlheight(width / 3);
        } else {
            // The longer side is 380 px, as for a cropped image, plus room for the handles.
            float fit = 380f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            v.setImagebitmap(bitmap);
            v.setRlwidth((int) (bitmap.getWidth() * fit) + 2 * padding);
            v.setRlheight((int) (bitmap.getHeight() * fit) + 2 * padding);
        }
        v.setRlx((width - v.getRlwidth()) / 2f);
        v.setRly((width - v.getRlheight()) / 2f);
        return build(mContext, v);
    }

    /** Builds the layer's views from its values and keeps them on it. */
    public Views build(Context mContext, Views v) {
        Resources res = mContext.getResources();
        int padding = (int) res.getDimension(R.dimen._20sdp);
        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setId(R.id.mainview);
        LayoutParams params = new LayoutParams(v.getRlwidth(), v.getRlheight());
        params.rightMargin = Constants.outfitMargin;
        params.bottomMargin = Constants.outfitMargin;
        rl.setLayoutParams(params);
        rl.setX(v.getRlx());
        rl.setY(v.getRly());
        rl.setRotation(v.getRlrotation());

        RelativeLayout content = new RelativeLayout(mContext);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.setMargins(padding, padding, padding, padding);
        content.setLayoutParams(contentParams);
        rl.addView(content);
        v.setImgRemove(handle(mContext, R.id.close, R.drawable.ic_close, RelativeLayout.ALIGN_PARENT_RIGHT));
        v.setImgRotate(handle(mContext, R.id.rotate, R.drawable.ic_edit, RelativeLayout.ALIGN_PARENT_BOTTOM));
        v.setImgZoom(handle(mContext, R.id.zoom, R.drawable.ic_zoom_layout, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT));
        rl.addView(v.getImgRemove());
        rl.addView(v.getImgRotate());
        rl.addView(v.getImgZoom());

        if (v.getType() == 0) {
            CustomTextView tv = new CustomTextView(mContext);
            tv.setText(v.getText());
            tv.setTextColor(v.getTextcolor());
            tv.setTextSize(v.getTextsize());
            tv.setLineSpacing(v.getTextlinespace(), 1);
            tv.setGravity(v.getGravity());
            tv.setTypeface(v.getTextstyle());
            tv.setAlpha(v.getOpacity() / 100f);
            if (v.isTextunderline()) tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            if (v.isHighlight()) tv.setBackgroundColor(v.getTextHighlightColor());
            tv.setAllCaps(v.isAllcaps());
            tv.setStroke(v.isStroke());
            tv.setStrokeColor(v.getStrokeColor());
            tv.setStrokeWidth(v.getStrokeWidth());
            tv.setShadow(v.isShadow());
            tv.setShadowX((int) v.getShadowX());
            tv.setShadowY((int) v.getShadowY());
            tv.setShadowWidth((int) v.getShadowSize());
            tv.setShadowColor(v.getShadowColor());
            tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            content.addView(tv);
            v.setTv(tv);
        } else {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(v.isMaintainRatio() ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
            iv.setImageBitmap(v.getImagebitmap());
            iv.setAlpha(v.getOpacity() / 100f);
            if (v.getColorFilter() != -1) iv.setColorFilter(v.getColorFilter());
            iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            content.addView(iv);
            v.setIv(iv);
        }
        rl.setVisibility(v.isVisible() ? View.VISIBLE : View.GONE);
        v.setRl(rl);
        return v;
    }

    /** A hidden 20sdp corner handle. */
    private ImageView handle(Context mContext, int id, int icon, int... rules) {
        Resources res = mContext.getResources();
        int size = (int) res.getDimension(R.dimen._20sdp);
        int inset = (int) res.getDimension(R.dimen._5sdp);
        ImageView handle = new ImageView(mContext);
        handle.setId(id);
        handle.setImageResource(icon);
        handle.setBackgroundResource(R.drawable.viewbutton_bg);
        handle.setPadding(inset, inset, inset, inset);
        LayoutParams params = new LayoutParams(size, size);
        for (int rule : rules) {
            params.addRule(rule, RelativeLayout.TRUE);
        }
        handle.setLayoutParams(params);
        handle.setVisibility(View.INVISIBLE);
        return handle;
    }
}
