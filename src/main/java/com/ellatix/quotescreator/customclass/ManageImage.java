/*
 * Shows the image editing panel for one layer and turns each of its controls into a call on an
 * abstract method that a subclass implements. The constructor inflates the layout, sets the bar
 * ranges and wires every button, bar and switch to this class. setDetails later points the panel
 * at another layer and copies its values in, with the shared updating flag held while it does.
 * Flip and quarter-turn build a new bitmap through transformed, store it on the current layer and
 * then pass it to the subclass.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Views;

/**
 * Image panel. A quarter turn or a flip makes a new bitmap, keeps it on the layer and hands it on.
 */
public abstract class ManageImage extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    Context mContext;
    Views mViews;
    /**
     * True only while setDetails copies a layer's values into the controls. The listeners return
     * early then, so showing a layer never reports those values back as edits.
     */
    boolean updating;
    SeekBar sbRotation, sbOpacity;
    Switch swKeepRatio;

    public ManageImage(Context context, AttributeSet attrs, Views views) {
        super(context, attrs);
        this.mContext = context;
        this.mViews = views;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_manage_image, null);
        sbRotation = view.findViewById(R.id.sb_rotation);
        // Rotation runs in whole degrees from 0 to 360 and opacity from 0 to 100, the ranges that
        // onRotate and onOpacityChange receive.
        sbRotation.setMax(360);
        sbRotation.setOnSeekBarChangeListener(this);
        sbOpacity = view.findViewById(R.id.sb_opacity);
        sbOpacity.setMax(100);
        sbOpacity.setOnSeekBarChangeListener(this);
        swKeepRatio = view.findViewById(R.id.sw_keep_ratio);
        swKeepRatio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!updating) checkedChangeResize(isChecked);
            }
        });
        int[] buttons = {R.id.iv_close, R.id.tv_move_left, R.id.tv_move_top, R.id.tv_move_right, R.id.tv_move_bottom,
                R.id.tv_center_h, R.id.tv_center_v, R.id.tv_rotate_90, R.id.tv_flip, R.id.tv_crop, R.id.iv_color_filter};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }
        addView(view);
    }

    public void setDetails(Views views) {
        mViews = views;
        updating = true;
        sbRotation.setProgress(views.getRlrotation());
        sbOpacity.setProgress(views.getOpacity());
        swKeepRatio.setChecked(views.isMaintainRatio());
        updating = false;
    }

    /**
     * Applies the matrix to the layer's current bitmap over its full size with filtering on. The
     * result is saved on the layer before it is returned, so the next flip or turn starts from
     * this result.
     */
    private Bitmap transformed(Matrix matrix) {
        Bitmap bitmap = mViews.getImagebitmap();
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        mViews.setImagebitmap(result);
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) onCloseImageView();
        else if (id == R.id.tv_move_left) onMoveLeft();
        else if (id == R.id.tv_move_top) onMoveTop();
        else if (id == R.id.tv_move_right) onMoveRight();
        else if (id == R.id.tv_move_bottom) onMoveBottom();
        else if (id == R.id.tv_center_h) onAlignCenterHorizontal();
        else if (id == R.id.tv_center_v) onAlignCenterVertical();
        else if (id == R.id.iv_color_filter) onColorFilter();
        else if (id == R.id.tv_crop) onCropBitmap(mViews.getImagebitmap());
        else if (id == R.id.tv_flip) {
            Matrix matrix = new Matrix();
            // preScale(-1, 1) mirrors the bitmap left to right and leaves the height unchanged.
            matrix.preScale(-1, 1);
            onFlip(transformed(matrix));
        } else if (id == R.id.tv_rotate_90) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            int w = mViews.getRlwidth(), h = mViews.getRlheight();
            // A quarter turn swaps the picture's sides, so the layer's params swap theirs. A 200
            // by 100 layer gets params of 100 by 200, while the w and h passed on still hold the
            // old 200 and 100.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViews.getRl().getLayoutParams();
            params.width = h;
            params.height = w;
            onRotat90s(w, h, params, transformed(matrix));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (updating) return;
        if (seekBar.getId() == R.id.sb_rotation) onRotate(progress);
        else onOpacityChange(progress);
    }

    /**
     * Required by the bar listener; only progress changes are acted on.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public abstract void onMoveLeft();

    public abstract void onMoveTop();

    public abstract void onMoveRight();

    public abstract void onMoveBottom();

    public abstract void onAlignCenterHorizontal();

    public abstract void onAlignCenterVertical();

    public abstract void onRotate(int rotation);

    public abstract void onOpacityChange(int progress);

    public abstract void onRotat90s(int w, int h, RelativeLayout.LayoutParams rlparam, Bitmap bitmap);

    public abstract void onCloseImageView();

    public abstract void onFlip(Bitmap bitmap);

    public abstract void onCropBitmap(Bitmap bCrop);

    public abstract void onColorFilter();

    public abstract void checkedChangeResize(boolean isChecked);
}
