/*
 * Robolectric tests of the background and sticker download screens, driven through their Compose
 * text. A tile is found by its label plus its action, such as "forest, Download"; it is tapped,
 * and the test waits until the label and the file on disk agree. Every screen is opened through
 * launch, which records its controller so close can tear it down after each test.
 * ShadowRewardedAd.filled decides whether an ad is available. Reflection reads private view-model
 * state to tell when downloads or the stored background count have settled. The tests cover
 * listing, download and delete, write failures, the every-sixth-background video rule, and list
 * failures for an unresolvable host and a refused port.
 */
package com.ellatix.quotescreator;

import static com.ellatix.quotescreator.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import com.ellatix.quotescreator.feature.backgrounds.DownloadBackgroundActivity;
import com.ellatix.quotescreator.feature.backgrounds.DownloadBackgroundRewardedAdViewModel;
import com.ellatix.quotescreator.feature.stickers.DownloadStickersActivity;
import com.ellatix.quotescreator.utils.Constants;
import datastore.BackgroundCountDataStoreManager;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import stubs.AppServer;

/** N2 and N3: the Kotlin background and sticker stores, against the stand-in server's sample data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRewardedAd.class, instrumentedPackages = "com.google.android.gms.ads.rewarded")
public class DownloadScreensTest {
    /**
     * Controllers of the screens opened in the current test, all torn down in close.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        installProviders();
        AppServer.start();
    }

    /** Closes the screens and lets Compose finish its work, which would otherwise wait into the next test. */
    @After
    public void close() {
        // Pause, stop and destroy run in the order the activity lifecycle requires.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // One second of main-looper time runs the work that destroying the screens posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * setup takes the activity through create, start and resume before the activity is returned.
     */
    private <T extends Activity> T launch(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Returns only once the item is shown, so the list has loaded before the test taps anything.
     */
    private <T extends Activity> T open(Class<T> type, String item) {
        T screen = launch(type);
        awaitFrames(() -> shows(screen, item));
        return screen;
    }

    /** Waits until the tile of [item] offers [action], and its file is there or not as [kept] says. */
    private static void awaitTile(Activity screen, String item, String action, File file, boolean kept) {
        // A tile's text is its name and its action joined by a comma and a space. For example, a
        // kept forest tile reads "forest, Delete".
        awaitFrames(() -> shows(screen, item + ", " + action) && file.exists() == kept);
    }

    /**
     * Reads the bytes the server serves for the path from its data folder, to compare with the
     * downloaded file.
     */
    private static byte[] served(String path) throws Exception {
        return Files.readAllBytes(new File(AppServer.DATA, path).toPath());
    }

    @Test
    public void backgroundIsListedDownloadedAndDeleted() throws Exception {
        // forest is in the Nature category, and it is kept as Backgrounds/Nature/forest, with no
        // extension.
        DownloadBackgroundActivity screen = open(DownloadBackgroundActivity.class, "forest");
        assertTrue(shows(screen, "City") && shows(screen, "street, Download") && shows(screen, "meadow, Download"));
        File forest = new File(screen.getFilesDir(), "QuotesCreator/Backgrounds/Nature/forest");

        // The first background asks for a video; with none to be had, the download goes through.
        ShadowRewardedAd.filled = false;
        // With filled set to false no ad is available, and the test expects the download to go
        // ahead after Yes.
        tap(screen, "forest");
        awaitFrames(() -> shows(screen, screen.getString(R.string.watch_video_note)));
        tap(screen, "Yes");
        awaitTile(screen, "forest", "Delete", forest, true);
        // The kept file must be a byte-for-byte copy of what is served.
        assertArrayEquals(served("backgrounds/Nature/forest.jpg"), Files.readAllBytes(forest.toPath()));
        // The screen's result intent must report that backgrounds changed.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isBackgroundsUpdated", false));

        // Tapping a background that is already kept asks to delete it instead.
        tap(screen, "forest");
        assertTrue(shows(screen, screen.getString(R.string.delete_bg_note)));
        tap(screen, "Yes");
        awaitTile(screen, "forest", "Download", forest, false);
    }

    @Test
    public void stickerIsListedDownloadedAndDeleted() throws Exception {
        // The sticker is kept as Stickers/Shapes/dot.png, keeping its extension, unlike a
        // background.
        DownloadStickersActivity screen = open(DownloadStickersActivity.class, "dot");
        assertTrue(shows(screen, "Shapes") && shows(screen, "square, Download"));
        File dot = new File(screen.getFilesDir(), "QuotesCreator/Stickers/Shapes/dot.png");

        // The first sticker asks for a video; with none to be had, the download goes through.
        tap(screen, "dot");
        awaitFrames(() -> shows(screen, screen.getString(R.string.watch_video_note)));
        // Here filled is set after the prompt is up and before Yes is pressed.
        ShadowRewardedAd.filled = false;
        tap(screen, "Yes");
        awaitTile(screen, "dot", "Delete", dot, true);
        assertArrayEquals(served("stickers/Shapes/dot.png"), Files.readAllBytes(dot.toPath()));
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isStickersUpdated", false));

        // Deleting a sticker asks first as well; Yes confirms.
        tap(screen, "dot");
        tap(screen, "Yes");
        awaitTile(screen, "dot", "Download", dot, false);

        // The next seven are free.
        tap(screen, "dot");
        // After the first download, the next tap downloads at once, with no prompt.
        awaitTile(screen, "dot", "Delete", dot, true);
        assertFalse(shows(screen, screen.getString(R.string.watch_video_note)));
    }

    /** Waits until the screen's model named [type] has no download running in its list [field]. */
    private static void awaitDownloadsEnd(Activity screen, Class<? extends androidx.lifecycle.ViewModel> type, String field) throws Exception {
        // The field is private, so it is made accessible. ViewModelProvider on the same activity
        // returns the model instance the screen already holds.
        Field running = type.getDeclaredField(field);
        running.setAccessible(true);
        Object model = new ViewModelProvider((androidx.activity.ComponentActivity) screen).get(type);
        awaitFrames(() -> {
            try {
                // The field is read as a StateFlow of a list; an empty list means no download is
                // running.
                return ((kotlinx.coroutines.flow.StateFlow<List<?>>) running.get(model)).getValue().isEmpty();
            } catch (IllegalAccessException e) {
                // IllegalAccessException cannot leave the lambda, so it is rethrown as an
                // AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    /** A download that can't be written leaves its tile to be downloaded again. */
    @Test
    public void failedDownloadsStayToBeDownloaded() throws Exception {
        ShadowRewardedAd.filled = false;
        DownloadBackgroundActivity backgrounds = open(DownloadBackgroundActivity.class, "forest");
        // A directory with a child now sits at the background's file path, so the download cannot
        // write its file there.
        new File(backgrounds.getFilesDir(), "QuotesCreator/Backgrounds/Nature/forest/in-the-way").mkdirs();
        tap(backgrounds, "forest");
        awaitFrames(() -> shows(backgrounds, backgrounds.getString(R.string.watch_video_note)));
        tap(backgrounds, "Yes");
        // downloadProgress is the background model's list of running downloads; once it empties,
        // the failed download is over.
        awaitDownloadsEnd(backgrounds, com.ellatix.quotescreator.feature.backgrounds.DownloadBackgroundViewModel.class, "downloadProgress");
        // One more frame lets the tile redraw after the list has emptied.
        frames();
        assertTrue(shows(backgrounds, "forest, Download"));

        DownloadStickersActivity stickers = open(DownloadStickersActivity.class, "dot");
        // The same blockage is made at the sticker's path, dot.png.
        new File(stickers.getFilesDir(), "QuotesCreator/Stickers/Shapes/dot.png/in-the-way").mkdirs();
        tap(stickers, "dot");
        awaitFrames(() -> shows(stickers, stickers.getString(R.string.watch_video_note)));
        tap(stickers, "Yes");
        // _downloadingStickerIds plays the same part for stickers that downloadProgress plays for
        // backgrounds.
        awaitDownloadsEnd(stickers, com.ellatix.quotescreator.feature.stickers.DownloadStickerViewModel.class, "_downloadingStickerIds");
        frames();
        assertTrue(shows(stickers, "dot, Download"));
    }

    /** The background count as stored; downloads count it apart from the screen, so each step waits for it. */
    private static int stored(DownloadBackgroundActivity screen) throws Exception {
        // This is the same model the screen uses; its private store is read by reflection.
        DownloadBackgroundRewardedAdViewModel model = new ViewModelProvider(screen).get(DownloadBackgroundRewardedAdViewModel.class);
        Field field = DownloadBackgroundRewardedAdViewModel.class.getDeclaredField("backgroundCountDataStoreManager");
        field.setAccessible(true);
        Flow<Integer> count = ((BackgroundCountDataStoreManager) field.get(model)).countFlow();
        // runBlocking with first reads the stored count once from Java. The lambda is the suspend
        // block, and next is its continuation.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, next) -> FlowKt.first(count, next));
    }

    /**
     * Waits until the stored count equals count. A failed read ends the test rather than being
     * retried.
     */
    private static void awaitStored(DownloadBackgroundActivity screen, int count) {
        awaitFrames(() -> {
            try {
                return stored(screen) == count;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Every sixth counted background asks for a video first, the old screens' count included; the video starts the count again. */
    @Test
    public void aVideoIsAskedWhenTheCountIsAMultipleOfSix() throws Exception {
        // A 4 under the older key bgdownlodscount must carry into the new count. Traced: forest
        // asks for a video and takes the count to 5, meadow goes to 6 with no video, and street
        // asks again and resets the count to 1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("bgdownlodscount", 4).apply();
        DownloadBackgroundActivity screen = open(DownloadBackgroundActivity.class, "forest");
        File backgrounds = new File(screen.getFilesDir(), "QuotesCreator/Backgrounds");
        String video = screen.getString(R.string.watch_video_note);
        // With filled set to true, an ad is available when Yes is pressed.
        ShadowRewardedAd.filled = true;

        tap(screen, "forest");
        awaitFrames(() -> shows(screen, video));
        tap(screen, "Yes");
        awaitTile(screen, "forest", "Delete", new File(backgrounds, "Nature/forest"), true);
        awaitStored(screen, 5);
        tap(screen, "meadow");
        awaitTile(screen, "meadow", "Delete", new File(backgrounds, "Nature/meadow"), true);
        awaitStored(screen, 6);
        assertFalse(shows(screen, video));

        tap(screen, "street");
        awaitFrames(() -> shows(screen, video));
        // The prompt comes before any download, so street's file must not exist yet.
        assertFalse(new File(backgrounds, "City/street").exists());
        tap(screen, "Yes");
        awaitTile(screen, "street", "Delete", new File(backgrounds, "City/street"), true);
        awaitStored(screen, 1);
        assertFalse(shows(screen, video));
    }

    @Test
    public void listFailuresShowTheirPage() {
        // apiUrl is static and shared with every later test, so it is restored in finally even
        // when a wait fails.
        String served = Constants.apiUrl;
        try {
            // The .invalid top-level domain is reserved and never resolves, so both list calls
            // fail at lookup and the screens show the no-connection page.
            Constants.apiUrl = "http://quotes.invalid/";
            DownloadBackgroundActivity offline = launch(DownloadBackgroundActivity.class);
            awaitFrames(() -> shows(offline, offline.getString(R.string.internet_connection_not_available)));
            DownloadStickersActivity stickersOffline = launch(DownloadStickersActivity.class);
            awaitFrames(() -> shows(stickersOffline, stickersOffline.getString(R.string.internet_connection_not_available)));
            // Port 1 on loopback normally has no listener, so the connection is refused, and the
            // test expects the generic error page instead.
            Constants.apiUrl = "http://127.0.0.1:1/";
            DownloadStickersActivity refused = launch(DownloadStickersActivity.class);
            awaitFrames(() -> shows(refused, refused.getString(R.string.something_went_wrong)));
        } finally {
            Constants.apiUrl = served;
        }
    }
}
