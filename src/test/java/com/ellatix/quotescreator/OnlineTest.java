/*
 * Tests the online designs screen and the background store end to end, using the Host helpers
 * against AppServer and its sample files. Each test starts AppServer and creates the manifest
 * providers before building screens. It also clears sticky EventBus events, because the default
 * bus is one per process and would otherwise carry events into the next test. Downloads land under
 * the external QuotesCreator folder, and assertions compare those files byte for byte with the
 * server's copies.
 */
package com.ellatix.quotescreator;

import static com.ellatix.quotescreator.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.ellatix.quotescreator.adapters.OnlineDesignAdapter;
import com.ellatix.quotescreator.classes.OnlineDesign;
import com.ellatix.quotescreator.classes.OnlineDesignAsset;
import com.ellatix.quotescreator.utils.Constants;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import stubs.AppServer;

/** O1 online designs and O2 the background store, against the stand-in server on its sample data. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * Downloads are written below this folder and read back by the assertions.
     */
    private final File root = new File(Environment.getExternalStorageDirectory(), "QuotesCreator");

    @Before
    public void start() throws Exception {
        installProviders();
        AppServer.start();
        // Sticky events stay on the default bus between tests, so clearing them keeps an earlier
        // test's events from reaching a newly created screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Joins the text of every TextView under the view, depth first. A leaf that is not a TextView
     * adds nothing.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Reads the expected bytes straight from the server's data folder, so a download must match
     * what was served exactly.
     */
    private static byte[] served(String path) throws Exception {
        return Files.readAllBytes(new File(AppServer.DATA, path).toPath());
    }

    /**
     * Waits until the grid holds exactly one entry, which is the single design in the sample data.
     */
    private OnlineDesignActivity designs() {
        OnlineDesignActivity screen = Robolectric.buildActivity(OnlineDesignActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv_online_design);
        await(() -> count(grid) == 1);
        return screen;
    }

    @Test
    public void designIsListedDownloadedAndOpened() throws Exception {
        OnlineDesignActivity screen = designs();
        RecyclerView grid = screen.findViewById(R.id.rv_online_design);
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The editor only starts once the download has finished, so the waiting condition, a
        // started activity, also means every asset has been written.
        tap(grid, 0, R.id.iv_quote_thumb);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        // Each asset type goes to its own place. The design JSON and its images go under
        // OnlineDesigns/<name>, keeping the images subfolder. Backgrounds go to Backgrounds/Online
        // and fonts to Fonts/Online.
        assertArrayEquals(served("onlinedesigns/sunrise/quotedata.json"), Files.readAllBytes(new File(root, "OnlineDesigns/sunrise/quotedata.json").toPath()));
        assertArrayEquals(served("onlinedesigns/sunrise/images/leaf.png"), Files.readAllBytes(new File(root, "OnlineDesigns/sunrise/images/leaf.png").toPath()));
        assertArrayEquals(served("onlinedesigns/sunrise/backgrounds/dawn.jpg"), Files.readAllBytes(new File(root, "Backgrounds/Online/dawn.jpg").toPath()));
        assertArrayEquals(served("onlinedesigns/sunrise/fonts/Dawn.ttf"), Files.readAllBytes(new File(root, "Fonts/Online/Dawn.ttf").toPath()));
        // Host.next builds the editor from the recorded intent. The editor then loads the
        // downloaded JSON, which holds one text view.
        CreateQuotes editor = next(screen);
        assertEquals("sunrise", editor.getIntent().getStringExtra("folder"));
        assertEquals(1, editor.alViews.size());
        assertEquals("Rise and shine", editor.alViews.get(0).getTv().getText().toString());
    }

    @Test
    public void downloadKeepsFilesAndRefusesNamesOutsideItsFolder() throws Exception {
        // This file already exists before the download, so later steps can show that the download
        // leaves it untouched.
        File kept = new File(root, "OnlineDesigns/sunrise/quotedata.json");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "{}".getBytes());
        OnlineDesignActivity screen = designs();
        RecyclerView grid = screen.findViewById(R.id.rv_online_design);

        OnlineDesign escaping = new OnlineDesign();
        escaping.setName("sunrise");
        OnlineDesignAsset outside = new OnlineDesignAsset();
        // This name would resolve above the design folder. The download must refuse it and write
        // no escape.png.
        outside.setName("../../../escape.png");
        outside.setUrl(Constants.server("") + "onlinedesigns/sunrise/images/leaf.png");
        outside.setType(3);
        escaping.getAssets().add(outside);
        // This asset points at a path the server does not have, so the download gets a 404.
        OnlineDesign missing = new OnlineDesign();
        missing.setName("sunrise");
        OnlineDesignAsset absent = new OnlineDesignAsset();
        absent.setName("absent.png");
        absent.setUrl(Constants.server("") + "onlinedesigns/sunrise/absent.png");
        missing.getAssets().add(absent);
        // Port 0 picks a free port. The thread reads the request, then sends a chunked header
        // promising more data than follows. Leaving the try block closes the socket, which cuts
        // the body short.
        java.net.ServerSocket cut = new java.net.ServerSocket(0);
        new Thread(() -> {
            try (java.net.Socket client = cut.accept()) {
                client.getInputStream().read(new byte[4096]);
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\npartial".getBytes());
            } catch (java.io.IOException ignored) {
            }
        }).start();
        OnlineDesign dropped = new OnlineDesign();
        dropped.setName("sunrise");
        OnlineDesignAsset halfway = new OnlineDesignAsset();
        halfway.setName("cut.png");
        halfway.setUrl("http://127.0.0.1:" + cut.getLocalPort() + "/cut.png");
        dropped.getAssets().add(halfway);
        ArrayList<OnlineDesign> list = new ArrayList<>();
        list.add(escaping);
        list.add(missing);
        list.add(dropped);
        ((OnlineDesignAdapter) grid.getAdapter()).swap(list);

        tap(grid, 0, R.id.iv_quote_thumb);
        // String.valueOf turns a missing toast into the text "null", so polling before any toast
        // appears does not throw.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Invalid file name"));
        assertFalse(new File(root, "escape.png").exists());
        tap(grid, 1, R.id.iv_quote_thumb);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("HTTP CODE: 404"));
        // A failed download must not open the editor.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        tap(grid, 2, R.id.iv_quote_thumb);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Exception"));
        cut.close();
        assertFalse("a file cut short is not kept", new File(root, "OnlineDesigns/sunrise/cut.png").exists());
        assertNull(shadowOf(screen).peekNextStartedActivity());

        // A fresh screen reloads the real design list. Downloading it again keeps the pre-existing
        // "{}" file and still fetches the assets that were missing, such as leaf.png.
        OnlineDesignActivity again = designs();
        tap(again.findViewById(R.id.rv_online_design), 0, R.id.iv_quote_thumb);
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("{}", new String(Files.readAllBytes(kept.toPath())));
        assertTrue(new File(root, "OnlineDesigns/sunrise/images/leaf.png").exists());
    }

    @Test
    public void withoutNetworkNothingIsAsked() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network reported as disconnected, the screen shows its toast during
        // setup and never fills the grid.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        OnlineDesignActivity screen = Robolectric.buildActivity(OnlineDesignActivity.class).setup().get();
        assertEquals(screen.getString(R.string.internet_connection_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(screen.findViewById(R.id.rv_online_design)));
    }

    /**
     * Selects the page, then idles the looper so its fragment is created. The fragment's root view
     * is the tab's RecyclerView, found by the same index as the tab.
     */
    private RecyclerView tab(TemplatesCategoryActivity store, int index) {
        ((androidx.viewpager.widget.ViewPager) store.findViewById(R.id.viewpager)).setCurrentItem(index);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return (RecyclerView) ((androidx.fragment.app.Fragment) store.getSupportFragmentManager().getFragments().get(index)).getView();
    }

    /** Picasso draws once the view is measured: frames pass while the host waits. */
    private static void shown(ImageView image) {
        await(() -> {
            // Each pass lets 20 ms of main-looper time run, so the image loader can finish once
            // the row has been measured.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return image.getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void backgroundIsListedDownloadedUsedViewedAndDeleted() throws Exception {
        TemplatesCategoryActivity store = Robolectric.buildActivity(TemplatesCategoryActivity.class).setup().get();
        com.google.android.material.tabs.TabLayout tabs = store.findViewById(R.id.tabs);
        // The tabs come from the server's categories, so their count is only known after the list
        // request completes.
        await(() -> tabs.getTabCount() == 2);
        assertEquals("City", tabs.getTabAt(0).getText().toString());
        assertEquals("Nature", tabs.getTabAt(1).getText().toString());
        RecyclerView nature = tab(store, 1);
        assertEquals(2, count(nature));
        ImageView thumb = row(nature, 0).findViewById(R.id.iv_category_templates);
        shown(thumb);

        // The background is saved without a file extension under Backgrounds/<category>. Once it
        // is saved, the row swaps its download button for a delete button.
        tap(nature, 0, R.id.ll_download_click);
        File forest = new File(root, "Backgrounds/Nature/forest");
        await(() -> forest.exists() && row(nature, 0).findViewById(R.id.ll_delete_click).getVisibility() == View.VISIBLE);
        assertArrayEquals(served("backgrounds/Nature/forest.jpg"), Files.readAllBytes(forest.toPath()));

        CreateQuotes editor = Robolectric.buildActivity(CreateQuotes.class).setup().get();
        // Row 2 of the editor's menu opens the template list. Its first entry shows that the
        // downloaded category is now offered there.
        tap(editor.findViewById(R.id.rvMenuList), 2, R.id.ll_row);
        assertEquals("Nature", text(((LinearLayout) editor.findViewById(R.id.ll_templates_list)).getChildAt(0)));

        tap(nature, 0, R.id.ll_view);
        assertEquals(View.VISIBLE, store.findViewById(R.id.rl_preview).getVisibility());
        // Back closes the preview overlay and leaves the store open.
        store.onBackPressed();
        assertEquals(View.GONE, store.findViewById(R.id.rl_preview).getVisibility());

        tap(nature, 0, R.id.ll_delete_click);
        // Deleting asks first, and only pressing the positive button removes the file and brings
        // the download button back.
        confirm();
        assertFalse(forest.exists());
        assertEquals(View.VISIBLE, row(nature, 0).findViewById(R.id.ll_download).getVisibility());
    }

    @Test
    public void failedListLeavesNoLoadingDialog() {
        String served = Constants.apiUrl;
        // Two failures are covered: a refused connection on port 1, and an existing server that
        // has no such path.
        for (String failing : new String[]{"http://127.0.0.1:1/", served + "missing/"}) {
            Constants.apiUrl = failing;
            ShadowToast.reset();
            try {
                TemplatesCategoryActivity store = Robolectric.buildActivity(TemplatesCategoryActivity.class).setup().get();
                // The latest dialog is the loading dialog, which must close on failure instead of
                // staying on screen.
                await(() -> !ShadowDialog.getLatestDialog().isShowing());
                assertEquals(0, ((com.google.android.material.tabs.TabLayout) store.findViewById(R.id.tabs)).getTabCount());
                assertEquals(store.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
            } finally {
                // Constants.apiUrl is static and shared, so it is restored even when an assertion
                // fails.
                Constants.apiUrl = served;
            }
        }
    }

    @Test
    public void leavingTheDesignsWhileTheyLoadLetsTheRequestGo() throws Exception {
        String served = System.getProperty("quotescreator.server");
        // The socket listens but never accepts, so the list request gets no answer and the loading
        // dialog stays up.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            System.setProperty("quotescreator.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            org.robolectric.android.controller.ActivityController<OnlineDesignActivity> screen = Robolectric.buildActivity(OnlineDesignActivity.class).setup();
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Destroying the screen while the request is still pending must dismiss the loading
            // dialog.
            screen.pause().stop().destroy();
            assertFalse(loading.isShowing());
        } finally {
            // Restores the server address read by later screens.
            System.setProperty("quotescreator.server", served);
        }
    }
}
