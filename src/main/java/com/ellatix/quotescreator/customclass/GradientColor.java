/*
 * Builds a gradient editor panel that holds a working list of colors, a gradient-direction spinner
 * and a preview. init() must run first because it creates the color list and sets the direction.
 * After that, adding a color, removing one or changing the spinner each rebuilds the color rows
 * with setColorList and redraws the preview with setGradient. The Set button returns the
 * direction, the colors and a comma-joined string through the abstract set hook, but only when
 * there are at least two colors. The add and cancel buttons go to the abstract addGradientColor
 * and cancel hooks.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Views;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class GradientColor extends RelativeLayout implements OnClickListener {

    Context mContext;

    Views mViews;

    LinearLayout llGradientColorList, llNotes, llAddColor;
    /**
     * This is null until init() runs. Because init copies the caller's list into it, removing a
     * color here never changes the caller's list.
     */
    ArrayList<Integer> alColors;
    RelativeLayout rlAddColors;
    TextView tvSet, tvCancel;
    ImageView ivGradientPreview;
    Spinner sprGradientType;
    /**
     * This indexes both the spinner entries from Constants.alGradientTypes and
     * Functions.gradientOrintation, so the two must list the directions in the same order.
     */
    int orientationIndex = 0;
    /**
     * This is true only until the spinner's first selection callback, and that first callback is
     * skipped.
     */
    boolean init = true;

    public GradientColor(Context context, AttributeSet attrs, Views views) {
        super(context, attrs);
        this.mContext = context;
        this.mViews = views;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.layout_gradient, null);

        llGradientColorList = view.findViewById(R.id.ll_gradient_color_list);
        llNotes = view.findViewById(R.id.ll_notes);
        llAddColor = view.findViewById(R.id.ll_add_color);
        rlAddColors = view.findViewById(R.id.rl_add_colors);
        tvSet = view.findViewById(R.id.tv_set);
        tvCancel = view.findViewById(R.id.tv_cancel);
        ivGradientPreview = view.findViewById(R.id.iv_gradient_preview);
        sprGradientType = view.findViewById(R.id.spr_gradient_type);

        ArrayAdapter<String> adaptorColor = new ArrayAdapter<>(
                context,
                R.layout.spinner_center_item, Arrays.asList(Constants.alGradientTypes));

        adaptorColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sprGradientType.setAdapter(adaptorColor);

        rlAddColors.setOnClickListener(this);
        llAddColor.setOnClickListener(this);
        tvSet.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        sprGradientType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Ignore the first selection event fired when the spinner is set up
                if (!init) {
                    init = false;
                    // A later pick, such as position 2, stores the index and redraws the preview
                    // in the new direction right away.
                    orientationIndex = position;
                    setGradient();
                }
                init = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        addView(view);
    }

    /**
     * The direction is set both on the spinner and on the field, and setGradient is then called
     * directly. The preview therefore shows the right direction even though the spinner's first
     * selection event is ignored.
     */
    public void init(ArrayList<Integer> alCOlors, int orientationIndex) {
        this.orientationIndex = orientationIndex;
        sprGradientType.setSelection(orientationIndex);
        this.alColors = new ArrayList<>();
        this.alColors.addAll(alCOlors);
        setColorList();
        setGradient();
    }

    /**
     * This assumes init() has already created alColors. The color is appended at the end, which
     * makes it the last stop of the gradient.
     */
    public void addColor(int color) {
        alColors.add(color);
        setColorList();
        setGradient();
    }

    public void setColorList() {
        // Every row is rebuilt from scratch, so the tags always match the current list positions.
        llGradientColorList.removeAllViews();
        for (int i = 0; i < alColors.size(); i++) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.item_gradient_color_list, null);

            RelativeLayout rlColor = view.findViewById(R.id.rl_gradient_color);
            RelativeLayout rlRemoveColor = view.findViewById(R.id.rl_remove_color);

            rlColor.setBackgroundColor(alColors.get(i));
            // Example: with [red, green, blue], removing the row tagged 1 leaves [red, blue], and
            // the rebuild gives the rows tags 0 and 1.
            rlRemoveColor.setTag(i);

            rlRemoveColor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = Integer.parseInt(view.getTag().toString());
                    // pos is a primitive int, so remove(int) deletes by index rather than
                    // searching for an equal Integer value.
                    alColors.remove(pos);
                    setColorList();
                    setGradient();
                }
            });

            llGradientColorList.addView(view);
        }
    }

    public void setGradient() {
        // A gradient needs at least two stops. With zero or one color the note is shown and the
        // preview is plain white instead.
        if (alColors.size() > 1) {
            llNotes.setVisibility(GONE);
            int[] colors = new int[alColors.size()];
            int j = 0;
            for (int i : alColors) {
                colors[j] = i;
                j++;
            }
            // Example: [0xFFFF0000, 0xFF0000FF] with an orientation index of 0 gives a two-stop
            // drawable in the direction that Functions.gradientOrintation(0) returns.
            GradientDrawable gradientDrawable = new GradientDrawable(Functions.gradientOrintation(orientationIndex), colors);
            gradientDrawable.setCornerRadius(0f);
            ivGradientPreview.setBackground(gradientDrawable);
        } else {
            llNotes.setVisibility(VISIBLE);
            ivGradientPreview.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void onClick(View view) {
        // The two add-color views do the same thing: both call addGradientColor.
        if (view.getId() == R.id.rl_add_colors) {
            addGradientColor();
        } else if (view.getId() == R.id.ll_add_color) {
            addGradientColor();
        } else if (view.getId() == R.id.tv_set) {
            // This applies the same two-color minimum as setGradient. With fewer colors the user
            // only sees a toast and set is not called.
            if (alColors.size() > 1) {
                int[] colors = new int[alColors.size()];
                int j = 0;
                for (int i : alColors) {
                    colors[j] = i;
                    j++;
                }
                // The colors are joined as signed decimal ints. For example, opaque red and opaque
                // blue become "-65536,-16776921".
                String result = TextUtils.join(",", alColors);
                set(orientationIndex, Functions.gradientOrintation(orientationIndex), colors, result);
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.gradient_color), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.tv_cancel) {
            cancel();
        }
    }

    public abstract void addGradientColor();

    /**
     * The hook receives both the spinner index and the resolved orientation, along with the colors
     * as an array and as a joined string.
     */
    public abstract void set(int orientationIndex, GradientDrawable.Orientation orientation, int[] colors, String color);

    public abstract void cancel();
}
