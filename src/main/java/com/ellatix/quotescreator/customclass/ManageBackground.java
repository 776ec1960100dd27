/*
 * Builds a background-editing panel that inflates layout_backgrounds into itself and reports the
 * user's choices through abstract callbacks that a subclass implements. The constructor scans a
 * saved-backgrounds directory on external storage into alBgFolder before it calls
 * setTemplatesList. That method needs the scan, because it lists those folders first and the
 * bundled asset templates after them. Tapping a folder row fills and shows the llFolderImages pane
 * through setFolderTemplatesList. onSelectMenuItem switches between three tabs, and setDetails
 * loads an existing Backgrounds state back into the controls.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Backgrounds;
import com.ellatix.quotescreator.classes.FolderDetails;
import com.ellatix.quotescreator.classes.FolderImageDetails;
import com.ellatix.quotescreator.utils.Constants;

import java.io.File;
import java.util.ArrayList;

/**
 * The class is abstract so the host decides what each selection does. It is its own
 * OnClickListener, so a single onClick routes every fixed control by its view id.
 */
public abstract class ManageBackground extends RelativeLayout implements View.OnClickListener{
    Context mContext;
    String root;
    private ImageView ivClose;
    private LinearLayout llSolidColor;
    private LinearLayout llGradient;
    private LinearLayout llPickImage;
    private RelativeLayout rlBack;
    private RelativeLayout rlStore;
    private RelativeLayout rlHeadBackgrounds;
    private RelativeLayout rlHeadOther;
    private RelativeLayout rlHeadCustomize;
    private RelativeLayout rlBackgrounds;
    private RelativeLayout rlCustomize;
    private View vHeadBackgrounds;
    private View vHeadOther;
    private View vHeadCustomize;
    private TextView tvHeadBackgrounds;
    private TextView tvHeadOther;
    private TextView tvHeadCustomize;
    private LinearLayout llTemplatesList;
    private LinearLayout llFolderTemplatesList;
    private LinearLayout llFolderImages;
    private LinearLayout llOther;
    private TextView tvOverlayColor;
    private SeekBar sbOverlayBg;
    private SeekBar sbBlur;
    /**
     * Holds only folders that contain at least one entry. A folder's index here is the same as its
     * row position in the templates list.
     */
    ArrayList<FolderDetails> alBgFolder;

    public ManageBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // root must be set before getSdcardFolders runs, because that method builds every
        // directory path by prefixing it.
        root= Environment.getExternalStorageDirectory().toString();
        // This has to run before setTemplatesList further down. That method reads
        // alBgFolder.size() and would fail on a null list.
        getSdcardFolders();
        LayoutInflater mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent and attached later with addView, after all of its
        // listeners are wired.
        View v = mInflater.inflate(R.layout.layout_backgrounds, null);

        ivClose = (ImageView)v.findViewById(R.id.iv_close);
        llSolidColor = (LinearLayout)v.findViewById(R.id.ll_solid_color);
        llGradient = (LinearLayout)v.findViewById(R.id.ll_gradient);
        llPickImage = (LinearLayout)v.findViewById(R.id.ll_pick_image);
        rlBack = (RelativeLayout)v.findViewById(R.id.rl_back);
        rlStore = (RelativeLayout)v.findViewById(R.id.rl_store);
        rlHeadBackgrounds = (RelativeLayout)v.findViewById(R.id.rl_head_backgrounds);
        rlHeadOther = (RelativeLayout)v.findViewById(R.id.rl_head_other);
        rlHeadCustomize = (RelativeLayout)v.findViewById(R.id.rl_head_customize);
        rlBackgrounds = (RelativeLayout)v.findViewById(R.id.rl_backgrounds);
        rlCustomize = (RelativeLayout)v.findViewById(R.id.rl_customize);
        vHeadBackgrounds = v.findViewById(R.id.v_head_backgrounds);
        vHeadOther = v.findViewById(R.id.v_head_other);
        vHeadCustomize = v.findViewById(R.id.v_head_customize);
        tvHeadBackgrounds = (TextView)v.findViewById(R.id.tv_head_backgrounds);
        tvHeadOther = (TextView)v.findViewById(R.id.tv_head_other);
        tvHeadCustomize = (TextView)v.findViewById(R.id.tv_head_customize);
        llTemplatesList = (LinearLayout)v.findViewById(R.id.ll_templates_list);
        llFolderTemplatesList = (LinearLayout)v.findViewById(R.id.ll_folder_templates_list);
        llFolderImages = (LinearLayout)v.findViewById(R.id.ll_folder_images);
        llOther = (LinearLayout)v.findViewById(R.id.ll_other);
        tvOverlayColor = (TextView)v.findViewById(R.id.tv_overlay_color);
        sbOverlayBg = (SeekBar)v.findViewById(R.id.sb_overlay_bg);
        sbBlur = (SeekBar)v.findViewById(R.id.sb_blur);

