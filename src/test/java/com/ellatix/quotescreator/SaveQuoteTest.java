/*
 * Exercises the save screen, which receives a rendered quote bitmap and its design settings as
 * sticky EventBus events before it is built. The main test saves the image and checks the file,
 * its media-store insert and its pending-upload record. It then shares the image through the file
 * provider, saves the design as an icon plus JSON, and checks that a second save brings up the
 * rating dialog. Other tests cover a share whose file cannot be written, a screen opened with no
 * bitmap, and the size maths for several ratios.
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
import com.ellatix.quotescreator.classes.Backgrounds;
import com.ellatix.quotescreator.classes.BitmapEvent;
import com.ellatix.quotescreator.classes.ExportSettings;
import com.ellatix.quotescreator.classes.Frame;
import com.ellatix.quotescreator.feature.savequote.SaveQuoteActivity;
import com.ellatix.quotescreator.storage.LocalStorageEntity;
import export.SizeCalculator;
import helper.QuoteSizes;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import kotlin.Pair;
import kotlin.Triple;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import storage.FileMetadataStore;

/** N1: the Kotlin save screen saves the image, shares it, saves the design and asks for a rating. */
@RunWith(RobolectricTestRunner.class)
public class SaveQuoteTest {
    @Before
    public void start() throws Exception {
        // Providers are installed through Host before any screen is built.
        installProviders();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static boolean ratingAsked() {
        // The rating prompt is taken to be any AppCompat AlertDialog still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing());
    }

    /**
     * Both sticky events must be posted before the activity is built, because the screen reads
     * them during setup.
     */
    private SaveQuoteActivity open() {
        Bitmap quote = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        quote.eraseColor(Color.RED);
        EventBus.getDefault().postSticky(new BitmapEvent(quote));
        ExportSettings design = new ExportSettings();
        design.setmBackground(new Backgrounds());
        // A 1:1 ratio is used; the saved design's JSON is later expected to hold the same ratio.
        design.getmBackground().init("1:1", 320);
        design.setAlViews(new ArrayList<>());
        design.setmShape(new Frame());
        design.setmMask(new Frame());
        design.setmBorder(new Frame());
        EventBus.getDefault().postSticky(design);
        SaveQuoteActivity screen = Robolectric.buildActivity(SaveQuoteActivity.class).setup().get();
        frames();
        return screen;
    }

    @Test
    public void imageIsSavedSharedAndDesignSavedThenRatingAsked() throws Exception {
        SaveQuoteActivity screen = open();
        File root = new File(screen.getFilesDir(), "QuotesCreator");

        tap(screen, screen.getString(R.string.save_image));
        awaitFrames(() -> screen.getString(R.string.msg_image_saved).equals(ShadowToast.getTextOfLatestToast()));
        // A saved picture is named "quote" plus 14 digits plus ".jpg"; exactly one must exist.
        File[] pictures = root.listFiles((dir, name) -> name.matches("quote\\d{14}\\.jpg"));
        assertEquals(1, pictures.length);
        // The same name must be the display name of the first media-store insert.
        assertEquals(pictures[0].getName(), shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_display_name"));
        List<LocalStorageEntity> pending = new ArrayList<>();
        // The pending-uploads query runs on its own thread, since Room rejects database access on
        // the main thread by default.
        Executors.newSingleThreadExecutor().submit(() -> pending.addAll(FileMetadataStore.database.getLocalStorageDao().getPendingUploads())).get();
        assertEquals(pictures[0].getAbsolutePath(), pending.get(0).getPath());

        tap(screen, screen.getString(R.string.share_image));
        awaitFrames(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ellatix.quotescreator.fileprovider", stream.getAuthority());
        // Sharing writes a fixed "quote.jpg" next to the saved pictures and offers it through the
        // app's file provider authority.
        assertTrue(new File(root, "quote.jpg").exists());
        // Only the one share intent may have been started.
        assertNull(shadowOf(screen).getNextStartedActivity());

        tap(screen, screen.getString(R.string.save_design));
        awaitFrames(() -> screen.getString(R.string.msg_design_saved).equals(ShadowToast.getTextOfLatestToast()));
        File design = new File(root, "SavedQuotes/" + CreateQuotes.refreshFolder);
        assertTrue(new File(design, "icon").exists());
        assertEquals("1:1", new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(design, "quotedata.json").toPath()))).getJSONObject("templates").getString("ratio"));
        // No rating prompt appears after a single save, share and design save.
        assertFalse(ratingAsked());

        tap(screen, screen.getString(R.string.save_image));
        // A second image save is what brings up the rating prompt.
        awaitFrames(SaveQuoteTest::ratingAsked);
    }

    @Test
    public void aShareThatCannotBeWrittenEndsItsWait() {
        SaveQuoteActivity screen = open();
        // A directory with a child now sits at the share file's path, so writing the share image
        // fails.
        new File(screen.getFilesDir(), "QuotesCreator/quote.jpg/in-the-way").mkdirs();
        tap(screen, screen.getString(R.string.share_image));
        // Even on that failure the wait message must go away and no share intent must be started.
        awaitFrames(() -> !shows(screen, screen.getString(R.string.please_wait)));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutAPictureTheScreenCloses() {
        // A null bitmap makes the screen finish during setup.
        EventBus.getDefault().postSticky(new BitmapEvent(null));
        SaveQuoteActivity screen = Robolectric.buildActivity(SaveQuoteActivity.class).setup().get();
        frames();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sizesFollowTheRatio() {
        // 3:4 at 1080 gives 1020 by 1360 (1020 × 4 / 3), and 30 is (1080 − 1020) / 2; 1.91:1 gives
        // 1080 by 565, since 1080 / 1.91 ≈ 565.4.
        assertEquals(new Triple<>(1020, 1360, 30), QuoteSizes.INSTANCE.calculate("3:4", 1080));
        assertEquals(new Triple<>(1080, 565, 0), QuoteSizes.INSTANCE.calculate("1.91:1", 1080));
        // 480 by 600 keeps 4:5, and 540 by 405 keeps 4:3, as 540 × 3 / 4 = 405.
        assertEquals(new Pair<>(480, 600), SizeCalculator.INSTANCE.calculate("4:5", 540, 1080, 540));
        assertEquals(new Pair<>(540, 405), SizeCalculator.INSTANCE.calculate("4:3", 540, 1080, 540));
    }
}
