/*
 * Robolectric tests of the quote editor and the screens around it, driven through views, adapters
 * and activity results. The main test builds a design from text, a picked picture, a gradient
 * background and a border. It saves the design through SaveActivity, reopens it from
 * SavedQuotesActivity, updates it in place, opens a copy as an online design, and deletes it.
 * Other tests cover image-layer tools, drag and resize by touch, the background and font panels,
 * shape and mask frames with the exit on back, the saved-image list, and shadow scaling in the
 * saved picture. Sticky EventBus events are cleared before each test, so a bitmap posted in one
 * test cannot reach the next.
 */
package com.ellatix.quotescreator;

import static com.ellatix.quotescreator.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import androidx.recyclerview.widget.RecyclerView;
import com.ellatix.quotescreator.classes.PutBitmap;
import com.ellatix.quotescreator.classes.Views;
import java.io.File;
import java.io.FileOutputStream;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** E1-E7, V1, V2: a design made in the editor, saved, reopened, updated and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The shared external folder where the tests expect designs, saved pictures and imported
     * fonts.
     */
    private final File root = new File(Environment.getExternalStorageDirectory(), "QuotesCreator");

    @Before
    public void start() throws Exception {
        installProviders();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Taps the editor menu row at a position. As the tests use them, 0 is text, 1 picture, 2
     * background, 3 shape, 4 mask, 5 border and 6 emoji.
     */
    private void menu(CreateQuotes editor, int position) {
        tap(editor.findViewById(R.id.rvMenuList), position, R.id.ll_row);
    }

    private void editText(CreateQuotes editor, String text) {
        // Clicking the current layer's rotate handle is what brings up the text box here; the text
        // is then set and Done is pressed.
        editor.alViews.get(editor.indexView).getImgRotate().performClick();
        ((EditText) editor.findViewById(R.id.edt_quote)).setText(text);
        editor.findViewById(R.id.rl_done_edit_quote).performClick();
    }

    @Test
    public void designIsMadeSavedReopenedUpdatedAndDeleted() throws Exception {
        Robolectric.buildActivity(com.ellatix.quotescreator.home.MainActivity2.class).setup();
        CreateQuotes editor = Robolectric.buildActivity(CreateQuotes.class).setup().get();
        menu(editor, 0);
        // Text made only of spaces is treated as empty and answered with the enter-quote toast.
        editText(editor, "   ");
        assertEquals(editor.getString(R.string.enter_quote), ShadowToast.getTextOfLatestToast());
        editText(editor, "Stay curious");
        assertEquals("Stay curious", editor.alViews.get(0).getTv().getText().toString());
        LinearLayout fonts = editor.findViewById(R.id.ll_fonts);
        // Font 4 and colour 3 are chosen by child position. The reopened design must show
        // textstyleindex 4 and the same colour.
        fonts.getChildAt(4).performClick();
        ((LinearLayout) editor.findViewById(R.id.ll_colors)).getChildAt(3).performClick();
        int textColor = editor.alViews.get(0).getTextcolor();

        editor.findViewById(R.id.ll_ratio).performClick();
        // The ratio picker opens in its own window. Idling lets that window attach, and the last
        // window view holds the picker's list.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        java.util.List<android.view.View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        android.widget.ListView items = findList(windows.get(windows.size() - 1));
        // Item 1 is 3:4, so the root's height becomes its width times 4 over 3; for example, 360
        // wide gives 480 high.
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertEquals("3:4", editor.mBackgrounds.getRatio());
        assertEquals(editor.findViewById(R.id.fl_root_view).getLayoutParams().width * 4 / 3, editor.findViewById(R.id.fl_root_view).getLayoutParams().height);

        File picture = new File(editor.getCacheDir(), "pick.png");
        // A 60 by 40 red PNG in the cache folder serves as the picked picture.
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        menu(editor, 1);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The result is handed straight to the editor, which must add a layer of type 1 after the
        // text layer.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(2, editor.alViews.size());
        assertEquals(1, editor.alViews.get(1).getType());

        menu(editor, 2);
        editor.findViewById(R.id.ll_gradient).performClick();
        // Blue and then yellow are picked for the gradient, and tv_set applies it, which the test
        // expects to give template type 4.
        editor.onColorSelected(7, Color.BLUE);
        editor.onColorSelected(7, Color.YELLOW);
        editor.findViewById(R.id.tv_set).performClick();
        assertEquals(4, editor.mBackgrounds.getTemplatetype());

        menu(editor, 5);
        LinearLayout borders = editor.findViewById(R.id.rl_manage_borders).findViewById(R.id.llShapeList);
        // The third border, recorded as img_borders_3.png in the saved JSON.
        borders.getChildAt(2).performClick();
        assertTrue(editor.mBorders.isEnable());

        editor.findViewById(R.id.tv_save_quote).performClick();
        // next returns the activity that the editor started.
        SaveActivity save = next(editor);
        shadowOf(save.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save.findViewById(R.id.ll_save_design_click).performClick();
        // SavedQuotes must already exist after the click. Each design is a subfolder holding
        // quotedata.json.
        File saved = root.listFiles((dir, name) -> name.equals("SavedQuotes"))[0];
        // The JSON appears after the click returns, so the test waits for it.
        await(() -> saved.list().length == 1 && new File(saved.listFiles()[0], "quotedata.json").exists());
        String folder = saved.list()[0];
        JSONObject design = new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(saved, folder + "/quotedata.json").toPath())));
        assertEquals(4, design.getJSONObject("templates").getInt("templatetype"));
        assertEquals("img_borders_3.png", design.getJSONObject("border").getString("name"));
        assertEquals(2, design.getJSONArray("views").length());
        save.findViewById(R.id.ll_save).performClick();
        // Saving the picture adds exactly one file whose name starts with quote2 in the root.
        await(() -> root.list((dir, name) -> name.startsWith("quote2")).length == 1);

        SavedQuotesActivity designs = Robolectric.buildActivity(SavedQuotesActivity.class).setup().get();
        RecyclerView list = designs.findViewById(R.id.rv_saved_quotes_list);
        assertEquals(1, count(list));
        awaitPicture(row(list, 0).findViewById(R.id.iv_quote));
        tap(list, 0, R.id.ll_edit);
        CreateQuotes reopened = next(designs);
        assertEquals(2, reopened.alViews.size());
        Views text = reopened.alViews.get(0);
        assertEquals("Stay curious", text.getTv().getText().toString());
        // Position is compared within one pixel.
        assertEquals(editor.alViews.get(0).getRlx(), text.getRlx(), 1);
        assertEquals(4, text.getTextstyleindex());
        assertEquals(textColor, text.getTextcolor());
        assertEquals("3:4", reopened.mBackgrounds.getRatio());
        assertNotNull(reopened.alViews.get(1).getIv().getDrawable());
        assertTrue(reopened.mBorders.isEnable());
        // The update row shows for a design reopened from the saved list, and is hidden for the
        // online copy below.
        assertTrue(reopened.findViewById(R.id.ll_update_design).isShown());

        editText(reopened, "Stay kind");
        reopened.findViewById(R.id.ll_update_design).performClick();
        // Update rewrites quotedata.json in the same folder, so there is still only one design
        // folder.
        await(() -> readText(new File(saved, folder + "/quotedata.json")).contains("Stay kind"));
        assertEquals(1, saved.list().length);

        // A copy of the saved JSON under OnlineDesigns/sunrise is opened through the folder extra
        // as an online design.
        File online = new File(root, "OnlineDesigns/sunrise");
        online.mkdirs();
        java.nio.file.Files.copy(new File(saved, folder + "/quotedata.json").toPath(), new File(online, "quotedata.json").toPath());
        com.ellatix.quotescreator.classes.OnlineDesign sunrise = new com.ellatix.quotescreator.classes.OnlineDesign();
        sunrise.setName("sunrise");
        Intent openOnline = new Intent(editor, CreateQuotes.class).putExtra("folder", "sunrise").putExtra("ad", false).putExtra("online_quote", sunrise);
        CreateQuotes fromOnline = Robolectric.buildActivity(CreateQuotes.class, openOnline).setup().get();
        assertEquals("Stay kind", fromOnline.alViews.get(0).getTv().getText().toString());
        assertFalse(fromOnline.findViewById(R.id.ll_update_design).isShown());

        // The rows still belong to the saved-designs screen built earlier. Deleting there removes
        // the folder, empties the list and shows the no-quotes note.
        tap(list, 0, R.id.ll_delete);
        confirm();
        assertEquals(0, saved.list().length);
        assertEquals(0, count(list));
        assertTrue(designs.findViewById(R.id.ll_no_quotes_note).isShown());
    }

    @Test
    public void imageLayersAreCroppedTurnedTintedHiddenLockedAndDeleted() throws Exception {
        CreateQuotes editor = Robolectric.buildActivity(CreateQuotes.class).setup().get();
        menu(editor, 6);
        android.view.View first = ((LinearLayout) editor.findViewById(R.id.rl_emoji_list).findViewById(R.id.ll_emoji_list)).getChildAt(0);
        awaitPicture(first.findViewById(R.id.iv_emoji));
        // Emoji tiles are 64 dp square; at density 1.5, for example, that is 96 pixels.
        int size = Math.round(64 * editor.getResources().getDisplayMetrics().density);
        assertEquals(size + "x" + size, first.getWidth() + "x" + first.getHeight());
        first.performClick();
        Views emoji = editor.alViews.get(0);
        int w = emoji.getRlwidth(), h = emoji.getRlheight();

        editor.findViewById(R.id.tv_crop).performClick();
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(com.ellatix.quotescreator.simplecropimage.CropImage.class, crop).setup().get();
        cropper.findViewById(R.id.tv_crop_save).performClick();
        shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The cropper writes its result to the image-path extra, and that file must exist.
        assertTrue(new File(crop.getStringExtra("image-path")).exists());

        Bitmap before = emoji.getImagebitmap();
        editor.findViewById(R.id.tv_flip).performClick();
        // Flip replaces the bitmap rather than changing it in place.
        assertNotSame(before, emoji.getImagebitmap());
        w = emoji.getRlwidth();
        h = emoji.getRlheight();
        // A quarter turn swaps the layer's width and height; for example, 120 by 80 becomes 80 by
        // 120.
        editor.findViewById(R.id.tv_rotate_90).performClick();
        assertEquals(w, emoji.getRlheight());
        assertEquals(h, emoji.getRlwidth());
        // Picking green here is stored as the layer's colour filter.
        editor.onColorSelected(4, Color.GREEN);
        assertEquals(Color.GREEN, emoji.getColorFilter());

        editor.findViewById(R.id.iv_bring_to_front).performClick();
        RecyclerView layers = editor.findViewById(R.id.rv_layers_list);
        assertEquals(1, count(layers));
        // The eye icon hides the layer's view, and the lock icon marks the layer locked.
        tap(layers, 0, R.id.iv_visibility);
        assertEquals(android.view.View.GONE, emoji.getRl().getVisibility());
        tap(layers, 0, R.id.iv_lock);
        assertTrue(emoji.isLocked());

        // Remove asks first, and confirm accepts.
        emoji.getImgRemove().performClick();
        confirm();
        assertEquals(0, editor.alViews.size());
    }

    /**
     * Sends a down at (10,10), a move and an up shifted by dx and dy, 50 ms apart. The main looper
     * runs 20 ms of work between the move and the up.
     */
    private static void drag(android.view.View view, int dx, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    @Test
    public void layersMoveAndResizeByTouch() {
        CreateQuotes editor = Robolectric.buildActivity(CreateQuotes.class).setup().get();
        menu(editor, 0);
        Views text = editor.alViews.get(0);
        // Lets the new layer be laid out, so its width is real and not 0.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        float x = text.getRlx(), y = text.getRly();
        int width = text.getRl().getWidth();
        drag(text.getRl(), 50, 30);
        // A drag by 50 and 30 must move the layer by the same amount, within one pixel.
        assertEquals(x + 50, text.getRlx(), 1);
        assertEquals(y + 30, text.getRly(), 1);
        drag(text.getImgZoom(), 40, 0);
        // Dragging the zoom handle 40 pixels to the right must widen the layer by exactly 40.
        assertEquals(width + 40, text.getRlwidth());
    }

    @Test
    public void backgroundsFontsAndColoursComeFromTheirPanels() throws Exception {
        CreateQuotes editor = Robolectric.buildActivity(CreateQuotes.class).setup().get();
        menu(editor, 2);
        ((LinearLayout) editor.findViewById(R.id.ll_templates_list)).getChildAt(3).performClick();
        // The fourth template in the list gives template type 1.
        assertEquals(1, editor.mBackgrounds.getTemplatetype());
        editor.onColorSelected(2, Color.MAGENTA);
        assertEquals(Color.MAGENTA, editor.mBackgrounds.getOverlayColor());
        // The overlay colour is also kept in the card-colour preference.
        assertEquals(Color.MAGENTA, androidx.preference.PreferenceManager.getDefaultSharedPreferences(editor).getInt(com.ellatix.quotescreator.utils.Constants.PREF_CARD_COLOR, 0));
        ((android.widget.SeekBar) editor.findViewById(R.id.sb_overlay_bg)).setProgress(40);
        // Progress 40 is expected to give an alpha of 0.4, that is, a scale of 100.
        assertEquals(0.4f, editor.findViewById(R.id.rl_overlay).getAlpha(), 0.01);

        editor.findViewById(R.id.ll_pick_image).performClick();
        File picture = new File(editor.getCacheDir(), "bg.png");
        Bitmap blue = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        // A fresh editor asks the cropper for 1:1.
        assertEquals("1:1", crop.getStringExtra("ratio"));
        Activity cropper = Robolectric.buildActivity(com.ellatix.quotescreator.simplecropimage.CropImage.class, crop).setup().get();
        cropper.findViewById(R.id.tv_crop_save).performClick();
        shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(2, editor.mBackgrounds.getTemplatetype());
        // A 90 by 60 picture cropped to 1:1 keeps its shorter side, so it is 60 wide.
        assertEquals(60, editor.mBackgrounds.getmBitmap().getWidth());

        editor.findViewById(R.id.rl_store).performClick();
        // The store button opens TemplatesCategoryActivity.
        assertEquals(TemplatesCategoryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        menu(editor, 0);
        // A bundled font is copied to Download as MyFont.ttf and offered through a FileProvider
        // content URI, as a file picker would return it.
        File font = new File(Environment.getExternalStorageDirectory(), "Download/MyFont.ttf");
        font.getParentFile().mkdirs();
        try (java.io.InputStream in = editor.getAssets().open("fonts/Prociono.ttf")) {
            java.nio.file.Files.copy(in, font.toPath());
        }
        editor.findViewById(R.id.tv_import_font).performClick();
        Intent fontPick = shadowOf(editor).getNextStartedActivityForResult().intent;
        Uri content = androidx.core.content.FileProvider.getUriForFile(editor, "com.ellatix.quotescreator.fileprovider", font);
        shadowOf(editor).receiveResult(fontPick, Activity.RESULT_OK, new Intent().setData(content));
        // An imported font goes to Fonts/My under its own name and shows as one row.
        assertTrue(new File(root, "Fonts/My/MyFont.ttf").exists());
        assertEquals(1, ((LinearLayout) editor.findViewById(R.id.ll_my_fonts)).getChildCount());
        // A URI for a file that does not exist makes the copy fail: a toast appears and no file is
        // written.
        Uri gone = androidx.core.content.FileProvider.getUriForFile(editor, "com.ellatix.quotescreator.fileprovider", new File(font.getParentFile(), "Gone.ttf"));
        shadowOf(editor).receiveResult(fontPick, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("This font could not be copied.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(root, "Fonts/My/Gone.ttf").exists());
    }

    @Test
    public void shapeAndMaskFramesShowAndBackOffersExit() {
        CreateQuotes editor = Robolectric.buildActivity(CreateQuotes.class).setup().get();
        menu(editor, 3);
        ((LinearLayout) editor.findViewById(R.id.rl_manage_shape).findViewById(R.id.llShapeList)).getChildAt(1).performClick();
        ((Switch) editor.findViewById(R.id.rl_manage_shape).findViewById(R.id.sw_shape)).setChecked(true);
        assertTrue(editor.mShape.isEnable());
        // With the shape switched on and a shape chosen, the frame view is visible.
        assertTrue(editor.findViewById(R.id.iv_shapes).getVisibility() == android.view.View.VISIBLE);
        menu(editor, 4);
        ((LinearLayout) editor.findViewById(R.id.rl_manage_masks).findViewById(R.id.llShapeList)).getChildAt(2).performClick();
        assertEquals("img_mask_3.png", editor.mMasks.getName());
        assertTrue(editor.findViewById(R.id.iv_masks).getVisibility() == android.view.View.VISIBLE);

        // Back asks before leaving. The negative button is the one that exits, and it must leave
        // RESULT_OK.
        editor.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void savedImagesAreSharedListedPreviewedAndDeleted() throws Exception {
        // A 120-pixel square bitmap posted as a sticky event is what SaveActivity saves and
        // shares.
        PutBitmap picture = new PutBitmap();
        picture.setmBitmap(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        EventBus.getDefault().postSticky(picture);
        Robolectric.buildActivity(com.ellatix.quotescreator.home.MainActivity2.class).setup();
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class).setup().get();
        save.findViewById(R.id.ll_share).performClick();
        String asking = "android.content.pm.action.REQUEST_PERMISSIONS";
        // The first click only asks for the storage permission; no share intent follows yet.
        assertEquals("the share waits for the storage permission", asking, shadowOf(save).getNextStartedActivity().getAction());
        assertNull(shadowOf(save).getNextStartedActivity());
        shadowOf(save.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is reported as the system would, with 0, PERMISSION_GRANTED, for each
        // permission.
        save.onRequestPermissionsResult(shadowOf(save).getLastRequestedPermission().requestCode,
                shadowOf(save).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        Intent share = shadowOf(save).getNextStartedActivity();
        while (asking.equals(share.getAction())) share = shadowOf(save).getNextStartedActivity();
        assertEquals("image/jpeg", share.getType());
        // The image goes out as a content URI, not as a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        save.findViewById(R.id.ll_save).performClick();
        assertTrue(new File(root, "quote.jpg").exists());
        save.findViewById(R.id.ll_save_design_click).performClick();
        // Saving a design from this screen, opened on its own, shows only the error toast.
        assertEquals(save.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        SavedImagesActivity images = Robolectric.buildActivity(SavedImagesActivity.class).setup().get();
        RecyclerView list = images.findViewById(R.id.rv_saved_quotes_list);
        assertEquals(2, count(list));
        awaitPicture(row(list, 0).findViewById(R.id.iv_quote));
        tap(list, 0, R.id.iv_quote);
        assertTrue(images.findViewById(R.id.rl_preview).isShown());
        awaitPicture(images.findViewById(R.id.iv_preview));
        images.findViewById(R.id.iv_preview).performClick();
        // Each delete takes row 0 and needs a confirm, so two rounds empty both rows.
        tap(list, 0, R.id.ll_delete);
        confirm();
        tap(list, 0, R.id.ll_delete);
        confirm();
        assertEquals(0, count(list));
        assertEquals(0, list.getChildCount());
        assertTrue(images.findViewById(R.id.ll_no_quotes_note).isShown());
        images.findViewById(R.id.rl_done).performClick();
        // Done starts a new editor for a result.
        assertEquals(CreateQuotes.class.getName(), shadowOf(images).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The saved picture draws each layer at its scale, the text's shadow offset included. */
    @Test
    public void theSavedPictureScalesTheTextShadow() throws Exception {
        CreateQuotes editor = Robolectric.buildActivity(CreateQuotes.class).setup().get();
        Views text = new Views();
        text.setType(0);
        text.setText("Stay curious");
        text.setShadow(true);
        text.setShadowX(4);
        text.setShadowY(-2);
        com.ellatix.quotescreator.classes.Backgrounds background = new com.ellatix.quotescreator.classes.Backgrounds();
        background.init("1:1", 360);
        java.util.ArrayList<Views> layers = new java.util.ArrayList<>(java.util.List.of(text));
        com.ellatix.quotescreator.classes.Frame none = new com.ellatix.quotescreator.classes.Frame();
        // Drawn at scale 3, the shadow offsets 4 and -2 must become 12 and -6.
        com.ellatix.quotescreator.classes.CanvasView canvas = new com.ellatix.quotescreator.classes.CanvasView(editor, 3f, layers, background, none, none, none);
        // root and the shadow fields are private, so they are read by reflection.
        java.lang.reflect.Field root = canvas.getClass().getDeclaredField("root");
        root.setAccessible(true);
        android.view.View drawn = findText((android.view.View) root.get(canvas));
        java.lang.reflect.Field x = drawn.getClass().getDeclaredField("shadowX"), y = drawn.getClass().getDeclaredField("shadowY");
        x.setAccessible(true);
        y.setAccessible(true);
        assertEquals(12f, x.getFloat(drawn), 0);
        assertEquals(-6f, y.getFloat(drawn), 0);
    }

    /**
     * Depth-first search for the first CustomTextView under the view, or null if there is none.
     */
    private static android.view.View findText(android.view.View view) {
        if (view instanceof com.ellatix.quotescreator.classes.CustomTextView) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Waits until Picasso has shown its picture in [view]. */
    private static void awaitPicture(android.view.View view) {
        // Anything other than a BitmapDrawable, null included, keeps the wait going.
        awaitFrames(() -> ((android.widget.ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /**
     * Depth-first search for the first ListView under the view, or null if there is none.
     */
    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A missing or unreadable file reads as empty, so a wait on its text simply keeps trying.
     */
    private static String readText(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
