/*
 * Builds an abstract editing panel for a frame shape. The constructor inflates a layout and wires
 * up two sliders, a switch, a colour button, two tab headers and a close button, then fills a
 * strip with shape thumbnails. Each user action is forwarded to an abstract callback, so a
 * subclass decides what padding, opacity, colour, shape choice, enabling and closing actually do.
 * setDetails pushes a Frame's state back into the controls. Android listeners also fire on
 * programmatic changes, so that sync can trigger the same callbacks.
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

public abstract class ManageShape extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Kept for setShapesList, which runs inside the constructor and therefore only after this
     * field has been assigned.
     */
    Context mContext;
    SeekBar sbPadding, sbOpacity;
    Switch swShape;
    private ImageView ivClose, ivColorFilter;
    LinearLayout llShapeList;
    private RelativeLayout rlHeadShapes, rlHeadCustomize, rlShapes, rlCustomize;
    private TextView tvHeadShapes, tvHeadCustomize;
    private View vHeadShapes, vHeadCustomize;

    public ManageShape(Context context, AttributeSet attrs, int paddingMax) {
        super(context, attrs);
        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own params are ignored; addView at the end
        // attaches it with this RelativeLayout's default params.
        View view = inflater.inflate(R.layout.layout_manage_shape, null);

        // initialize views
        sbPadding = view.findViewById(R.id.sb_padding);
        sbOpacity = view.findViewById(R.id.sb_opacity);
        swShape = view.findViewById(R.id.sw_shape);
        ivClose = view.findViewById(R.id.iv_close);
        ivColorFilter = view.findViewById(R.id.iv_color_filter);
        llShapeList = view.findViewById(R.id.llShapeList);
        rlHeadShapes = view.findViewById(R.id.rl_head_shapes);
        rlHeadCustomize = view.findViewById(R.id.rl_head_customize);
        rlShapes = view.findViewById(R.id.rl_shapes);
        rlCustomize = view.findViewById(R.id.rl_customize);
        tvHeadShapes = view.findViewById(R.id.tv_head_shapes);
        tvHeadCustomize = view.findViewById(R.id.tv_head_customize);
        vHeadShapes = view.findViewById(R.id.v_head_shapes);
        vHeadCustomize = view.findViewById(R.id.v_head_customize);

        // The padding range 0..paddingMax is supplied by the caller, while opacity is always
        // 0..100.
        sbPadding.setMax(paddingMax);
        sbOpacity.setMax(100);

        // event to handle padding and opacity change
        sbPadding.setOnSeekBarChangeListener(this);
        sbOpacity.setOnSeekBarChangeListener(this);

        // event to close this view
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseImageView();
            }
        });

        swShape.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isShape(isChecked);
            }
        });
        ivColorFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorChange();
            }
        });
        // The two headers act as tabs. Each hides the other section and its underline, sets the
        // other title to #cccccc, and shows its own section, underline and #ffffff title, so only
        // one section is visible after a click.
        rlHeadShapes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rlCustomize.setVisibility(GONE);
                vHeadCustomize.setVisibility(GONE);
                tvHeadCustomize.setTextColor(Color.parseColor("#cccccc"));

                rlShapes.setVisibility(VISIBLE);
                vHeadShapes.setVisibility(VISIBLE);
                tvHeadShapes.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        rlHeadCustomize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rlShapes.setVisibility(GONE);
                vHeadShapes.setVisibility(GONE);
                tvHeadShapes.setTextColor(Color.parseColor("#cccccc"));

                rlCustomize.setVisibility(VISIBLE);
                vHeadCustomize.setVisibility(VISIBLE);
                tvHeadCustomize.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // Runs before addView, so the thumbnails are already in the strip when the panel is
        // attached.
        setShapesList();
        addView(view);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (seekBar.getId() == R.id.sb_opacity) {
            onOpacityChange(i);
        } else if (seekBar.getId() == R.id.sb_padding) {
            onPaddingChange(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public abstract void onOpacityChange(int i);

    public abstract void onColorChange();

    public abstract void onPaddingChange(int i);

    public abstract void onShapeChange(String name);

    public abstract void onCloseImageView();

    public abstract void isShape(boolean isShape);

    public void setShapesList() {

        // Adds one item per Constants.alShapes entry. An empty array leaves the strip empty, and
        // each call appends without clearing earlier items.
        for (int i = 0; i < Constants.alShapes.length; i++) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_imoji_list, null);
            ImageView ivEmoji = view.findViewById(R.id.iv_emoji);
            // The loop index is stored as the tag so the shared click logic can tell which entry
            // was tapped.
            view.setTag(i);

            // Picasso loads the thumbnail from the app assets under frames/shapes. fit() waits
            // until the ImageView is measured, then scales the image to its bounds.
            Picasso.get().load("file:///android_asset" + File.separator
                    + "frames/shapes" + File.separator + Constants.alShapes[i])
                    .centerInside()
                    .fit()
                    .into(ivEmoji);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns the tag back into an index, e.g. tag 2 selects Constants.alShapes[2],
                    // and that file name is what the subclass receives.
                    int index = Integer.parseInt(v.getTag().toString());
                    onShapeChange(Constants.alShapes[index]);
                }
            });
            llShapeList.addView(view);

        }

    }

    /**
     * A null frame leaves every control as it was.
     */
    public void setDetails(Frame frame) {
        if (frame != null) {
            if (frame.isEnable()) {
                // setChecked fires isShape if the checked state changes, and setProgress fires the
                // opacity or padding callback if the value changes, so syncing can echo values
                // back to the subclass.
                swShape.setChecked(true);
                sbOpacity.setEnabled(true);
                sbPadding.setEnabled(true);
                ivColorFilter.setEnabled(true);

                ivColorFilter.setColorFilter(frame.getColor());
                sbOpacity.setProgress(frame.getOpacity());
                sbPadding.setProgress(frame.getPadding());

            } else {
                // This branch only disables the controls; the previous colour filter and slider
                // positions stay as they were.
                swShape.setChecked(false);
                sbOpacity.setEnabled(false);
                sbPadding.setEnabled(false);
                ivColorFilter.setEnabled(false);
            }
        }
    }
}
