/*
 * Runs the quote editor screen: a canvas (flRootView) holding a background, overlay, optional
 * shape, mask and border images, and a stack of movable text and image items kept in alViews with
 * their wrapper views as children of rlMainView. Menu taps in OnClick add items or open one of
 * several editing panels, whose callbacks write each change both into the item's Views record and
 * onto its on-screen view, so the saved data matches the preview. setDisplayLayoutType shows one
 * panel at a time and refreshes it through updateDetails, while onTouch drags and resizes the item
 * named by indexView and stores the final geometry back into its record. The list order of alViews
 * and the child order of rlMainView must stay equal, because view tags, deletion and restacking
 * all use the same positions. Saving either renders the canvas and posts it with the design data
 * as sticky EventBus events before opening SaveActivity, or writes the design to storage in
 * SaveDesignAsync.
 */
package com.ellatix.quotescreator;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.ellatix.quotescreator.adapters.LayersListAdapter;
import com.ellatix.quotescreator.adapters.MenuListListAdapter;
import com.ellatix.quotescreator.classes.Backgrounds;
import com.ellatix.quotescreator.classes.CanvasView;
import com.ellatix.quotescreator.classes.Frame;
import com.ellatix.quotescreator.classes.OnlineDesign;
import com.ellatix.quotescreator.classes.PutBitmap;
import com.ellatix.quotescreator.classes.Quotes;
import com.ellatix.quotescreator.classes.Views;
import com.ellatix.quotescreator.classes.ViewsData;
import com.ellatix.quotescreator.customclass.AddViews;
import com.ellatix.quotescreator.customclass.DuplicateViews;
import com.ellatix.quotescreator.customclass.EmojiList;
import com.ellatix.quotescreator.customclass.GradientColor;
import com.ellatix.quotescreator.customclass.ImagePickerUtility;
import com.ellatix.quotescreator.customclass.LoadingDialog;
import com.ellatix.quotescreator.customclass.ManageBackground;
import com.ellatix.quotescreator.customclass.ManageBorder;
import com.ellatix.quotescreator.customclass.ManageImage;
import com.ellatix.quotescreator.customclass.ManageMask;
import com.ellatix.quotescreator.customclass.ManageShape;
import com.ellatix.quotescreator.customclass.ManageText;
import com.ellatix.quotescreator.customclass.StickerList;
import com.ellatix.quotescreator.interfaces.AdapterItemOnClick;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;
import com.ellatix.quotescreator.utils.SwipeAndDragHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class CreateQuotes extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, ColorPickerDialogListener, AdapterItemOnClick, LayersListAdapter.OnLayerItemClickListener {

    /**
     * Position in alViews of the selected item; set from a touched view's tag, by addViews and
     * duplication, by the layers list, and set to -1 after a deletion. Most panel callbacks index
     * alViews with it without a range check.
     */
    int indexView;


    /**
     * Being static, these flags are read and cleared in onResume to rebuild the background panel
     * or the font list; onCreate resets both so a new editor starts without pending refreshes.
     */
    public static boolean flagRefreshTemplates = false, flagRefreshFonts = false;
    Context mContext;
    ImagePickerUtility mImagePicker;
    /**
     * Shared file for both crop flows: crop requests are started with it, and onActivityResult
     * decodes the cropped result back from it.
     */
    File mFileTemp;
    RecyclerView rvMenuList, rvLayersList;
    RelativeLayout rlManageText, rlMainView, rlManageImage, rlEmojiList, rlTemplatesList, rlOverlay, rlEditQuote, rlCloseEditQuote, rlDoneEditQuote, rlGradientColorView, rlManageShape, rlManageMasks, rlManageBorder, rlScrollLeft, rlScrollRight, rlItems;
    private LinearLayout llRatio, llUpdateDesign;
    ManageText mManageText;
    ManageImage mManageImage;

    /**
     * These three panels stay null until their menu entry is first tapped; OnClick tests for null
     * so each is built only once.
     */
    EmojiList mEmojiList = null;
    StickerList mStickerList = null;
    ManageBackground mTemplatesList = null;
    ManageShape mManageShape;
    ManageMask mManageMask;
    ManageBorder mManageBorder;

    AddViews mAddView;

    GradientColor mGradientColor;

    MenuListListAdapter adapter;
    LayersListAdapter adapterLayers;
    LinearLayoutManager llManager;

    ViewsData mViewsData;

    /**
     * Model of every layer in drawing order; index i matches child i of rlMainView and the tag
     * given to the item's views in setViewIds.
     */
    ArrayList<Views> alViews;

    /**
     * Cached frame bitmaps; enabling a frame again reuses the cached one, and only a new frame
     * name or a loaded design rebuilds it.
     */
    Bitmap bmBorder = null, bmShape = null, bmMask = null;

    Backgrounds mBackgrounds = null;
    Frame mShape = null, mMasks = null, mBorders = null;

    SharedPreferences mPreference;

    ImageView ivBackground, ivShape, ivMasks, ivBorders, ivCloseItems, ivBringToFront;
    private TextView tvSaveQuote;
    private TextView tvRatio;
    FrameLayout flRootView;
    EditText edtQuote;

    /**
     * Last panel key passed to setDisplayLayoutType; saveData reads it so the panel open before
     * saving can be shown again afterwards.
     */
    int displayType = -1;
    /**
     * The deltas hold the offset between the finger and the dragged item's margins; width and
     * height are the display size; mFirst and mLast are the fully visible menu positions used by
     * the scroll arrows.
     */
    int _yDelta, _xDelta, height, width, mFirst, mLast;

    /**
     * Start pointer position and start size of the item while its zoom handle is dragged, recorded
     * at ACTION_DOWN.
     */
    int oldX = 0, oldY = 0;
    int viewW = 0, viewH = 0;
    int back = 0;
    /**
     * Ratio of Constants.saveImageSize to the screen width, so a screen-pixel length times scale
     * gives its size in the saved image; also passed when loading designs and to CanvasView.
     */
    float scale = 0;
    /**
     * Last overlay opacity chosen in the background panel; copied into mBackgrounds before each
     * background rebuild so a new template keeps it.
     */
    int overlayOpacity;
    LoadingDialog mLoading;

    /**
     * Empty for a new design; otherwise the folder of a saved or downloaded design, which decides
     * where init loads from, whether dialogs say update or save, and the name a save writes under.
     */
    private String folder = "";
    /**
     * Current canvas ratio label; getWidthFromRatio, getHeightFromRatio and the ratio popup read
     * it.
     */
    private String ratio = "1:1";
    private InterstitialAd mInterstitialAd;
    /**
     * During one zoom gesture on a fit-centre image, marks that the padding was already taken off
     * viewW and viewH, so it is subtracted only once.
     */
    boolean touch = false;
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * When set to a non-empty name, onResume adopts it as folder and shows the update button, so
     * later saves overwrite that design.
     */
    public static String refreshFolder;
    /**
     * True from onResume until onPause; an interstitial after a non-exit save is shown only while
     * it is true.
     */
    private boolean flagAd = true;
    /**
     * Comes from the "ad" intent extra; when true the interstitial is shown as soon as it has
     * loaded.
     */
    private boolean flagAdOnlineDesign = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before the layout is inflated, so the display size read below
        // is the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_create_quotes);
        if (getIntent().hasExtra("ad")) {
            flagAdOnlineDesign = getIntent().getBooleanExtra("ad", false);
        }
        // The ad is only requested when a network is available; otherwise mInterstitialAd stays
        // null, which onPostExecute checks before showing.
        if (Functions.isNetworkAvailable(CreateQuotes.this)) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_ad_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (flagAdOnlineDesign) {
                        mInterstitialAd.show();
                    }
                }
            });
        }
        mContext = CreateQuotes.this;

        mLoading = new LoadingDialog(mContext);

        // The static refresh state outlives earlier instances of this screen, so it is cleared at
        // every start.
        flagRefreshTemplates = false;
        flagRefreshFonts = false;
        refreshFolder = "";

        alViews = new ArrayList<>();

        mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);//SharedPreferences for color picker

        // The picker starts image picks and crops for this activity; results come back through
        // onActivityResult, where mImagePicker decodes picked images.
        mImagePicker = new ImagePickerUtility(CreateQuotes.this, getString(R.string.pick_image), 800);
        try {
            // The temp file lives on external storage when it is mounted, otherwise in the app's
            // files directory; if creating it throws, mFileTemp stays null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            } else {
                mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Screen width is the base size of the canvas; for example a 1080-pixel-wide screen gives
        // a 1080×1080 canvas at ratio 1:1.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        scale = (float) Constants.saveImageSize / (float) width;

        //initialize layout views
        rvMenuList = (RecyclerView) findViewById(R.id.rvMenuList);
        rvLayersList = (RecyclerView) findViewById(R.id.rv_layers_list);
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        ivShape = (ImageView) findViewById(R.id.iv_shapes);
        ivMasks = (ImageView) findViewById(R.id.iv_masks);
        ivBorders = (ImageView) findViewById(R.id.iv_borders);
        ivBringToFront = (ImageView) findViewById(R.id.iv_bring_to_front);
        ivCloseItems = (ImageView) findViewById(R.id.iv_close_items);
        rlItems = (RelativeLayout) findViewById(R.id.rl_items);
        rlMainView = (RelativeLayout) findViewById(R.id.rl_main_view);
        rlManageText = (RelativeLayout) findViewById(R.id.rl_manage_text);
        rlManageImage = (RelativeLayout) findViewById(R.id.rl_manage_image);
        rlEmojiList = (RelativeLayout) findViewById(R.id.rl_emoji_list);
        rlTemplatesList = (RelativeLayout) findViewById(R.id.rl_templates_list);
        rlOverlay = (RelativeLayout) findViewById(R.id.rl_overlay);
        rlEditQuote = (RelativeLayout) findViewById(R.id.rl_edit_quote);
        rlCloseEditQuote = (RelativeLayout) findViewById(R.id.rl_close_edit_quote);
        rlDoneEditQuote = (RelativeLayout) findViewById(R.id.rl_done_edit_quote);
        rlGradientColorView = (RelativeLayout) findViewById(R.id.rl_gradient_color_view);
        rlManageShape = (RelativeLayout) findViewById(R.id.rl_manage_shape);
        rlManageMasks = (RelativeLayout) findViewById(R.id.rl_manage_masks);
        rlManageBorder = (RelativeLayout) findViewById(R.id.rl_manage_borders);
        rlScrollLeft = (RelativeLayout) findViewById(R.id.rlScrollLeft);
        rlScrollRight = (RelativeLayout) findViewById(R.id.rlScrollRight);
        llUpdateDesign = (LinearLayout) findViewById(R.id.ll_update_design);
        flRootView = (FrameLayout) findViewById(R.id.fl_root_view);
        edtQuote = (EditText) findViewById(R.id.edt_quote);
        tvSaveQuote = (TextView) findViewById(R.id.tv_save_quote);
        tvRatio = findViewById(R.id.tv_ratio);
        llRatio = findViewById(R.id.ll_ratio);

        // The canvas starts square, width by width, matching the default ratio "1:1".
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flRootView.setLayoutParams(params);

        llManager = new LinearLayoutManager(CreateQuotes.this, LinearLayoutManager.HORIZONTAL, false);
        rvMenuList.setLayoutManager(llManager);
        rvMenuList.setItemAnimator(new DefaultItemAnimator());
        // Titles and icons are parallel lists; a tapped position is reported to OnClick, whose
        // positions 3, 4 and 5 are also the indexes marked active by setShape, setMasks and
        // setBorder.
        ArrayList<String> alMenuTitle = new ArrayList<String>(Arrays.asList(Constants.alMenuTitle(mContext)));
        ArrayList<Integer> alIcons = new ArrayList<Integer>();
        for (int icon : Constants.alMenuIcon) {
            alIcons.add(icon);
        }
        adapter = new MenuListListAdapter(CreateQuotes.this, alMenuTitle, alIcons);
        rvMenuList.setAdapter(adapter);
        adapter.setClickListener(this);

        rlMainView.setOnClickListener(this);
        tvSaveQuote.setOnClickListener(this);
        rlCloseEditQuote.setOnClickListener(this);
        rlDoneEditQuote.setOnClickListener(this);
        llUpdateDesign.setOnClickListener(this);
        rlScrollLeft.setOnClickListener(this);
        rlScrollRight.setOnClickListener(this);
        ivCloseItems.setOnClickListener(this);
        ivBringToFront.setOnClickListener(this);

        // Keeps the first and last fully visible menu positions current so the left and right
        // arrows in onClick can step one item past them.
        rvMenuList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager) rvMenuList.getLayoutManager();
                mLast = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                mFirst = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        });
        // The folder extra is read before init, because init branches on whether folder is empty.
        if (getIntent().hasExtra("folder")) {
            folder = getIntent().getStringExtra("folder");
        }
        llRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(CreateQuotes.this, llRatio);
                popup.getMenuInflater().inflate(R.menu.menu_ratio, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each choice sets the canvas size from the screen width; with width 1080:
                        // 1:1 gives 1080×1080, 3:4 gives 1020×1360, 4:3 gives 1080×810, 4:5 gives
                        // 1020×1275 and 1.91:1 gives 1080×565.
                        int w = 0, h = 0;
                        if (R.id.action_ratio_1 == item.getItemId()) {
                            ratio = "1:1";
                            w = width;
                            h = width;
                        } else if (R.id.action_ratio_2 == item.getItemId()) {
                            ratio = "3:4";
                            w = width - 60;
                            h = w * 4 / 3;
                        } else if (R.id.action_ratio_3 == item.getItemId()) {
                            ratio = "4:3";
                            w = width;
                            h = width * 3 / 4;
                        } else if (R.id.action_ratio_4 == item.getItemId()) {
                            ratio = "4:5";
                            w = width - 60;
                            h = w * 5 / 4;
                        } else if (R.id.action_ratio_5 == item.getItemId()) {
                            ratio = "1.91:1";
                            w = width;
                            h = (int) (w / 1.91);
                        }

                        tvRatio.setText(ratio);
                        // The ratio is also stored on mBackgrounds, because saving and the
                        // background crop read it from there rather than from the field.
                        mBackgrounds.setRatio(ratio);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        flRootView.setLayoutParams(params);
                        return true;
                    }
                });
                popup.show();
            }
        });

        // init runs last, after all views are found and folder is known.
        init();
    }

    public void init() {

        // A new design starts from default background, shape, mask and border objects; the load
        // branch below replaces them with the saved ones.
        mAddView = new AddViews();

        mBackgrounds = new Backgrounds();
        mBackgrounds.init(ratio, width);//Set default background

        ivBackground.setBackgroundColor(Color.parseColor("#ffffff"));
        // Set default frames
        mShape = new Frame();
        mShape.initShape(scale);

        mMasks = new Frame();
        mMasks.initMaskBorder();

        mBorders = new Frame();
        mBorders.initMaskBorder();

        // Every callback of the text panel edits alViews.get(indexView), changing the model and
        // its TextView together so a save reproduces what is shown.
        mManageText = new ManageText(mContext, null, null) {
            @Override
            public void onTextSizeChange(int maxsize) {
                // Only the size slider and opacity callbacks check that indexView is inside the
                // list.
                if (indexView < alViews.size()) {
                    alViews.get(indexView).setTextsize(maxsize);
                    alViews.get(indexView).getTv().setTextSize(alViews.get(indexView).getTextsize());
                }
            }

            @Override
            public void onTextSizeDecrease() {
                // The step buttons keep text size between 4 and 200, moving by 1 each press.
                if (alViews.get(indexView).getTextsize() > 4) {
                    alViews.get(indexView).setTextsize(alViews.get(indexView).getTextsize() - 1);
                    alViews.get(indexView).getTv().setTextSize(alViews.get(indexView).getTextsize());
                }
            }

            @Override
            public void onTextSizeIncrease() {
                if (alViews.get(indexView).getTextsize() < 200) {
                    alViews.get(indexView).setTextsize(alViews.get(indexView).getTextsize() + 1);
                    alViews.get(indexView).getTv().setTextSize(alViews.get(indexView).getTextsize());
                }
            }

            // Rotation is applied to the whole wrapper, so handles rotate with the text, and
            // stored so it is saved.
            @Override
            public void onRotate(int rotation) {
                alViews.get(indexView).getRl().setRotation(rotation);
                alViews.get(indexView).setRlrotation(rotation);
            }

            @Override
            public void onOpacityChange(int opacity) {
                if (indexView < alViews.size()) {
                    alViews.get(indexView).setOpacity(opacity);
                    alViews.get(indexView).getTv().setAlpha(opacity / 100f);
                }
            }

            // The value is extra spacing added per line, with a multiplier of 1.
            @Override
            public void onLineSpaceChange(int space) {
                alViews.get(indexView).getTv().setLineSpacing(space, 1f);
                alViews.get(indexView).setTextlinespace(space);
            }

            // Style type 0 marks a font chosen by index from the bundled list; type 1, set in the
            // next callback, marks a font file given by path.
            @Override
            public void onFontChange(Typeface typeface, int fontIndex) {
                alViews.get(indexView).setTextstyletype(0);
                alViews.get(indexView).setTextstyleindex(fontIndex);
                alViews.get(indexView).setTextstyle(typeface);
                alViews.get(indexView).getTv().setTypeface(typeface);
            }

            @Override
            public void onSelectSdcardFont(Typeface typeface, String fontPath) {
                alViews.get(indexView).setTextstyletype(1);//1 sdcard path+name
                alViews.get(indexView).setTextstylepath(fontPath);//1 sdcard path+name
                alViews.get(indexView).setTextstyle(typeface);
                alViews.get(indexView).getTv().setTypeface(typeface);
            }

            @Override
            public void onColorChange(int color) {
                alViews.get(indexView).setTextcolor(color);
                alViews.get(indexView).getTv().setTextColor(color);
            }

            // Colour dialogs carry an id that onColorSelected uses to route the result; here 0
            // sets text colour, 3 highlight, 5 stroke and 6 shadow.
            @Override
            public void onCustomColorChange() {
                openColorPicker(0);
            }

            @Override
            public void onAlignChange(int alignment) {
                alViews.get(indexView).setGravity(alignment);
                alViews.get(indexView).getTv().setGravity(alignment);
            }

            // Underline is toggled by setting or masking out only the underline paint flag,
            // leaving the other paint flags as they are.
            @Override
            public void onUnderline() {
                if (alViews.get(indexView).isTextunderline()) {
                    alViews.get(indexView).setTextunderline(false);
                    alViews.get(indexView).getTv().setPaintFlags(alViews.get(indexView).getTv().getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                } else {
                    alViews.get(indexView).setTextunderline(true);
                    alViews.get(indexView).getTv().setPaintFlags(alViews.get(indexView).getTv().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }

            // Highlight draws the stored highlight colour behind the text; turning it off sets
            // colour 0, which is fully transparent.
            @Override
            public void isHighlight(boolean isHighlight) {
                alViews.get(indexView).setHighlight(isHighlight);
                if (isHighlight)
                    alViews.get(indexView).getTv().setBackgroundColor(alViews.get(indexView).getTextHighlightColor());
                else
                    alViews.get(indexView).getTv().setBackgroundColor(0);
                updateDetails(0);
            }

            @Override
            public void onHighlightColorChange() {
                openColorPicker(3);
            }

            // The stored stroke colour and width are applied only when stroke is turned on;
            // turning it off leaves them stored for next time.
            @Override
            public void isStroke(boolean isStroke) {
                alViews.get(indexView).setStroke(isStroke);
                if (isStroke) {
                    alViews.get(indexView).getTv().setStrokeColor(alViews.get(indexView).getStrokeColor());
                    alViews.get(indexView).getTv().setStrokeWidth(alViews.get(indexView).getStrokeWidth());
                    alViews.get(indexView).getTv().setStroke(isStroke);
                    alViews.get(indexView).getTv().invalidate();
                } else {
                    alViews.get(indexView).getTv().setStroke(isStroke);
                    alViews.get(indexView).getTv().invalidate();
                }
                updateDetails(0);
            }

            @Override
            public void onStrokeColorChange() {
                openColorPicker(5);
            }

            @Override
            public void onStrokeThicknessChange(int radius) {
                alViews.get(indexView).setStrokeWidth(radius);
                alViews.get(indexView).getTv().setStrokeWidth(alViews.get(indexView).getStrokeWidth());
                alViews.get(indexView).getTv().invalidate();
            }

            // As with stroke, the stored shadow size and colour are reapplied each time shadow is
            // enabled.
            @Override
            public void isShadow(boolean isShadow) {
                alViews.get(indexView).setShadow(isShadow);
                if (isShadow) {
                    alViews.get(indexView).getTv().setShadow(isShadow);
                    alViews.get(indexView).getTv().setShadowWidth((int) alViews.get(indexView).getShadowSize());
                    alViews.get(indexView).getTv().setShadowColor(alViews.get(indexView).getShadowColor());
                } else
                    alViews.get(indexView).getTv().setShadow(false);
                alViews.get(indexView).getTv().invalidate();
                updateDetails(0);
            }

            @Override
            public void onShadowColorChange() {
                openColorPicker(6);
            }

            @Override
            public void onShadowRadius(int radius) {
                alViews.get(indexView).setShadowSize(radius);
                alViews.get(indexView).getTv().setShadowWidth(radius);
                alViews.get(indexView).getTv().invalidate();
            }

            @Override
            public void onShadowX(int radius) {
                alViews.get(indexView).setShadowX(radius);
                alViews.get(indexView).getTv().setShadowX(radius);
                alViews.get(indexView).getTv().invalidate();
            }

            @Override
            public void onShadowY(int radius) {
                alViews.get(indexView).setShadowY(radius);
                alViews.get(indexView).getTv().setShadowY(radius);
                alViews.get(indexView).getTv().invalidate();
            }

            // The arrow buttons move the item 5 pixels per press, unless it is locked; the model
            // coordinate is updated first and then applied to the view.
            @Override
            public void onMoveLeft() {
                if (!alViews.get(indexView).isLocked()) {
                    alViews.get(indexView).setRlx(alViews.get(indexView).getRlx() - 5);
                    alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
                }
            }

            @Override
            public void onMoveTop() {
                if (!alViews.get(indexView).isLocked()) {
                    alViews.get(indexView).setRly(alViews.get(indexView).getRly() - 5);
                    alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
                }
            }

            @Override
            public void onMoveRight() {
                if (!alViews.get(indexView).isLocked()) {
                    alViews.get(indexView).setRlx(alViews.get(indexView).getRlx() + 5);
                    alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
                }
            }

            @Override
            public void onMoveBottom() {
                if (!alViews.get(indexView).isLocked()) {
                    alViews.get(indexView).setRly(alViews.get(indexView).getRly() + 5);
                    alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
                }
            }

            // Centres by canvas width: with canvas 1080 and an item 400 wide, left = 540 - 200 =
            // 340. The text panel uses the measured width, the image panel the stored width.
            @Override
            public void onAlignCenterHorizontal() {
                if (!alViews.get(indexView).isLocked()) {

                    int left = (getWidthFromRatio() / 2) - (alViews.get(indexView).getRl().getMeasuredWidth() / 2);
                    alViews.get(indexView).setRlx(left);
                    alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
                }
            }

            // Vertical centring uses the canvas height for the current ratio and the item's stored
            // height, e.g. (1360 / 2) - (300 / 2) = 530 at 3:4.
            @Override
            public void onAlignCenterVertical() {
                if (!alViews.get(indexView).isLocked()) {
                    int top = (getHeightFromRatio() / 2) - (alViews.get(indexView).getRlheight() / 2);
                    alViews.get(indexView).setRly(top);
                    alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
                }
            }

            // The copy is appended to both the list and the container, so it is drawn on top and
            // becomes the selection; setViewIds then tags and wires it like other items.
            @Override
            public void onDuplicateLayer() {
                Views v = new DuplicateViews().add(mContext, alViews.get(indexView));
                alViews.add(v);
                indexView = alViews.size() - 1;
                rlMainView.addView(v.getRl());
                setViewIds();
                refreshViews(indexView);
                setDisplayLayoutType(v.getType());
            }

            @Override
            public void onAllCaps() {
                if (alViews.get(indexView).isAllcaps()) {
                    alViews.get(indexView).setAllcaps(false);
                    alViews.get(indexView).getTv().setAllCaps(false);
                } else {
                    alViews.get(indexView).setAllcaps(true);
                    alViews.get(indexView).getTv().setAllCaps(true);
                }
                alViews.get(indexView).getTv().invalidate();
            }

            // Closing the panel also deselects every item through DISPLAY_NONE.
            @Override
            public void onCloseTextView() {
                setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
            }
        };
        rlManageText.addView(mManageText);

        // Callbacks of the image panel follow the same pattern for image items, with moves,
        // centring and rotation matching the text panel.
        mManageImage = new ManageImage(mContext, null, null) {
            @Override
            public void onMoveLeft() {
                if (!alViews.get(indexView).isLocked()) {
                    alViews.get(indexView).setRlx(alViews.get(indexView).getRlx() - 5);
                    alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
                }
            }

            @Override
            public void onMoveTop() {
                if (!alViews.get(indexView).isLocked()) {
                    alViews.get(indexView).setRly(alViews.get(indexView).getRly() - 5);
                    alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
                }
            }

            @Override
            public void onMoveRight() {
                if (!alViews.get(indexView).isLocked()) {
                    alViews.get(indexView).setRlx(alViews.get(indexView).getRlx() + 5);
                    alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
                }
            }

            @Override
            public void onMoveBottom() {
                if (!alViews.get(indexView).isLocked()) {
                    alViews.get(indexView).setRly(alViews.get(indexView).getRly() + 5);
                    alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
                }
            }

            @Override
            public void onAlignCenterHorizontal() {
                if (!alViews.get(indexView).isLocked()) {
                    int left = (getWidthFromRatio() / 2) - (alViews.get(indexView).getRlwidth() / 2);
                    alViews.get(indexView).setRlx(left);
                    alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
                }
            }

            @Override
            public void onAlignCenterVertical() {
                if (!alViews.get(indexView).isLocked()) {
                    int top = (getHeightFromRatio() / 2) - (alViews.get(indexView).getRlheight() / 2);
                    alViews.get(indexView).setRly(top);
                    alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
                }
            }

            @Override
            public void onRotate(int rotation) {
                alViews.get(indexView).getRl().setRotation(rotation);
                alViews.get(indexView).setRlrotation(rotation);
            }

            // Opacity is applied to the ImageView only, not to the wrapper with its handles.
            @Override
            public void onOpacityChange(int progress) {
                alViews.get(indexView).setOpacity(progress);
                alViews.get(indexView).getIv().setAlpha(progress / 100f);
            }

            // After a 90-degree turn the stored height takes w and the stored width takes h, and
            // the panel supplies the new layout parameters and the turned bitmap.
            @Override
            public void onRotat90s(int w, int h, RelativeLayout.LayoutParams rlparam, Bitmap bitmap) {
                alViews.get(indexView).setRlheight(w);
                alViews.get(indexView).setRlwidth(h);
                alViews.get(indexView).getRl().setLayoutParams(rlparam);
                alViews.get(indexView).getIv().setImageBitmap(bitmap);
            }

            @Override
            public void onCloseImageView() {
                rlManageImage.setVisibility(View.GONE);
                setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
            }

            @Override
            public void onFlip(Bitmap bitmap) {
                alViews.get(indexView).getIv().setImageBitmap(bitmap);
            }

            // The bitmap to crop is posted as a sticky event before the crop starts; with
            // "maintain ratio" on, the bitmap's own size is passed as the aspect, otherwise 0 by
            // 0. The result returns as REQUEST_CODE_CROP_IMAGE.
            @Override
            public void onCropBitmap(Bitmap bCrop) {
                PutBitmap putBitmap = new PutBitmap();
                putBitmap.setmBitmap(bCrop);
                EventBus.getDefault().postSticky(putBitmap);

                int bX = 0, bY = 0;
                if (alViews.get(indexView).isMaintainRatio()) {
                    bX = bCrop.getWidth();
                    bY = bCrop.getHeight();
                }
                mImagePicker.startCropImage(mFileTemp, bX, bY);
            }

            @Override
            public void onColorFilter() {
                openColorPicker(4);
            }

            // When checked, the box is refitted to the bitmap's aspect via
            // Functions.getWidthHeightFromRatio and the image is fit-centred; when unchecked, the
            // image stretches to fill the box.
            @Override
            public void checkedChangeResize(boolean isChecked) {
                if (isChecked) {
                    alViews.get(indexView).getIv().setScaleType(ImageView.ScaleType.FIT_CENTER);
                    int[] dimens = Functions.getWidthHeightFromRatio(alViews.get(indexView).getRlwidth(), alViews.get(indexView).getRlheight(), alViews.get(indexView).getImagebitmap().getWidth(), alViews.get(indexView).getImagebitmap().getHeight());
                    alViews.get(indexView).setRlwidth(dimens[0]);
                    alViews.get(indexView).setRlheight(dimens[1]);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alViews.get(indexView).getRl().getLayoutParams();
                    layoutParams.width = alViews.get(indexView).getRlwidth();
                    layoutParams.height = alViews.get(indexView).getRlheight();
                    alViews.get(indexView).getRl().setLayoutParams(layoutParams);
                    alViews.get(indexView).setMaintainRatio(true);
                } else {
                    alViews.get(indexView).getIv().setScaleType(ImageView.ScaleType.FIT_XY);
                    alViews.get(indexView).setMaintainRatio(false);
                }
            }
        };
        rlManageImage.addView(mManageImage);
        //called when opening a saved or downloaded design
        if (!folder.equals("")) {
            // Online designs and saved designs are read from different storage folders, both as
            // quotedata.json; only saved designs show the update button.
            File file = null;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("online_quote")) {
                OnlineDesign onlineQuote = bundle.getParcelable("online_quote");
                if (onlineQuote != null) {
                    String imageFile = Environment.getExternalStorageDirectory().toString() + Constants.directory_online_designs + folder + "/quotedata.json";
                    file = new File(imageFile);
                }
            } else {
                String imageFile = Environment.getExternalStorageDirectory().toString() + Constants.directory_saved_quotes + folder + "/quotedata.json";
                file = new File(imageFile);
                llUpdateDesign.setVisibility(View.VISIBLE);
            }
            // The JSON is parsed into model objects with scale applied; if the online branch found
            // a null design, file stays null here.
            ViewsData mViewData = Functions.loadSavedDesignData(mContext, Functions.readJsonFromSdcard(file.getAbsolutePath()), scale);
            //reset and assign all details in these objects to create new bitmap when go to the SaveActivity
            alViews = new ArrayList<>();
            alViews.addAll(mViewData.getAlViews());

            mBackgrounds = new Backgrounds();
            mBackgrounds = mViewData.getmBackground();

            mShape = new Frame();
            mShape = mViewData.getmShape();

            mMasks = new Frame();
            mMasks = mViewData.getmMask();

            mBorders = new Frame();
            mBorders = mViewData.getmBorder();

            // The saved ratio replaces the default so the canvas and later saves use it.
            tvRatio.setText(mBackgrounds.getRatio());
            ratio = mBackgrounds.getRatio();

            mViewsData = new ViewsData();
            // setSavedDesignData builds the on-screen views from the loaded models and returns the
            // data used in the second pass below.
            mViewsData = Functions.setSavedDesignData(mContext, rlMainView, ivBackground, rlOverlay, mBackgrounds, mShape, mMasks, mBorders, alViews, width);

            // Portrait ratios 3:4 and 4:5 use width - 60 with 30-pixel side margins; the others
            // use the full screen width, as in the ratio popup.
            if ("1:1".equals(ratio)) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                flRootView.setLayoutParams(params);
            } else if ("3:4".equals(ratio)) {
                int w = width - 60;
                int h = w * 4 / 3;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.setMargins(30, 0, 30, 0);
                flRootView.setLayoutParams(params);
            } else if ("4:3".equals(ratio)) {
                int w = width;
                int h = w * 3 / 4;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                flRootView.setLayoutParams(params);
            } else if ("4:5".equals(ratio)) {
                int w = width - 60;
                int h = w * 5 / 4;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.setMargins(30, 0, 30, 0);
                flRootView.setLayoutParams(params);
            } else if ("1.91:1".equals(ratio)) {
                int w = width ;
                int h = (int) (w / 1.91);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                flRootView.setLayoutParams(params);
            }

            //assign padding in view on specific screen device
            int[] dimens = {mBackgrounds.getScreenw(), 0};
            // widthQuote is the full screen width for every ratio, and dimens is the saved screen
            // width with its height for the same ratio; paddings are scaled by their quotient.
            int widthQuote = width;
            int heightQuote = 0;
            if ("1:1".equals(mBackgrounds.getRatio())) {
                heightQuote = widthQuote;
                dimens[1] = dimens[0];
            } else if ("3:4".equals(mBackgrounds.getRatio())) {
                heightQuote = widthQuote * 4 / 3;

                dimens[1] = dimens[0] * 4 / 3;
            } else if ("4:3".equals(mBackgrounds.getRatio())) {
                heightQuote = widthQuote * 3 / 4;

                dimens[1] = dimens[0] * 3 / 4;
            } else if ("4:5".equals(mBackgrounds.getRatio())) {
                heightQuote = widthQuote * 5 / 4;

                dimens[1] = dimens[0] * 5 / 4;
            } else if ("1.91:1".equals(mBackgrounds.getRatio())) {
                heightQuote = (int) (widthQuote / 1.91);

                dimens[1] = (int) (dimens[0] / 1.91);
            }

            //set the padding of these objects according to the current device screen
            if (dimens[0] != 0) {
                mShape.setPaddingLeft((mShape.getPadding() * widthQuote / dimens[0]));
                mShape.setPaddingRight((mShape.getPadding() * widthQuote / dimens[0]));
                mShape.setPaddingTop((mShape.getPadding() * heightQuote / dimens[1]));
                mShape.setPaddingBottom((mShape.getPadding() * heightQuote / dimens[1]));

                mMasks.setPaddingLeft((mMasks.getPadding() * widthQuote / dimens[0]));
                mMasks.setPaddingRight((mMasks.getPadding() * widthQuote / dimens[0]));
                mMasks.setPaddingTop((mMasks.getPadding() * heightQuote / dimens[1]));
                mMasks.setPaddingBottom((mMasks.getPadding() * heightQuote / dimens[1]));

                mBorders.setPaddingLeft((mBorders.getPadding() * widthQuote / dimens[0]));
                mBorders.setPaddingRight((mBorders.getPadding() * widthQuote / dimens[0]));
                mBorders.setPaddingTop((mBorders.getPadding() * heightQuote / dimens[1]));
                mBorders.setPaddingBottom((mBorders.getPadding() * heightQuote / dimens[1]));
            } else {
                // With no saved screen width, paddings are copied unscaled, which also keeps the
                // divisions above from dividing by zero.
                mShape.setPaddingLeft((mShape.getPadding()));
                mShape.setPaddingRight((mShape.getPadding()));
                mShape.setPaddingTop((mShape.getPadding()));
                mShape.setPaddingBottom((mShape.getPadding()));

                mMasks.setPaddingLeft((mMasks.getPadding()));
                mMasks.setPaddingRight((mMasks.getPadding()));
                mMasks.setPaddingTop((mMasks.getPadding()));
                mMasks.setPaddingBottom((mMasks.getPadding()));

                mBorders.setPaddingLeft((mBorders.getPadding()));
                mBorders.setPaddingRight((mBorders.getPadding()));
                mBorders.setPaddingTop((mBorders.getPadding()));
                mBorders.setPaddingBottom((mBorders.getPadding()));
            }


            //reset list and another data
            alViews = new ArrayList<>();
            // The second pass takes the lists from mViewsData, which now describe the views placed
            // in rlMainView.
            alViews.addAll(mViewsData.getAlViews());

            mBackgrounds = new Backgrounds();
            mBackgrounds = mViewsData.getmBackground();

            // Each frame is rebuilt only when the loaded frame is enabled; the enabled check reads
            // the first-pass object before it is replaced.
            if (mShape.isEnable()) {
                mShape = new Frame();
                mShape = mViewsData.getmShape();

                bmShape = Functions.getShapeBitmap(mContext, mShape);
                setShape(true);
            }

            if (mMasks.isEnable()) {
                mMasks = new Frame();
                mMasks = mViewsData.getmMask();

                bmMask = Functions.getMaskBitmap(mContext, mMasks);
                setMasks(true);
            }

            if (mBorders.isEnable()) {
                mBorders = new Frame();
                mBorders = mViewsData.getmBorder();
                bmBorder = Functions.getBorderBitmap(mContext, mBorders);
                setBorder(true);
            }

            // Wiring touch listeners and tags comes after all loaded views are in place; nothing
            // is selected at first.
            setViewIds();
            setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
        } else {
            //set the posted quote as a text view
            if (EventBus.getDefault().getStickyEvent(Quotes.class) != null) {
                addViews(0, null);
                if (alViews.size() > 0) {
                    alViews.get(indexView).setText(EventBus.getDefault().getStickyEvent(Quotes.class).getQuotes() + "\n\n-" + EventBus.getDefault().getStickyEvent(Quotes.class).getAuthor());
                    alViews.get(indexView).getTv().setText(EventBus.getDefault().getStickyEvent(Quotes.class).getQuotes() + "\n\n-" + EventBus.getDefault().getStickyEvent(Quotes.class).getAuthor());

                    Random random = new Random();
                    // A random bundled font is chosen: index 0 and 1 map to the system default and
                    // bold faces, other indexes load from the assets fonts folder.
                    int index = random.nextInt(Constants.alFonts.length);
                    alViews.get(indexView).setTextstyleindex(index);
                    Typeface typeface = null;
                    if (index == 0) {
                        typeface = Typeface.DEFAULT;
                    } else if (index == 1) {
                        typeface = Typeface.DEFAULT_BOLD;
                    } else {
                        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + Constants.alFonts[index]);
                    }
                    alViews.get(indexView).setTextstyle(typeface);
                    alViews.get(indexView).getTv().setTypeface(typeface);

                    alViews.get(indexView).setGravity(Gravity.CENTER_HORIZONTAL);
                    alViews.get(indexView).getTv().setGravity(Gravity.CENTER_HORIZONTAL);

                    // One random index picks both the text colour and the background template, so
                    // each template gets its paired colour; template type 1 with that index
                    // records the choice for saving.
                    int indexcolor = random.nextInt(Constants.alBackgrounds.length);
                    alViews.get(indexView).setTextcolor(Color.parseColor(Constants.alBackgroundsColors[indexcolor]));
                    alViews.get(indexView).getTv().setTextColor(Color.parseColor(Constants.alBackgroundsColors[indexcolor]));

                    Bitmap backgrondBitmap = Functions.getBitmapFromAsset(mContext, "templates/" + Constants.alBackgrounds[indexcolor]);

                    mBackgrounds.setTemplatetype(1);
                    mBackgrounds.setTemplateIndex(indexcolor);
                    ivBackground.setImageBitmap(backgrondBitmap);
                    //center the view on layout preview
                    alViews.get(indexView).getRl().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                alViews.get(indexView).getRl().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                alViews.get(indexView).getRl().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            int w = alViews.get(indexView).getRl().getMeasuredWidth();
                            int h = alViews.get(indexView).getRl().getMeasuredHeight();
                            // Centring uses width for both axes because a new design starts at the
                            // square 1:1 canvas.
                            int left = (width / 2) - (w / 2);
                            alViews.get(indexView).setRlx(left);
                            alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
                            int top = (width / 2) - (h / 2);
                            alViews.get(indexView).setRly(top);
                            alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
                        }
                    });
                }
            }
        }
    }

    /**
     * The dialog id is the caller's index, which onColorSelected uses to route the result; it
     * opens on the last chosen colour kept in preferences, or #302e2f if none.
     */
    private void openColorPicker(int index) {
        ColorPickerDialog.newBuilder().setDialogId(index).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show(CreateQuotes.this);
    }

    /**
     * Rebuilds the background panel from scratch; removing old children first keeps a single
     * panel, and onResume calls this again when templates were refreshed.
     */
    public void manageBackgrounds() {
        rlTemplatesList.removeAllViews();
        mTemplatesList = new ManageBackground(mContext, null) {
            @Override
            public void onSelectTemplate(int index) {
                // Template types as set in this file: 0 plain colour, 1 bundled template by index,
                // 2 cropped image, 3 template file by path, 4 gradient; Functions.setBackgrond
                // draws from these fields.
                mBackgrounds.setOverlayOpacity(overlayOpacity);
                mBackgrounds.setTemplatetype(1);
                mBackgrounds.setTemplateIndex(index);
                Bitmap backgrondBitmap = Functions.setBackgrond(mContext, mBackgrounds);
                ivBackground.setImageBitmap(backgrondBitmap);
            }

            @Override
            public void onSelectSdcardTemplate(String path) {
                mBackgrounds.setOverlayOpacity(overlayOpacity);
                mBackgrounds.setTemplatetype(3);
                mBackgrounds.setTemplatePath(path);
                Bitmap backgrondBitmap = Functions.setBackgrond(mContext, mBackgrounds);
                ivBackground.setImageBitmap(backgrondBitmap);
            }

            @Override
            public void onSelectBgColor() {
                openColorPicker(1);
            }

            @Override
            public void onSelectGradientColor() {
                manageGradient();
            }

            @Override
            public void onChangeOverlayOpacity(int opacity) {
                overlayOpacity = opacity;
                mBackgrounds.setOverlayOpacity(opacity);
                rlOverlay.setAlpha(opacity / 100f);
            }

            @Override
            public void onSelectBgImage() {
                // The picked image returns under REQUEST_CODE_BACKGROUND_IMAGE and is then sent to
                // cropping before it becomes the background.
                mImagePicker.pickImage(Constants.REQUEST_CODE_BACKGROUND_IMAGE);
            }

            @Override
            public void onOverlayColorChange() {
                openColorPicker(2);
            }

            @Override
            public void onBlur(boolean enable, int blurValue) {
                mBackgrounds.setBlur(enable);
                mBackgrounds.setBlurValue(blurValue);

                // The old image is cleared before the blurred or unblurred background is drawn
                // again.
                ivBackground.setImageDrawable(null);
                Bitmap backgrondBitmap = Functions.setBackgrond(mContext, mBackgrounds);
                ivBackground.setImageBitmap(backgrondBitmap);
            }

            @Override
            public void onTemplateStore() {
                // The store screen can set flagRefreshTemplates, which onResume checks to rebuild
                // this panel.
                Intent intent = new Intent(mContext, TemplatesCategoryActivity.class);
                startActivity(intent);
            }

            @Override
            public void onClose() {
                rlTemplatesList.setVisibility(View.GONE);
            }
        };
        rlTemplatesList.addView(mTemplatesList);
        mTemplatesList.setDetails(mBackgrounds);//to set quote data on mTemplatesList class
    }

    public void manageShape() {
        rlManageShape.removeAllViews();
        // The panel is sized to a quarter of the output width, (width × scale) / 4 in saved-image
        // pixels.
        mManageShape = new ManageShape(mContext, null, (int) (width * scale) / 4) {
            @Override
            public void onCloseImageView() {
                setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
            }

            // Enabling builds the shape bitmap only the first time; later toggles reuse bmShape
            // and only refresh visibility, tint, opacity and padding through setShape(false).
            @Override
            public void isShape(boolean isShape) {
                mShape.setEnable(isShape);
                if (isShape) {
                    if (bmShape == null) {
                        bmShape = Functions.getShapeBitmap(mContext, mShape);
                        setShape(true);
                    } else {
                        setShape(false);
                    }
                } else {
                    setShape(false);
                }
            }

            // Choosing a shape enables it and rebuilds its bitmap, so setShape(true) puts the new
            // bitmap on screen.
            @Override
            public void onShapeChange(String shapeName) {
                mShape.setEnable(true);
                if (mShape.isEnable()) {
                    mShape.setName(shapeName);
                    bmShape = Functions.getShapeBitmap(mContext, mShape);
                    setShape(true);
                }
            }

            // Opacity and padding changes are ignored while the shape is disabled.
            @Override
            public void onOpacityChange(int opacity) {
                if (mShape.isEnable()) {
                    mShape.setOpacity(opacity);
                    setShape(false);
                }
            }

            @Override
            public void onPaddingChange(int padding) {
                if (mShape.isEnable()) {
                    mShape.setPadding(padding);
                    setShape(false);
                }
            }

            @Override
            public void onColorChange() {
                if (mShape.isEnable()) {
                    openColorPicker(8);
                }
            }
        };
        rlManageShape.addView(mManageShape);
        mManageShape.setDetails(mShape);
    }

    public void manageBorder() {
        rlManageBorder.removeAllViews();
        mManageBorder = new ManageBorder(mContext, null, (int) (width * scale) / 4) {
            @Override
            public void onCloseImageView() {
                setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
            }

            // Border toggling follows the shape logic: the bitmap is built once and then reused
            // while only tint, opacity and padding change.
            @Override
            public void isBorder(boolean isBorder) {
                mBorders.setEnable(isBorder);
                if (isBorder) {
                    if (bmBorder == null) {
                        bmBorder = Functions.getBorderBitmap(mContext, mBorders);
                        setBorder(true);
                    } else {
                        setBorder(false);
                    }
                } else {
                    setBorder(false);
                }
            }

            // A new border name enables the border and rebuilds its bitmap before showing it.
            @Override
            public void onBorderChange(String borderName) {
                mBorders.setEnable(true);
                if (mBorders.isEnable()) {
                    mBorders.setName(borderName);
                    bmBorder = Functions.getBorderBitmap(mContext, mBorders);
                    setBorder(true);
                }
            }

            @Override
            public void onOpacityChange(int opacity) {
                if (mBorders.isEnable()) {
                    mBorders.setOpacity(opacity);
                    setBorder(false);
                }
            }

            @Override
            public void onPaddingChange(int padding) {
                if (mBorders.isEnable()) {
                    mBorders.setPadding(padding);
                    setBorder(false);
                }
            }

            @Override
            public void onColorChange() {
                if (mBorders.isEnable()) {
                    openColorPicker(10);
                }
            }
        };
        rlManageBorder.addView(mManageBorder);
        mManageBorder.setDetails(mBorders);
    }

    public void manageMasks() {
        rlManageMasks.removeAllViews();
        mManageMask = new ManageMask(mContext, null) {
            @Override
            public void onCloseImageView() {
                setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
            }

            // Mask toggling follows the shape logic; masks have no padding callback.
            @Override
            public void isShape(boolean isShape) {
                mMasks.setEnable(isShape);
                if (isShape) {
                    if (bmMask == null) {
                        bmMask = Functions.getMaskBitmap(mContext, mMasks);
                        setMasks(true);
                    } else {
                        setMasks(false);
                    }
                } else {
                    setMasks(false);
                }
            }

            @Override
            public void onShapeChange(String shapeName) {
                mMasks.setEnable(true);
                if (mMasks.isEnable()) {
                    mMasks.setName(shapeName);
                    bmMask = Functions.getMaskBitmap(mContext, mMasks);
                    setMasks(true);
                }
            }

            @Override
            public void onOpacityChange(int opacity) {
                if (mMasks.isEnable()) {
                    mMasks.setOpacity(opacity);
                    setMasks(false);
                }
            }

            @Override
            public void onColorChange() {
                if (mMasks.isEnable()) {
                    openColorPicker(9);
                }
            }
        };
        rlManageMasks.addView(mManageMask);
        mManageMask.setDetails(mMasks);
    }

    /**
     * The gradient editor is rebuilt each time it opens, seeded from the colours stored on
     * mBackgrounds.
     */
    public void manageGradient() {
        rlGradientColorView.removeAllViews();
        mGradientColor = new GradientColor(mContext, null, null) {

            @Override
            public void addGradientColor() {
                openColorPicker(7);
            }

            // Applying a gradient makes it the background as type 4 and closes the editor.
            @Override
            public void set(int gradientOrientationIndex, GradientDrawable.Orientation mGradientDrawable, int[] gradientColors, String strGradientColors) {
                mBackgrounds.setTemplatetype(4);
                mBackgrounds.setGradientOrientationIndex(gradientOrientationIndex);
                mBackgrounds.setGradientColors(strGradientColors);
                Bitmap backgrondBitmap = Functions.setBackgrond(mContext, mBackgrounds);
                ivBackground.setImageBitmap(backgrondBitmap);
                rlGradientColorView.setVisibility(View.GONE);
            }

            @Override
            public void cancel() {
                rlGradientColorView.setVisibility(View.GONE);
            }
        };
        rlGradientColorView.addView(mGradientColor);
        ArrayList<Integer> alColors = new ArrayList<Integer>();

        // Colours are stored as a comma-separated list of int values, e.g. "-65536,-16776961"
        // gives two entries; an empty string gives an empty list.
        if (!mBackgrounds.getGradientColors().equals("")) {
            String[] parts = mBackgrounds.getGradientColors().split(",");
            for (int i = 0; i < parts.length; i++) {
                alColors.add(Integer.parseInt(parts[i]));
            }
        }

        mGradientColor.init(alColors, mBackgrounds.getGradientOrientationIndex());
        rlGradientColorView.setVisibility(View.VISIBLE);
    }

    /**
     * Type 0 adds a text item and 1 an image item in the shown calls; the new item goes on top,
     * becomes selected and its type is passed to setDisplayLayoutType as the panel key.
     */
    public void addViews(int type, Bitmap bitmap) {
        Views v;
        if (bitmap != null)
            v = mAddView.add(mContext, type, bitmap);
        else
            v = mAddView.add(mContext, type, null);
        rlMainView.addView(v.getRl());
        alViews.add(v);

        indexView = alViews.size() - 1;
        setViewIds();
        refreshViews(indexView);
        setDisplayLayoutType(type);
    }

    /**
     * Tags carry each item's list position, so they are rewritten after every add, delete or
     * reorder; handlers turn a tag back into an index by parsing it.
     */
    public void setViewIds() {
        for (int i = 0; i < alViews.size(); i++) {
            alViews.get(i).getRl().setTag(i);
            alViews.get(i).getImgZoom().setTag(i);
            alViews.get(i).getImgRotate().setTag(i);
            alViews.get(i).getImgRemove().setTag(i);
            alViews.get(i).getRl().setOnTouchListener(this);
            alViews.get(i).getImgZoom().setOnTouchListener(this);
            alViews.get(i).getImgRemove().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The position is read from the tag at click time, so it reflects the latest
                    // setViewIds pass.
                    final int pos = Integer.parseInt(view.getTag().toString());

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(getString(R.string.delete));
                    builder.setMessage(getString(R.string.item_delete_note));
                    builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            // The item is removed from the list and the container at the same
                            // index, which only works while both orders agree; then tags are
                            // rewritten and nothing stays selected.
                            alViews.remove(pos);
                            rlMainView.removeViewAt(pos);
                            rlMainView.invalidate();
                            setViewIds();

                            indexView = -1;
                            refreshViews(indexView);
                            setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    });
                    builder.show();
                }
            });
            // The handle from getImgRotate opens the quote editor for that item instead of
            // rotating it.
            alViews.get(i).getImgRotate().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    indexView = Integer.parseInt(view.getTag().toString());
                    // The placeholder default text opens as an empty field, so the user types over
                    // nothing.
                    if (!alViews.get(indexView).getText().equals(mContext.getResources().getString(R.string.str_default_text)))
                        edtQuote.setText(alViews.get(indexView).getText());
                    else
                        edtQuote.setText("");
                    rlEditQuote.setVisibility(View.VISIBLE);
                    edtQuote.requestFocus();
                    edtQuote.setFocusableInTouchMode(true);
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(edtQuote, InputMethodManager.SHOW_FORCED);
                }
            });
        }
    }

    /**
     * Pass the selected index, or -1 to deselect all. The selected unlocked item shows its zoom
     * and remove handles, and text items also get a frame and the edit handle; a selected locked
     * item is left as it was.
     */
    public void refreshViews(int viewTag) {
        for (int i = 0; i < alViews.size(); i++) {
            if (i == viewTag) {
                if (!alViews.get(i).isLocked()) {
                    if (alViews.get(i).getType() == 0) {
                        alViews.get(i).getRl().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                        alViews.get(i).getImgRotate().setVisibility(View.VISIBLE);
                    }

                    alViews.get(i).getImgZoom().setVisibility(View.VISIBLE);
                    alViews.get(i).getImgRemove().setVisibility(View.VISIBLE);
                }
            } else {
                alViews.get(i).getRl().getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
                alViews.get(i).getImgZoom().setVisibility(View.INVISIBLE);
                alViews.get(i).getImgRotate().setVisibility(View.INVISIBLE);
                alViews.get(i).getImgRemove().setVisibility(View.INVISIBLE);
            }
            // Hidden layers are set to GONE, so they are not drawn and take no touches.
            if (alViews.get(i).isVisible())
                alViews.get(i).getRl().setVisibility(View.VISIBLE);
            else
                alViews.get(i).getRl().setVisibility(View.GONE);
        }
        rlMainView.invalidate();
    }

    /**
     * Shows at most one panel; DISPLAY_NONE hides all of them and clears selection handles.
     * updateDetails numbers the panels 0 text, 1 image, 2 background, 3 shape, 4 mask, 5 border.
     */
    public void setDisplayLayoutType(int type) {
        displayType = type;
        if (type == Constants.KEY.DISPLAY_MANAGE_TEXT) {
            updateDetails(0);
            rlManageText.setVisibility(View.VISIBLE);
            rlManageImage.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_IMAGE) {
            updateDetails(1);
            rlManageImage.setVisibility(View.VISIBLE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_EMOJI) {
            rlManageImage.setVisibility(View.GONE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.VISIBLE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_TEMPLATE) {
            updateDetails(2);
            rlManageImage.setVisibility(View.GONE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.VISIBLE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_SHAPE) {
            updateDetails(3);
            rlManageImage.setVisibility(View.GONE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.VISIBLE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_MASK) {
            updateDetails(4);
            rlManageImage.setVisibility(View.GONE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.VISIBLE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_BORDER) {
            updateDetails(5);
            rlManageImage.setVisibility(View.GONE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.VISIBLE);
        } else if (type == Constants.KEY.DISPLAY_NONE) {
            rlManageText.setVisibility(View.GONE);
            rlManageImage.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);

            refreshViews(-1);
        }
    }

    /**
     * The layers adapter is built once with its drag helper; later openings only pass it the
     * current list and selection.
     */
    private void setUpItemsOrderView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvLayersList.setLayoutManager(linearLayoutManager);
        if (adapterLayers == null) {
            adapterLayers = new LayersListAdapter(CreateQuotes.this, alViews, indexView);
            SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(adapterLayers);
            ItemTouchHelper touchHelper = new ItemTouchHelper(swipeAndDragHelper);
            adapterLayers.setTouchHelper(touchHelper);
            adapterLayers.setClickListener(this);
            rvLayersList.setAdapter(adapterLayers);
            touchHelper.attachToRecyclerView(rvLayersList);
        } else {
            adapterLayers.setData(alViews);
            adapterLayers.onUpdateSelected(indexView);
        }
    }

    /**
     * Handles the two kinds of view wired in setViewIds: the item body, which selects and drags,
     * and the zoom handle, which resizes. Raw screen coordinates keep the deltas stable while the
     * view moves under the finger.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int X = (int) event.getRawX();
        int Y = (int) event.getRawY();
        back = 0;

        indexView = Integer.parseInt(view.getTag().toString());
        if (view.getId() == R.id.mainview) {
            // Body events also go to the gesture detector so a double tap can open the text
            // editor.
            gestureDetector.onTouchEvent(event);

            // Any touch on an item selects it and opens the panel for its type.
            setDisplayLayoutType(alViews.get(indexView).getType());
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    refreshViews(indexView);
                    // The delta keeps the grab point fixed: down at raw x 500 with left margin 300
                    // gives delta 200, so a move to 560 sets the margin to 360.
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    if (alViews.get(indexView).getType() == 0) {
                        alViews.get(indexView).getRl().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                    }
                    if (!alViews.get(indexView).isLocked()) {
                        // On release the view's position is copied into the model, so nudging,
                        // centring and saving start from where it was dropped.
                        alViews.get(indexView).setRlx(alViews.get(indexView).getRl().getX());
                        alViews.get(indexView).setRly(alViews.get(indexView).getRl().getY());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!alViews.get(indexView).isLocked()) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = X - _xDelta;
                        layoutParams.topMargin = Y - _yDelta;
                        // Right and bottom margins are set to Constants.outfitMargin on every
                        // move, as in the resize and crop paths.
                        layoutParams.rightMargin = Constants.outfitMargin;
                        layoutParams.bottomMargin = Constants.outfitMargin;
                        alViews.get(indexView).getRl().setLayoutParams(layoutParams);
                    }
                    break;
            }
        } else if (view.getId() == R.id.zoom) {
            if (!alViews.get(indexView).isLocked()) {
                X = (int) event.getRawX();
                Y = (int) event.getRawY();
                final View main = alViews.get(indexView).getRl();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // The start size and pointer are recorded, and the padding-removed flag is
                        // reset for the new gesture.
                        touch = false;
                        viewW = main.getWidth();
                        viewH = main.getHeight();
                        oldX = X;
                        oldY = Y;
                        refreshViews(indexView);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (alViews.get(indexView).getType() == 0) {
                            alViews.get(indexView).getRl().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                        }
                        // The final size is stored on release, because saving and centring read
                        // the stored size.
                        alViews.get(indexView).setRlwidth(main.getWidth());
                        alViews.get(indexView).setRlheight(main.getHeight());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Image items have 20sdp padding on each side around the bitmap, which is
                        // left out of the aspect calculation and added back after.
                        int padding = (int) mContext.getResources().getDimension(R.dimen._20sdp);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.getLayoutParams();
                        if (alViews.get(indexView).getType() == 0) {
                            // Text and stretched images resize freely: new size = start size +
                            // pointer movement on each axis.
                            params.width = viewW + (X - oldX);
                            params.height = viewH + (Y - oldY);
                        } else if (alViews.get(indexView).getType() == 1) {
                            if (ImageView.ScaleType.FIT_CENTER == alViews.get(indexView).getIv().getScaleType()) {
                                if (!touch) {
                                    touch = true;
                                    viewW = viewW - (2 * padding);
                                    viewH = viewH - (2 * padding);
                                }
                                // For fit-centre images the larger pointer movement drives and the
                                // other side keeps the aspect; e.g. 300×200 inside the padding,
                                // dragged by 60 and 10, gives 360 × (200 × 360 / 300 = 240), plus
                                // padding on both.
                                if (X - oldX >= Y - oldY) {
                                    params.width = viewW + (X - oldX) + (2 * padding);
                                    params.height = (int) ((viewH) * ((float) (X - oldX + viewW) / (float) viewW)) + (2 * padding);
                                } else if (X - oldX < Y - oldY) {
                                    params.width = (int) ((viewW) * ((float) (Y - oldY + viewH) / (float) viewH)) + (2 * padding);
                                    params.height = viewH + (Y - oldY) + (2 * padding);
                                }
                            } else {
                                params.width = viewW + (X - oldX);
                                params.height = viewH + (Y - oldY);
                            }
                        }

                        params.rightMargin = Constants.outfitMargin;
                        params.bottomMargin = Constants.outfitMargin;
                        alViews.get(indexView).getRl().setLayoutParams(params);
                        break;
                }
            }
        }
        rlMainView.invalidate();
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.rl_main_view) {
            setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
        } else if (view.getId() == R.id.rl_close_edit_quote) {
            rlEditQuote.setVisibility(View.GONE);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        } else if (view.getId() == R.id.rl_done_edit_quote) {
            // Blank or whitespace-only text is rejected with a toast and the editor stays open.
            if (edtQuote.getText().toString().trim().length() > 0) {
                alViews.get(indexView).setText(edtQuote.getText().toString().trim());
                alViews.get(indexView).getTv().setText(edtQuote.getText().toString().trim());
                rlEditQuote.setVisibility(View.GONE);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            } else {
                Functions.showToast(mContext, getString(R.string.enter_quote), 0);
            }
        } else if (view.getId() == R.id.tv_save_quote) {
            saveData();
        } else if (view.getId() == R.id.rl_back) {
            back();
        } else if (view.getId() == R.id.ll_update_design) {
            // Saves over the current design without leaving the screen; like the exit save, the
            // selection is cleared first so its outline and handles stay out of the preview.
            setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
            new SaveDesignAsync(false).execute();
        } else if (view.getId() == R.id.rlScrollLeft) {
            // One item is stepped past the fully visible range reported by the scroll listener;
            // the offset passed is the number of menu titles.
            LinearLayoutManager layoutManager = ((LinearLayoutManager) rvMenuList.getLayoutManager());
            layoutManager.scrollToPositionWithOffset(mFirst - 1, Constants.alMenuTitle(mContext).length);
        } else if (view.getId() == R.id.rlScrollRight) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) rvMenuList.getLayoutManager());
            layoutManager.scrollToPositionWithOffset(mLast + 1, Constants.alMenuTitle(mContext).length);
        } else if (view.getId() == R.id.iv_bring_to_front) {
            rlItems.setVisibility(View.VISIBLE);
            setUpItemsOrderView();
        } else if (view.getId() == R.id.iv_close_items) {
            rlItems.setVisibility(View.GONE);
        }
    }

    public void OnViewClick(boolean isViewRefresh, String postion) {
    }

    /**
     * Menu positions: 0 adds a text item, 1 picks an image, 2 to 5 open the background, shape,
     * mask and border panels, 6 and 7 open emoji and sticker pickers; each panel is built on first
     * use.
     */
    public void OnClick(int v, int position) {
        if (position == 0) {
            addViews(0, null);
        } else if (position == 1) {
            mImagePicker.pickImage(Constants.REQUEST_CODE_IMAGE);
        } else if (position == 2) {
            // Opening a design-wide panel first deselects every item.
            refreshViews(-1);
            if (mTemplatesList == null) {
                manageBackgrounds();
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_TEMPLATE);//show layout
            } else {
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_TEMPLATE);//show layout
            }
        } else if (position == 3) {
            refreshViews(-1);
            if (mManageShape == null) {
                manageShape();
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_SHAPE);//show layout
            } else {
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_SHAPE);//show layout
            }
        } else if (position == 4) {
            refreshViews(-1);
            if (mManageMask == null) {
                manageMasks();
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_MASK);//show layout
            } else {
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_MASK);//show layout
            }
        } else if (position == 5) {
            refreshViews(-1);
            if (mManageBorder == null) {
                manageBorder();
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_BORDER);//show layout
            } else {
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_BORDER);//show layout
            }
        } else if (position == 6) {
            refreshViews(-1);
            // Emoji and stickers share one container, so the chosen list is swapped in each time;
            // both add their pick as an image item of type 1.
            if (mEmojiList == null) {
                mEmojiList = new EmojiList(mContext, null, null) {
                    @Override
                    public void onSelectEmoji(Bitmap bmEmoji) {
                        addViews(1, bmEmoji);
                    }

                    @Override
                    public void onCloseEmoji() {
                        rlEmojiList.setVisibility(View.GONE);
                    }
                };
            }
            rlEmojiList.removeAllViews();
            rlEmojiList.addView(mEmojiList);
            setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_EMOJI);//show layout
        } else if (position == 7) {
            refreshViews(-1);
            if (mStickerList == null) {
                mStickerList = new StickerList(mContext, null, null) {
                    @Override
                    public void onSelectEmoji(Bitmap bmSticker) {
                        addViews(1, bmSticker);
                    }

                    @Override
                    public void onCloseEmoji() {
                        rlEmojiList.setVisibility(View.GONE);
                    }
                };
            }
            rlEmojiList.removeAllViews();
            rlEmojiList.addView(mStickerList);
            setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_EMOJI);//show layout
        }
    }

    /**
     * Text and image panels are refreshed only when at least one item exists; the frame and
     * background panels are refreshed from their shared objects.
     */
    public void updateDetails(int type) {
        if (alViews.size() > 0) {
            if (type == 0)
                mManageText.setDetails(alViews.get(indexView));//text layout
            else if (type == 1)
                mManageImage.setDetails(alViews.get(indexView));//image layout
        }

        if (type == 2)
            mTemplatesList.setDetails(mBackgrounds);//background layout

        if (type == 3)
            mManageShape.setDetails(mShape);//shape layout

        if (type == 4)
            mManageMask.setDetails(mMasks);//Mask layout

        if (type == 5)
            mManageBorder.setDetails(mBorders);//Border layout
    }

    /**
     * Routes a picked colour by dialog id: 0 text, 1 background, 2 overlay, 3 highlight, 4 image
     * tint, 5 stroke, 6 shadow, 7 gradient stop, 8 shape, 9 mask, 10 border. Every pick becomes
     * the starting colour of the next dialog.
     */
    public void onColorSelected(int index, @ColorInt int color) {
        mPreference.edit().putInt(Constants.PREF_CARD_COLOR, color).apply();
        if (index == 0) {
            alViews.get(indexView).setTextcolor(color);
            alViews.get(indexView).getTv().setTextColor(color);
        } else if (index == 1) {
            // A plain-colour background is type 0 and is shown as the ImageView's background
            // colour with its image cleared.
            mBackgrounds.setOverlayOpacity(overlayOpacity);
            mBackgrounds.setTemplatetype(0);//0 color
            mBackgrounds.setTemplateColor(color);
            if (mBackgrounds.getTemplatetype() == 0) {
                ivBackground.setImageResource(0);
                ivBackground.setBackgroundColor(mBackgrounds.getTemplateColor());
            } else {
                ivBackground.setImageBitmap(Functions.setBackgrond(mContext, mBackgrounds));
            }
        } else if (index == 2) {
            mBackgrounds.setOverlayColor(color);
            rlOverlay.setBackgroundColor(color);
            updateDetails(2);
        } else if (index == 3) {
            alViews.get(indexView).setTextHighlightColor(color);
            alViews.get(indexView).getTv().setBackgroundColor(color);
            updateDetails(0);
        } else if (index == 4) {
            alViews.get(indexView).setColorFilter(color);
            alViews.get(indexView).getIv().setColorFilter(color);
        } else if (index == 5) {
            alViews.get(indexView).setStrokeColor(color);
            alViews.get(indexView).getTv().setStrokeColor(color);
            alViews.get(indexView).getTv().invalidate();
            updateDetails(0);
        } else if (index == 6) {
            alViews.get(indexView).setShadowColor(color);
            alViews.get(indexView).getTv().setShadowColor(color);
            alViews.get(indexView).getTv().invalidate();
            updateDetails(0);
        } else if (index == 7) {
            // The colour is added to the open gradient editor, which applies it only when its set
            // callback runs.
            mGradientColor.addColor(color);
        } else if (index == 8) {
            mShape.setColor(color);
            setShape(false);
        } else if (index == 9) {
            mMasks.setColor(color);
            setMasks(false);
        } else if (index == 10) {
            mBorders.setColor(color);
            setBorder(false);
        }
    }

    public void onDialogDismissed(int index) {

    }

    /**
     * Puts the cropped bitmap into the selected image item and resizes its box to fit within 380
     * pixels while keeping the aspect, then adds 20sdp padding on each side; the item keeps its
     * stored position.
     */
    public void setCropImage(Bitmap bitmap) {
        alViews.get(indexView).setImagebitmap(bitmap);
        alViews.get(indexView).getIv().setImageBitmap(bitmap);

        int padding = (int) mContext.getResources().getDimension(R.dimen._20sdp);
        int[] dimens = new int[]{380, 380};
        // For example 1200×800 gives 380×253 before padding; a square bitmap keeps 380×380.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            dimens[0] = 380;
            dimens[1] = (bitmap.getHeight() * 380 / bitmap.getWidth());
        } else if (bitmap.getHeight() > bitmap.getWidth()) {
            dimens[0] = (bitmap.getWidth() * 380 / bitmap.getHeight());
            dimens[1] = 380;
        }
        dimens[1] = dimens[1] + (2 * padding);
        dimens[0] = dimens[0] + (2 * padding);

        alViews.get(indexView).setRlwidth(dimens[0]);
        alViews.get(indexView).setRlheight(dimens[1]);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alViews.get(indexView).getRl().getLayoutParams();
        layoutParams.width = dimens[0];
        layoutParams.height = dimens[1];
        layoutParams.leftMargin = (int) alViews.get(indexView).getRlx();
        layoutParams.topMargin = (int) alViews.get(indexView).getRly();
        layoutParams.rightMargin = Constants.outfitMargin;
        layoutParams.bottomMargin = Constants.outfitMargin;
        alViews.get(indexView).getRl().setLayoutParams(layoutParams);

        rlMainView.invalidate();
        updateDetails(1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The background image is sent to cropping. The two crop requests act on any non-null
        // data and read their image from mFileTemp.
        if (requestCode == Constants.REQUEST_CODE_IMAGE && resultCode == RESULT_OK && data != null) {
            // Picked images larger than 700 pixels on a side are scaled so the longer side is 700:
            // 1400×1000 becomes 700×500 and 900×1200 becomes 525×700; a square 1000×1000 becomes
            // 700×700.
            Bitmap mBitmap = mImagePicker.onActivityResult(requestCode, resultCode, data);

            int[] dimens = new int[]{mBitmap.getWidth(), mBitmap.getHeight()};
            if (mBitmap.getWidth() > 700 || mBitmap.getHeight() > 700) {
                if (mBitmap.getWidth() > mBitmap.getHeight()) {
                    dimens[1] = mBitmap.getHeight() * 700 / mBitmap.getWidth();
                    dimens[0] = 700;
                } else {
                    dimens[0] = mBitmap.getHeight() > mBitmap.getWidth() ? mBitmap.getWidth() * 700 / mBitmap.getHeight() : 700;
                    dimens[1] = 700;
                }
            }
            mBitmap = Functions.getResizedBitmap(mBitmap, dimens[0], dimens[1]);
            addViews(1, mBitmap);
        } else if (requestCode == Constants.REQUEST_CODE_BACKGROUND_IMAGE && resultCode == RESULT_OK && data != null) {
            // The picked background image is posted as a sticky event and cropped to the canvas
            // ratio; the result comes back under REQUEST_CODE_CROP_BACKGROUND.
            Bitmap mBitmap = mImagePicker.onActivityResult(requestCode, resultCode, data);
            PutBitmap putBitmap = new PutBitmap();
            putBitmap.setmBitmap(mBitmap);
            EventBus.getDefault().postSticky(putBitmap);
            mImagePicker.startCropBg(mFileTemp, mBackgrounds.getRatio());
        } else if (requestCode == Constants.REQUEST_CODE_CROP_IMAGE && data != null) {
            // The crop result is read from mFileTemp, not from the returned intent; a file that
            // fails to decode is ignored.
            Bitmap mBitmap = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath());
            if (mBitmap != null) {
                setCropImage(mBitmap);
            }
        } else if (requestCode == Constants.REQUEST_CODE_CROP_BACKGROUND && data != null) {
            final Bitmap mBitmap = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath());
            if (mBitmap != null) {
                mBackgrounds.setOverlayOpacity(overlayOpacity);
                // A cropped image becomes the background as template type 2, with the current
                // overlay opacity.
                mBackgrounds.setTemplatetype(2);
                mBackgrounds.setmBitmap(mBitmap);
                ivBackground.setImageBitmap(Functions.setBackgrond(mContext, mBackgrounds));
            }
        } else if (requestCode == Constants.REQUEST_CODE_FONT && data != null) {
            // The font file is picked through the content resolver. Its display name
            // becomes the file name under the "My" fonts folder.
            Uri selectedFileUri = data.getData();
            // The display name is read from the OpenableColumns row of the picked document.
            Cursor returnCursor = getContentResolver().query(selectedFileUri, null, null, null, null);
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();
            String fileName = returnCursor.getString(nameIndex);
            returnCursor.close();

            String folder = Environment.getExternalStorageDirectory() + Constants.directory_saved_fonts + "My" + File.separator;
            File yourFile = new File(folder + fileName);
            // The name is resolved inside the "My" fonts folder; a name that resolves elsewhere,
            // such as one containing "../", is refused.
            if (!isInsideFolder(new File(folder), yourFile)) {
                Toast.makeText(this, "This is not a valid font file.", Toast.LENGTH_SHORT).show();
            } else if (!yourFile.exists()) {
                InputStream input = null;
                try {
                    input = getContentResolver().openInputStream(selectedFileUri);
                    OutputStream output = new FileOutputStream(yourFile);
                    try {
                        // The font is streamed across in 4 KB chunks until read returns -1.
                        byte[] buffer = new byte[4 * 1024];
                        int read;

                        while ((read = input.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                        }
                        output.flush();
                    } finally {
                        output.close();
                    }
                } catch (IOException e) {
                    // A file that can't be read or written is not kept and is not loaded as a font.
                    yourFile.delete();
                    Toast.makeText(this, "This font could not be copied.", Toast.LENGTH_SHORT).show();
                    return;
                } finally {
                    try {
                        if (input != null) input.close();
                    } catch (IOException e) {
                    }
                }

                // a file that can't be loaded as a typeface is rejected and removed
                try {
                    Typeface.createFromFile(yourFile);
                    // A font that loads is added by refreshing both the full font list and the
                    // "My" fonts list in the text panel.
                    mManageText.refreshFontsList();
                    mManageText.refreshMyFonts();
                } catch (RuntimeException e) {
                    Toast.makeText(this, "This is not a valid font file.", Toast.LENGTH_SHORT).show();
                    yourFile.delete();
                }
            } else {
                Toast.makeText(this, "This font is already exists.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Both paths are made canonical so "..", "." and links are resolved before comparing. The
     * separator added to the base stops a sibling like "MyFonts" from matching a base ending in
     * "My". Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The argument controls only whether the cached bitmap is set on the image; visibility, tint,
     * opacity, padding and the menu marker for entry 3 are reapplied on every call, and the panel
     * is refreshed if it exists.
     */
    public void setShape(boolean isVisible) {
        if (mShape.isEnable()) {
            ivShape.setVisibility(View.VISIBLE);
            if (bmShape != null && isVisible) {
                ivShape.setImageBitmap(bmShape);
            }
            ivShape.setColorFilter(mShape.getColor());
            ivShape.setAlpha(mShape.getOpacity() / 100f);
            ivShape.setPadding(mShape.getPaddingLeft(), mShape.getPaddingTop(), mShape.getPaddingRight(), mShape.getPaddingBottom());
            adapter.setMenuActive(3, 1);
        } else {
            ivShape.setVisibility(View.GONE);
            adapter.setMenuActive(3, 0);
        }

        if (mManageShape != null) {//to set quote data on mManageShape class
            updateDetails(3);
        }
    }

    /**
     * Same steps as setShape for the border image, marking menu entry 5.
     */
    public void setBorder(boolean isVisible) {
        if (mBorders.isEnable()) {
            ivBorders.setVisibility(View.VISIBLE);
            if (bmBorder != null && isVisible) {
                ivBorders.setImageBitmap(bmBorder);
            }
            ivBorders.setColorFilter(mBorders.getColor());
            ivBorders.setAlpha(mBorders.getOpacity() / 100f);
            ivBorders.setPadding(mBorders.getPaddingLeft(), mBorders.getPaddingTop(), mBorders.getPaddingRight(), mBorders.getPaddingBottom());
            adapter.setMenuActive(5, 1);
        } else {
            ivBorders.setVisibility(View.GONE);
            adapter.setMenuActive(5, 0);
        }

        if (mManageBorder != null) {//to set quote data on mManageBorder class
            updateDetails(5);
        }
    }

    /**
     * Same steps as setShape for the mask image, marking menu entry 4, but without padding.
     */
    public void setMasks(boolean isVisible) {
        if (mMasks.isEnable()) {
            ivMasks.setVisibility(View.VISIBLE);
            if (bmMask != null && isVisible) {
                ivMasks.setImageBitmap(bmMask);
            }
            ivMasks.setColorFilter(mMasks.getColor());
            ivMasks.setAlpha(mMasks.getOpacity() / 100f);
            adapter.setMenuActive(4, 1);
        } else {
            ivMasks.setVisibility(View.GONE);
            adapter.setMenuActive(4, 0);
        }

        if (mManageMask != null) {//to set quote data on mManageMask class
            updateDetails(4);
        }
    }

    @Override
    public void OnVideoAdShow() {

    }

    /**
     * Double-tapping a text item opens the quote editor filled with its text, or empty for the
     * placeholder; onTouch feeds this detector the events of item bodies.
     */
    GestureDetector gestureDetector = new GestureDetector(
            mContext,
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (alViews.get(indexView).getType() == 0){
                        if (!alViews.get(indexView).getText().equals(mContext.getResources().getString(R.string.str_default_text)))
                            edtQuote.setText(alViews.get(indexView).getText());
                        else
                            edtQuote.setText("");
                        rlEditQuote.setVisibility(View.VISIBLE);
                        edtQuote.requestFocus();
                        edtQuote.setFocusableInTouchMode(true);
                        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(edtQuote, InputMethodManager.SHOW_FORCED);
                    }
                    return super.onDoubleTap(e);
                }
            });

    /**
     * After the layers list reorders the items, the container is rebuilt in list order so drawing
     * order follows it, tags are rewritten and the moved item becomes the selection.
     */
    @Override
    public void onOrderChanged(int position) {
        indexView = position;
        rlMainView.removeAllViews();
        for (Views pojoView : alViews) {
            rlMainView.addView(pojoView.getRl());
        }
        setViewIds();
        refreshViews(indexView);
        setDisplayLayoutType(alViews.get(indexView).getType());
    }

    /**
     * Hiding or showing a layer flips its flag; refreshViews then applies GONE or VISIBLE to its
     * view.
     */
    @Override
    public void onVisibilityChange(int position) {
        if (alViews.get(position).isVisible()) {
            alViews.get(position).setVisible(false);
        } else {
            alViews.get(position).setVisible(true);
        }
        refreshViews(indexView);
    }

    /**
     * Locking or unlocking flips the flag and deselects everything, so handles are redrawn to
     * match on the next selection.
     */
    @Override
    public void onLockChange(int position) {
        if (alViews.get(position).isLocked()) {
            alViews.get(position).setLocked(false);
        } else {
            alViews.get(position).setLocked(true);
        }
        setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
    }

    /**
     * The selection is cleared first, so a save started from the dialog renders without handles or
     * outlines.
     */
    public void onBackPressed() {
        setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
        back();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared before its rebuild, so a refresh runs once per request.
        if (flagRefreshTemplates) {
            flagRefreshTemplates = false;
            manageBackgrounds();
        }
        if (flagRefreshFonts) {
            flagRefreshFonts = false;
            mManageText.refreshFontsList();
        }

        if (!refreshFolder.equals("")) {
            folder = refreshFolder;
            refreshFolder = "";
            llUpdateDesign.setVisibility(View.VISIBLE);
        }
        flagAd = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(Quotes.class);
        EventBus.getDefault().removeStickyEvent(ViewsData.class);
    }

    /**
     * Back first closes the quote editor, gradient editor or layers list if any is open; otherwise
     * a dialog offers save (or update for an existing folder), exit without saving, or cancel.
     */
    public void back() {
        if (rlEditQuote.getVisibility() == View.VISIBLE || rlGradientColorView.getVisibility() == View.VISIBLE || rlItems.getVisibility() == View.VISIBLE) {
            back = 0;
            rlEditQuote.setVisibility(View.GONE);
            rlGradientColorView.setVisibility(View.GONE);
            rlItems.setVisibility(View.GONE);
        } else {
            String msg, positiveButton;
            if (!folder.equals("")) {
                msg = getResources().getString(R.string.msg_update_quote_design);
                positiveButton = getResources().getString(R.string.update);
            } else {
                msg = getResources().getString(R.string.msg_save_quote_design);
                positiveButton = getResources().getString(R.string.save);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(msg);
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
                    // Saving from this dialog runs the task with isexit true, so the screen closes
                    // when the write finishes.
                    new SaveDesignAsync(true).execute();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Exit returns RESULT_OK with result "none" without writing anything.
                    Intent intent = new Intent();
                    intent.putExtra("result", "none");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

            builder.setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show();
        }
    }

    /**
     * Canvas width for the current ratio; with a 1080-pixel screen, 3:4 and 4:5 give 1020 and the
     * other ratios 1080.
     */
    public int getWidthFromRatio() {
        int width;
        if ("1:1".equals(ratio)) {
            width = this.width;
        } else if ("3:4".equals(ratio)) {
            width = this.width - 60;
        } else if ("4:3".equals(ratio)) {
            width = this.width;
        } else if ("4:5".equals(ratio)) {
            width = this.width - 60;
        } else if ("1.91:1".equals(ratio)) {
            width = this.width;
        } else
            width = this.width;
        return width;
    }

    /**
     * Canvas height for the current ratio, derived from the screen width field, which the local
     * height does not shadow: at 1080 wide, 1:1 gives 1080, 3:4 gives 1360, 4:3 gives 810, 4:5
     * gives 1275, 1.91:1 gives 565; an unknown ratio gives the width.
     */
    public int getHeightFromRatio() {
        int height = width;
        if ("1:1".equals(ratio)) {
            height = width;
        } else if ("3:4".equals(ratio)) {
            int h = width - 60;
            height = h * 4 / 3;
        } else if ("4:3".equals(ratio)) {
            height = width * 3 / 4;
        } else if ("4:5".equals(ratio)) {
            int h = width - 60;
            height = h * 5 / 4;
        } else if ("1.91:1".equals(ratio)) {
            height = (int) ((double) width / 1.91);
        }
        return height;
    }

    /**
     * Saves the design to storage: the constructor renders the canvas on the calling UI thread,
     * doInBackground writes the data and a preview off that thread, and onPostExecute either
     * closes the screen or may show an interstitial.
     */
    class SaveDesignAsync extends AsyncTask<Void, String, Void> {

        String pdfTitle = "", msg = "";
        float x, y;
        Bitmap mBitmap = null;
        private boolean isexit = false;

        /**
         * The canvas is laid out at the exact size for its ratio before drawing, so the snapshot
         * has the canvas bounds and not its current layout.
         */
        SaveDesignAsync(boolean isexit) {
            this.isexit = isexit;
            x = flRootView.getX();
            y = flRootView.getY();
            int w = width, h = width;
            if ("1:1".equals(mBackgrounds.getRatio())) {
                w = width;
                h = w;
            } else if ("3:4".equals(mBackgrounds.getRatio())) {
                w = width - 60;
                h = w * 4 / 3;
            } else if ("4:3".equals(mBackgrounds.getRatio())) {
                w = width;
                h = w * 3 / 4;
            } else if ("4:5".equals(mBackgrounds.getRatio())) {
                w = width - 60;
                h = w * 5 / 4;
            } else if ("1.91:1".equals(mBackgrounds.getRatio())) {
                w = width;
                h = (int) ((double) w / 1.91);
            }
            flRootView.layout((int) x, (int) y, (int) x + w, (int) y + h);
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            flRootView.draw(canvas);

            // An existing design is written back under its own folder name; a new one is named by
            // the current time as yyyyMMddHHmmss, fourteen digits from year to second.
            if (!folder.equals("")) {
                msg = getResources().getString(R.string.msg_design_updated);
                pdfTitle = folder;
            } else {
                msg = getResources().getString(R.string.msg_design_saved);
                pdfTitle = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()); // current time as file name
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoading.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The live list and frame objects are passed into ViewsData for writing.
            ViewsData items = new ViewsData();
            items.setAlViews(alViews);
            items.setmBackground(mBackgrounds);
            items.setmShape(mShape);
            items.setmMask(mMasks);
            items.setmBorder(mBorders);

            int w = width, h = width;
            if ("1:1".equals(mBackgrounds.getRatio())) {
                w = width;
                h = w;
            } else if ("3:4".equals(mBackgrounds.getRatio())) {
                w = width - 60;
                h = w * 4 / 3;
            } else if ("4:3".equals(mBackgrounds.getRatio())) {
                w = width;
                h = w * 3 / 4;
            } else if ("4:5".equals(mBackgrounds.getRatio())) {
                w = width - 60;
                h = w * 5 / 4;
            } else if ("1.91:1".equals(mBackgrounds.getRatio())) {
                w = width;
                h = (int) ((double) w / 1.91);
            }


            // The preview written with the design is the snapshot scaled to half the canvas size,
            // e.g. 540×540 for a 1080 square.
            Functions.saveDesignData(mContext, items, pdfTitle, Functions.getResizedBitmap(mBitmap, w / 2, h / 2), null, msg);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            mLoading.dismiss();
            // After an exit save the screen closes with the same result as exit without saving.
            if (isexit) {
                Intent intent = new Intent();
                intent.putExtra("result", "none");
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // The interstitial is shown only if loaded and the screen has not been paused
                // since resuming; a new one is then requested for the next save when online.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded() && flagAd) {
                    mInterstitialAd.show();
                    if (Functions.isNetworkAvailable(CreateQuotes.this)) {
                        mInterstitialAd = new InterstitialAd(CreateQuotes.this);
                        mInterstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_ad_id));
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mInterstitialAd.loadAd(adRequest);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing blocks the post-save ad until the screen resumes.
        flagAd = false;
    }

    /**
     * Builds the final image for SaveActivity. Screens wider than 1000 pixels draw the on-screen
     * canvas at its screen size; narrower ones redraw every layer through CanvasView at
     * Constants.saveImageSize, with sizes scaled by scale.
     */
    public void saveData() {
        Bitmap finalBitmap = null;
        int dt = -1;
        if (width > 1000) {
            int w = width;
            int h = width;
            if ("1:1".equals(mBackgrounds.getRatio())) {
                w = width;
                h = w;
            } else if ("3:4".equals(mBackgrounds.getRatio())) {
                w = width - 60;
                h = w * 4 / 3;
            } else if ("4:3".equals(mBackgrounds.getRatio())) {
                w = width;
                h = w * 3 / 4;
            } else if ("4:5".equals(mBackgrounds.getRatio())) {
                w = width - 60;
                h = w * 5 / 4;
            } else if ("1.91:1".equals(mBackgrounds.getRatio())) {
                w = width;
                h = (int) ((double) w / 1.91);
            }
            // Only this branch clears the selection before drawing, so handles and outlines stay
            // out of the image; the open panel is remembered in dt to reopen after.
            dt = displayType;
            setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
            float x = flRootView.getX();
            float y = flRootView.getY();
            flRootView.layout((int) x, (int) y, (int) x + w, (int) y + h);
            Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            flRootView.draw(canvas);
            finalBitmap = mBitmap;
        } else {

            int w = Constants.saveImageSize;
            int h = Constants.saveImageSize;
            if ("1:1".equals(mBackgrounds.getRatio())) {
                w = Constants.saveImageSize;
                h = w;
            } else if ("3:4".equals(mBackgrounds.getRatio())) {
                // The 60-pixel side margin of portrait ratios is scaled into output pixels before
                // the aspect is applied.
                w = Constants.saveImageSize - (int) (60 * scale);
                h = w * 4 / 3;
            } else if ("4:3".equals(mBackgrounds.getRatio())) {
                w = Constants.saveImageSize;
                h = w * 3 / 4;
            } else if ("4:5".equals(mBackgrounds.getRatio())) {
                w = Constants.saveImageSize - (int) (60 * scale);
                h = w * 5 / 4;
            } else if ("1.91:1".equals(mBackgrounds.getRatio())) {
                w = Constants.saveImageSize;
                h = (int) ((double) w / 1.91);
            }

            Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            // CanvasView paints the layers, background and frames from the model objects rather
            // than from the on-screen views.
            new CanvasView(mContext, scale, alViews, mBackgrounds, mShape, mMasks, mBorders).draw(canvas);
            finalBitmap = mBitmap;
        }
        if (finalBitmap != null) {
            PutBitmap putBitmap = new PutBitmap();
            putBitmap.setmBitmap(finalBitmap);
            // The image and the design data go out as sticky events before SaveActivity starts,
            // and the switch has no transition animation.
            EventBus.getDefault().postSticky(putBitmap);

            ViewsData mViewsData = new ViewsData();
            mViewsData.setAlViews(alViews);
            mViewsData.setmBackground(mBackgrounds);
            mViewsData.setmShape(mShape);
            mViewsData.setmMask(mMasks);
            mViewsData.setmBorder(mBorders);

            EventBus.getDefault().postSticky(mViewsData);

            Intent i = new Intent(mContext, SaveActivity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
        }

        // On wide screens the previous panel is reopened, and for text, emoji or image panels the
        // selected item is highlighted again if its index is still in range.
        if (width > 1000) {
            if (dt == Constants.KEY.DISPLAY_MANAGE_TEXT || dt == Constants.KEY.DISPLAY_MANAGE_EMOJI || dt == Constants.KEY.DISPLAY_MANAGE_IMAGE) {
                if (indexView >= 0 && indexView < alViews.size())
                    refreshViews(indexView);
            }
            setDisplayLayoutType(dt);
        }

    }
}
