/*
 * Builds the text editing panel for one layer and turns each button, bar, switch, font sample and
 * colour swatch into a call on an abstract method that a subclass implements. The constructor
 * inflates the layout and sets the bar ranges through seekBar. It then adds the bundled fonts, the
 * colour swatches and the saved font files before attaching the result. setDetails points the
 * panel at another layer, and the shared updating flag makes onProgressChanged and
 * onCheckedChanged return early while it copies values in. Bars whose stored value can be negative
 * are shifted by SHADOW_OFFSET on the way in and out.
 */
package com.ellatix.quotescreator.customclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Views;
import com.ellatix.quotescreator.utils.Constants;

import java.io.File;

/**
 * Text panel: every control reports through an abstract callback; setDetails shows a layer's
 * values without reporting them back.
 */
public abstract class ManageText extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    /** Shadow offsets run from -SHADOW_OFFSET to SHADOW_OFFSET on bars that start at 0. */
    private static final int SHADOW_OFFSET = 20;

    Context mContext;
    Views mViews;
    /**
     * Set only inside setDetails, because setting progress or checked state there fires the same
     * listeners that a user's touch would.
     */
    boolean updating;
    SeekBar sbTextSize, sbRotation, sbOpacity, sbLineSpace, sbStrokeWidth, sbShadowRadius, sbShadowX, sbShadowY;
    Switch swHighlight, swStroke, swShadow;
    LinearLayout llFonts, llMyFonts, llColors;

    public ManageText(Context context, AttributeSet attrs, Views views) {
        super(context, attrs);
        this.mContext = context;
        this.mViews = views;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_manage_text, null);
        // Text size runs 0..200, rotation 0..360 degrees, opacity and line space 0..100, stroke
        // width 0..20 and shadow radius 0..25. The two shadow bars run 0..40, which maps to
        // offsets of -20..20.
        sbTextSize = seekBar(view, R.id.sb_text_size, 200);
        sbRotation = seekBar(view, R.id.sb_rotation, 360);
        sbOpacity = seekBar(view, R.id.sb_opacity, 100);
        sbLineSpace = seekBar(view, R.id.sb_line_space, 100);
        sbStrokeWidth = seekBar(view, R.id.sb_stroke_width, 20);
        sbShadowRadius = seekBar(view, R.id.sb_shadow_radius, 25);
        sbShadowX = seekBar(view, R.id.sb_shadow_x, 2 * SHADOW_OFFSET);
        sbShadowY = seekBar(view, R.id.sb_shadow_y, 2 * SHADOW_OFFSET);
        swHighlight = view.findViewById(R.id.sw_highlight);
        swStroke = view.findViewById(R.id.sw_stroke);
        swShadow = view.findViewById(R.id.sw_shadow);
        swHighlight.setOnCheckedChangeListener(this);
        swStroke.setOnCheckedChangeListener(this);
        swShadow.setOnCheckedChangeListener(this);
        llFonts = view.findViewById(R.id.ll_fonts);
        llMyFonts = view.findViewById(R.id.ll_my_fonts);
        llColors = view.findViewById(R.id.ll_colors);
        int[] buttons = {R.id.iv_close, R.id.tv_size_minus, R.id.tv_size_plus, R.id.tv_import_font, R.id.iv_custom_color,
                R.id.tv_align_left, R.id.tv_align_center, R.id.tv_align_right, R.id.tv_underline, R.id.tv_all_caps,
                R.id.iv_highlight_color, R.id.iv_stroke_color, R.id.iv_shadow_color, R.id.tv_move_left, R.id.tv_move_top,
                R.id.tv_move_right, R.id.tv_move_bottom, R.id.tv_center_h, R.id.tv_center_v, R.id.tv_duplicate};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Every bundled font gets a sample carrying its index and a null path, so clicking it goes
        // to onFontChange.
        for (int i = 0; i < Constants.alFonts.length; i++) {
            addFont(llFonts, fontAt(i), i, null);
        }
        for (String color : Constants.alColors) {
            View swatch = new View(mContext);
            // Each swatch is a plain 80 by 80 pixel view filled with the parsed colour. Its click
            // parses the same string again and passes the int colour on.
            swatch.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
            swatch.setBackgroundColor(Color.parseColor(color));
            swatch.setOnClickListener(v -> onColorChange(Color.parseColor(color)));
            llColors.addView(swatch);
        }
        // Fills the second list with font files from storage, after the bundled fonts.
        refreshFontsList();
        addView(view);
    }

    /**
     * Finds a bar, sets its upper end and routes its changes to onProgressChanged, which tells the
     * bars apart by id.
     */
    private SeekBar seekBar(View view, int id, int max) {
        SeekBar seekBar = view.findViewById(id);
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(this);
        return seekBar;
    }

    /**
     * Index 0 maps to the system default face and index 1 to default bold. Only entries from 2 up
     * are read as files under fonts/ in the assets; for example, index 3 loads fonts/ plus
     * Constants.alFonts[3].
     */
    private Typeface fontAt(int index) {
        if (index == 0) return Typeface.DEFAULT;
        if (index == 1) return Typeface.DEFAULT_BOLD;
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/" + Constants.alFonts[index]);
    }

    /** One "Aa" sample; a bundled font reports its index, a file its path. */
    private void addFont(LinearLayout list, Typeface typeface, int index, String path) {
        TextView tv = new TextView(mContext);
        tv.setText("Aa");
        tv.setTextSize(20);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(16, 8, 16, 8);
        tv.setTypeface(typeface);
        // Bundled fonts have a null path, so their sample reports its index. A file sample carries
        // index -1 and reports its absolute path instead.
        tv.setOnClickListener(v -> {
            if (path == null) onFontChange(typeface, index);
            else onSelectSdcardFont(typeface, path);
        });
        list.addView(tv);
    }

    /** Lists the font files saved under the app's Fonts folders: downloaded ones and imported ones. */
    public void refreshFontsList() {
        // Cleared first so that calling this again, as refreshMyFonts does, does not repeat
        // samples.
        llMyFonts.removeAllViews();
        // Reads one level of subfolders. A null listing here means the folder is absent or
        // unreadable, and the list stays empty. Plain files at the top level give a null listing
        // of their own and are skipped by the continue.
        File[] folders = new File(Environment.getExternalStorageDirectory() + Constants.directory_saved_fonts).listFiles();
        if (folders == null) return;
        for (File folder : folders) {
            File[] files = folder.listFiles();
            if (files == null) continue;
            for (File file : files) {
                // A file that Typeface cannot read throws a RuntimeException. It is printed and
                // that file is left out, while the rest still load.
                try {
                    addFont(llMyFonts, Typeface.createFromFile(file), -1, file.getAbsolutePath());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the saved-font list, the same as refreshFontsList.
     */
    public void refreshMyFonts() {
        refreshFontsList();
    }

    /** Shows the layer's values; the controls report nothing while they change here. */
    public void setDetails(Views views) {
        mViews = views;
        updating = true;
        sbTextSize.setProgress(views.getTextsize());
        sbRotation.setProgress(views.getRlrotation());
        sbOpacity.setProgress(views.getOpacity());
        sbLineSpace.setProgress(views.getTextlinespace());
        sbStrokeWidth.setProgress(views.getStrokeWidth());
        sbShadowRadius.setProgress((int) views.getShadowSize());
        // Stored offsets are truncated from float and then shifted onto the 0..40 bar by adding
        // SHADOW_OFFSET. For example, an offset of -5.7 becomes -5 and is shown at progress 15.
        sbShadowX.setProgress((int) views.getShadowX() + SHADOW_OFFSET);
        sbShadowY.setProgress((int) views.getShadowY() + SHADOW_OFFSET);
        swHighlight.setChecked(views.isHighlight());
        swStroke.setChecked(views.isStroke());
        swShadow.setChecked(views.isShadow());
        updating = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) onCloseTextView();
        else if (id == R.id.tv_size_minus) onTextSizeDecrease();
        else if (id == R.id.tv_size_plus) onTextSizeIncrease();
        else if (id == R.id.tv_import_font) {
            // Makes sure the My folder under the saved fonts directory exists; refreshFontsList
            // scans it as one of its subfolders. The picker accepts any file type and returns its
            // result to the host activity under REQUEST_CODE_FONT, so mContext must be an
            // Activity.
            new File(Environment.getExternalStorageDirectory() + Constants.directory_saved_fonts + "My").mkdirs();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
            ((Activity) mContext).startActivityForResult(intent, Constants.REQUEST_CODE_FONT);
        } else if (id == R.id.iv_custom_color) onCustomColorChange();
        else if (id == R.id.tv_align_left) onAlignChange(Gravity.LEFT);
        else if (id == R.id.tv_align_center) onAlignChange(Gravity.CENTER_HORIZONTAL);
        else if (id == R.id.tv_align_right) onAlignChange(Gravity.RIGHT);
        else if (id == R.id.tv_underline) onUnderline();
        else if (id == R.id.tv_all_caps) onAllCaps();
        else if (id == R.id.iv_highlight_color) onHighlightColorChange();
        else if (id == R.id.iv_stroke_color) onStrokeColorChange();
        else if (id == R.id.iv_shadow_color) onShadowColorChange();
        else if (id == R.id.tv_move_left) onMoveLeft();
        else if (id == R.id.tv_move_top) onMoveTop();
        else if (id == R.id.tv_move_right) onMoveRight();
        else if (id == R.id.tv_move_bottom) onMoveBottom();
        else if (id == R.id.tv_center_h) onAlignCenterHorizontal();
        else if (id == R.id.tv_center_v) onAlignCenterVertical();
        else if (id == R.id.tv_duplicate) onDuplicateLayer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (updating) return;
        int id = seekBar.getId();
        // Sizes below 4 are raised to 4, so progress 2 reports 4, while 4..200 pass through
        // unchanged.
        if (id == R.id.sb_text_size) onTextSizeChange(Math.max(progress, 4));
        else if (id == R.id.sb_rotation) onRotate(progress);
        else if (id == R.id.sb_opacity) onOpacityChange(progress);
        else if (id == R.id.sb_line_space) onLineSpaceChange(progress);
        else if (id == R.id.sb_stroke_width) onStrokeThicknessChange(progress);
        else if (id == R.id.sb_shadow_radius) onShadowRadius(progress);
        else if (id == R.id.sb_shadow_x) onShadowX(progress - SHADOW_OFFSET);
        else if (id == R.id.sb_shadow_y) onShadowY(progress - SHADOW_OFFSET);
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same guard as onProgressChanged, because setDetails sets each switch's checked state.
        if (updating) return;
        int id = buttonView.getId();
        if (id == R.id.sw_highlight) isHighlight(isChecked);
        else if (id == R.id.sw_stroke) isStroke(isChecked);
        else if (id == R.id.sw_shadow) isShadow(isChecked);
    }

    public abstract void onTextSizeChange(int maxsize);

    public abstract void onTextSizeDecrease();

    public abstract void onTextSizeIncrease();

    public abstract void onRotate(int rotation);

    public abstract void onOpacityChange(int opacity);

    public abstract void onLineSpaceChange(int space);

    public abstract void onFontChange(Typeface typeface, int fontIndex);

    public abstract void onSelectSdcardFont(Typeface typeface, String fontPath);

    public abstract void onColorChange(int color);

    public abstract void onCustomColorChange();

    public abstract void onAlignChange(int alignment);

    public abstract void onUnderline();

    public abstract void isHighlight(boolean isHighlight);

    public abstract void onHighlightColorChange();

    public abstract void isStroke(boolean isStroke);

    public abstract void onStrokeColorChange();

    public abstract void onStrokeThicknessChange(int radius);

    public abstract void isShadow(boolean isShadow);

    public abstract void onShadowColorChange();

    public abstract void onShadowRadius(int radius);

    public abstract void onShadowX(int radius);

    public abstract void onShadowY(int radius);

    public abstract void onMoveLeft();

    public abstract void onMoveTop();

    public abstract void onMoveRight();

    public abstract void onMoveBottom();

    public abstract void onAlignCenterHorizontal();

    public abstract void onAlignCenterVertical();

    public abstract void onDuplicateLayer();

    public abstract void onAllCaps();

    public abstract void onCloseTextView();
}