        // Opacity runs from 0 to 100 and is forwarded on every change without checking fromUser. A
        // setProgress call from setDetails therefore also reaches onChangeOverlayOpacity.
        sbOverlayBg.setMax(100);
        sbOverlayBg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                onChangeOverlayOpacity(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Blur is reported only when the finger lifts, not on each step while dragging. Progress
        // set by setDetails therefore never triggers onBlur.
        sbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A progress of 0 turns blur off. For example, releasing at 0 sends onBlur(false,
                // 0), and releasing at 25 sends onBlur(true, 25).
                if (seekBar.getProgress()==0)
                {
                    onBlur(false,seekBar.getProgress());
                }
                else{
                    onBlur(true,seekBar.getProgress());
                }
            }
        });

        ivClose.setOnClickListener(this);
        llSolidColor.setOnClickListener(this);
        llGradient.setOnClickListener(this);
        llPickImage.setOnClickListener(this);
        rlStore.setOnClickListener(this);
        tvOverlayColor.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        rlHeadBackgrounds.setOnClickListener(this);
        rlHeadOther.setOnClickListener(this);
        rlHeadCustomize.setOnClickListener(this);

        setTemplatesList();

        addView(v);
    }

    public void setTemplatesList(){
        // Saved sdcard folders come first, followed by the bundled asset templates
        for (int i = 0; i < Constants.alBackgrounds.length+alBgFolder.size(); i++) {
            View v;
            LayoutInflater Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This condition selects the folder rows, which occupy the first alBgFolder.size()
            // positions.
            if (alBgFolder.size()>0&&i<=alBgFolder.size()-1){
                v = Inflater.inflate(R.layout.item_background_folder, null);

                TextView tvCategoryName = (TextView)v.findViewById(R.id.tv_category_name);

                ImageView ivThumb = (ImageView)v.findViewById(R.id.iv_thumb);
                ImageView ivFolder = (ImageView)v.findViewById(R.id.iv_folder);

                tvCategoryName.setText(alBgFolder.get(i).getName());
                ivFolder.setColorFilter(Color.parseColor("#f4f4f4"));
                // The thumbnail is the folder's first file. getSdcardFolders keeps only non-empty
                // folders, so get(0) always exists here.
                Picasso.get().load(new File(alBgFolder.get(i).getAlFolderImageDetails().get(0).getName())).centerInside().fit().into(ivThumb);

                // The tag carries the row position to the shared listener style, which parses it
                // back from a string.
                v.setTag(i);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // The folder pane is made visible first and then refilled for the tapped
                        // folder.
                        llFolderImages.setVisibility(View.VISIBLE);
                        setFolderTemplatesList(pos);

                    }
                });
            }else {
                v = Inflater.inflate(R.layout.item_imoji_list, null);
                final ImageView ivEmoji = (ImageView) v.findViewById(R.id.iv_emoji);
                v.setTag(i);
                // Subtracting the folder count turns the row position into an index into the asset
                // template array.
                Picasso.get().load("file:///android_asset" + File.separator + "templates" + File.separator+Constants.alBackgrounds[i-alBgFolder.size()]).centerInside().fit().into(ivEmoji);

                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // The callback receives an index into Constants.alBackgrounds, not the row
                        // position. For example, tag 3 with 2 folders gives 1.
                        onSelectTemplate(pos-alBgFolder.size());

                    }
                });
            }
            llTemplatesList.addView(v);
        }
    }

    public void setFolderTemplatesList(final int index) {
        // Clearing first means a newly opened folder replaces the previous folder's images instead
        // of being appended to them.
        llFolderTemplatesList.removeAllViews();
        for (int i = 0; i < alBgFolder.get(index).getAlFolderImageDetails().size(); i++) {
            LayoutInflater Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = Inflater.inflate(R.layout.item_imoji_list, null);
            final ImageView ivEmoji = (ImageView) v.findViewById(R.id.iv_emoji);

            FolderImageDetails folderImageDetails = alBgFolder.get(index).getAlFolderImageDetails().get(i);

            Picasso.get().load(new File(folderImageDetails.getName())).centerInside().fit().into(ivEmoji);

            // The tag is the image's index within the folder. The final index parameter ties every
            // listener to this same folder.
            v.setTag(i);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    // The absolute file path recorded by getSdcardFolders is passed on.
                    onSelectSdcardTemplate(alBgFolder.get(index).getAlFolderImageDetails().get(pos).getName());

                }
            });

            llFolderTemplatesList.addView(v);
        }
    }

    public abstract void onClose();
    public abstract void onSelectBgColor();
    public abstract void onSelectGradientColor();
    public abstract void onSelectBgImage();
    public abstract void onTemplateStore();
    public abstract void onSelectTemplate(int category);
    public abstract void onSelectSdcardTemplate(String path);
    public abstract void onOverlayColorChange();
    public abstract void onChangeOverlayOpacity(int opacity);
    public abstract void onBlur(boolean value,int opacity);

    @Override
    public void onClick(View view) {
        // Views whose id matches none of these branches are ignored.
        if (view.getId() == R.id.iv_close)
        {
            onClose();
        }
        else if (view.getId() == R.id.ll_solid_color)
        {
            onSelectBgColor();
        }
        else if (view.getId() == R.id.ll_gradient)
        {
            onSelectGradientColor();
        }
        else if (view.getId() == R.id.ll_pick_image)
        {
            onSelectBgImage();
        }
        else if (view.getId() == R.id.tv_overlay_color)
        {
            onOverlayColorChange();
        }
        else if (view.getId() == R.id.rl_store)
        {
            onTemplateStore();
        }
        else if (view.getId() == R.id.rl_back)
        {
            // Back only hides the folder pane. Its thumbnails stay until the next folder tap
            // clears them.
            llFolderImages.setVisibility(GONE);
        }
        else if (view.getId() == R.id.rl_head_backgrounds)
        {
            // The header tabs map to indices 0 (backgrounds), 1 (other) and 2 (customize).
            onSelectMenuItem(0);
        }
        else if (view.getId() == R.id.rl_head_other)
        {
            onSelectMenuItem(1);
        }
        else if (view.getId() == R.id.rl_head_customize)
        {
            onSelectMenuItem(2);
        }
    }

    /**
     * A null background leaves the controls unchanged. Setting the overlay progress can fire
     * onChangeOverlayOpacity, but the blur progress does not fire onBlur.
     */
    public void setDetails(Backgrounds background){
        if (background!=null){
            tvOverlayColor.setBackgroundColor(background.getOverlayColor());
            sbOverlayBg.setProgress(background.getOverlayOpacity());
            sbBlur.setProgress(background.getBlurValue());
        }
    }

    public void getSdcardFolders(){
        alBgFolder = new ArrayList<>();
        // The constant is joined to root with no separator added between them.
        File directory = new File(root + Constants.directory_saved_backgrounds);
        File[] files = directory.listFiles();
        // listFiles returns null when the directory is missing or unreadable, and alBgFolder then
        // stays empty.
        if (files!=null){
            for (int i = 0; i < files.length; i++) {
                FolderDetails folderDetails = new FolderDetails();
                // The id is the position in the raw directory listing, so skipped entries leave
                // gaps compared with positions in alBgFolder.
                folderDetails.setId(i);
                folderDetails.setName(files[i].getName());
                File directory1 = new File(root + Constants.directory_saved_backgrounds + File.separator + files[i].getName() + File.separator);
                File[] files1 = directory1.listFiles();
                // Plain files return null from listFiles and are skipped here.
                if (files1 == null) {
                    continue;
                }
                ArrayList<FolderImageDetails> alFolderImageDetails = new ArrayList<>();
                for (int j = 0; j < files1.length; j++) {
                    FolderImageDetails folderImageDetails = new FolderImageDetails();
                    folderImageDetails.setId(j);
                    folderImageDetails.setName(files1[j].getAbsolutePath());
                    alFolderImageDetails.add(folderImageDetails);
                }
                folderDetails.setAlFolderImageDetails(alFolderImageDetails);
                // Folders with no entries are dropped. This keeps the get(0) thumbnail lookup in
                // setTemplatesList valid.
                if (alFolderImageDetails.size()>0){
                    alBgFolder.add(folderDetails);
                }
            }
        }
    }

    /**
     * Every tab is hidden and dimmed first, and then only the chosen one is shown and highlighted.
     * An index outside 0 to 2 leaves all three hidden.
     */
    public void onSelectMenuItem(int index) {
        rlBackgrounds.setVisibility(GONE);
        llOther.setVisibility(GONE);
        rlCustomize.setVisibility(GONE);

        vHeadBackgrounds.setVisibility(GONE);
        vHeadOther.setVisibility(GONE);
        vHeadCustomize.setVisibility(GONE);

        tvHeadBackgrounds.setTextColor(Color.parseColor("#cccccc"));
        tvHeadOther.setTextColor(Color.parseColor("#cccccc"));
        tvHeadCustomize.setTextColor(Color.parseColor("#cccccc"));

        if (index == 0) {
            rlBackgrounds.setVisibility(View.VISIBLE);
            vHeadBackgrounds.setVisibility(View.VISIBLE);
            tvHeadBackgrounds.setTextColor(Color.parseColor("#ffffff"));
        }else if (index == 1){
            llOther.setVisibility(View.VISIBLE);
            vHeadOther.setVisibility(View.VISIBLE);
            tvHeadOther.setTextColor(Color.parseColor("#ffffff"));
        }else if (index == 2){
            rlCustomize.setVisibility(View.VISIBLE);
            vHeadCustomize.setVisibility(View.VISIBLE);
            tvHeadCustomize.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
