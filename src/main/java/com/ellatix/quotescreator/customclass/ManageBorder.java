/*
 * Builds a border-editing panel that inflates layout_manage_shape, fills a row with bundled border
 * images, and forwards each change to abstract callbacks. The class itself listens to both seek
 * bars and tells them apart by view id. The switch, color icon and close icon each have their own
 * inline listener. Two header tabs toggle between the border list and the customize pane, and
 * setDetails loads an existing Frame into the controls.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Frame;
import com.ellatix.quotescreator.utils.Constants;

import java.io.File;

public abstract class ManageBorder extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    Context mContext;
    SeekBar sbPadding;
    SeekBar sbOpacity;
    Switch swBorder;
    ImageView ivClose;
    ImageView ivColorFilter;
    LinearLayout llShapeList;
    private RelativeLayout rlHeadShapes;
    private RelativeLayout rlHeadCustomize;
    private RelativeLayout rlShapes;
    private RelativeLayout rlCustomize;
    private TextView tvHeadShapes;
    private TextView tvHeadCustomize;
    private View vHeadShapes;
    private View vHeadCustomize;

    /**
     * maxPadding sets the padding bar's range to 0 through maxPadding, and opacity is fixed at 0
     * through 100.
     */
    public ManageBorder(Context context, AttributeSet attrs,int maxPadding) {
        super(context, attrs);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.layout_manage_shape, null);
        sbPadding = (SeekBar)v.findViewById(R.id.sb_padding);
        sbOpacity = (SeekBar)v.findViewById(R.id.sb_opacity);
        swBorder = (Switch) v.findViewById(R.id.sw_shape);
        ivClose = (ImageView) v.findViewById(R.id.iv_close);
        ivColorFilter = (ImageView)v.findViewById(R.id.iv_color_filter);
        llShapeList = (LinearLayout)v.findViewById(R.id.llShapeList);
        rlHeadShapes = (RelativeLayout)v.findViewById(R.id.rl_head_shapes);
        rlHeadCustomize = (RelativeLayout)v.findViewById(R.id.rl_head_customize);
        rlShapes = (RelativeLayout)v.findViewById(R.id.rl_shapes);
        rlCustomize = (RelativeLayout)v.findViewById(R.id.rl_customize);
        tvHeadShapes = (TextView)v.findViewById(R.id.tv_head_shapes);
        tvHeadCustomize = (TextView)v.findViewById(R.id.tv_head_customize);
        vHeadShapes = v.findViewById(R.id.v_head_shapes);
        vHeadCustomize = v.findViewById(R.id.v_head_customize);

        // The header label is set from R.string.borders rather than taken from the layout's own
        // text.
        tvHeadShapes.setText(mContext.getResources().getString(R.string.borders));

        sbPadding.setMax(maxPadding);
        sbOpacity.setMax(100);
        sbPadding.setOnSeekBarChangeListener(this);
        sbOpacity.setOnSeekBarChangeListener(this);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseImageView();
            }
        });
        swBorder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // This fires on every checked change, including the setChecked calls made by
                // setDetails.
                isBorder(b);
            }
        });
        ivColorFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorChange();
            }
        });
        // Each tab shows its own pane, indicator and white label, and hides and greys out the
        // other tab's.
        rlHeadShapes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rlCustomize.setVisibility(GONE);
                vHeadCustomize.setVisibility(GONE);
                tvHeadCustomize.setTextColor(Color.parseColor("#cccccc"));
                rlShapes.setVisibility(View.VISIBLE);
                vHeadShapes.setVisibility(View.VISIBLE);
                tvHeadShapes.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        rlHeadCustomize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rlShapes.setVisibility(GONE);
                vHeadShapes.setVisibility(GONE);
                tvHeadShapes.setTextColor(Color.parseColor("#cccccc"));
                rlCustomize.setVisibility(View.VISIBLE);
                vHeadCustomize.setVisibility(View.VISIBLE);
                tvHeadCustomize.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        setShapesList();

        addView(v);
    }

    public abstract void onCloseImageView();
    public abstract void isBorder(boolean b);
    public abstract void onPaddingChange(int i);
    public abstract void onOpacityChange(int i);
    public abstract void onColorChange();
    public abstract void onBorderChange(String borderName);

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // This fires for both touch and programmatic changes, so the setProgress calls in
        // setDetails also reach onOpacityChange and onPaddingChange.
        if (seekBar.getId() == R.id.sb_opacity)
        {
            onOpacityChange(i);
        }
        else if (seekBar.getId() == R.id.sb_padding)
        {
            onPaddingChange(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setShapesList(){
        for (int i = 0; i<Constants.alBorders.length; i++){
            LayoutInflater Inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = Inflater.inflate(R.layout.item_imoji_list, null);
            final ImageView ivEmoji = (ImageView) v.findViewById(R.id.iv_emoji);

            // The tag is the position in Constants.alBorders, which the listener parses back to
            // look up the file name.
            v.setTag(i);
            // Each thumbnail is loaded from the frames/borders folder inside the app's assets.
            Picasso.get().load("file:///android_asset" + File.separator + "frames/borders"+ File.separator+Constants.alBorders[i]).centerInside().fit().into(ivEmoji);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    // The callback receives only the asset file name, not the full asset path.
                    onBorderChange(Constants.alBorders[pos]);
                }
            });

            llShapeList.addView(v);
        }
    }

    /**
     * A null frame leaves the controls unchanged. For a disabled frame, only the controls are
     * disabled, and the color and progress values from before are kept.
     */
    public void setDetails(Frame border){
        if (border!=null){
            if (border.isEnable()){
                // The switch is set before the values, so isBorder fires before the opacity and
                // padding callbacks that follow from setProgress.
                swBorder.setChecked(true);
                sbOpacity.setEnabled(true);
                sbPadding.setEnabled(true);
                ivColorFilter.setEnabled(true);
                ivColorFilter.setColorFilter(border.getColor());
                sbOpacity.setProgress(border.getOpacity());
                sbPadding.setProgress(border.getPadding());
            }else {
                swBorder.setChecked(false);
                sbOpacity.setEnabled(false);
                sbPadding.setEnabled(false);
                ivColorFilter.setEnabled(false);
            }
        }
    }
}
