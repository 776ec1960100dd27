/*
 * A Robolectric run of the Drive backup flow from start to finish. Files are written under the
 * app's QuotesCreator folder and registered with FileMetadataStore, and a Google account is added.
 * The backup screen is then reached from home, signed in, and used to back up, and after the files
 * are deleted, to restore them. FileDownloadWorker is then run with no shared Drive service to
 * check a restore made outside the screen. A last backup checks that only the newly written file
 * is uploaded. The idle check is the sign that a backup or restore run has ended.
 */
package com.ellatix.quotescreator;

import static com.ellatix.quotescreator.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;
import com.ellatix.quotescreator.home.MainActivity2;
import com.ellatix.quotescreator.storage.BackupRestoreActivity;
import com.ellatix.quotescreator.work.FileDownloadWorker;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import storage.FileMetadataStore;
import stubs.AppServer;
import stubs.DriveServer;

/** N5: sign in, back up the app's files to Drive, lose them, restore them. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the work on a fresh thread and blocks until it ends, so calls to the store and its
     * database happen off the test's main thread. A failure comes back from get as an
     * ExecutionException.
     */
    private static void onBackground(Runnable work) throws Exception {
        Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Writes the text at root/path, creating missing folders, and registers the file in
     * FileMetadataStore, which the backup later reads.
     */
    private File write(File root, String path, String text) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        onBackground(() -> FileMetadataStore.INSTANCE.register(file));
        return file;
    }

    /**
     * A run counts as over only when both hold: the progress bar is gone and the backup button is
     * enabled again.
     */
    private static boolean idle(BackupRestoreActivity screen) {
        return screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE && screen.findViewById(R.id.backup_button).isEnabled();
    }

    @Test
    public void filesAreBackedUpAndRestored() throws Exception {
        installProviders();
        AppServer.start();
        // The test WorkManager gets the app's own configuration, so work enqueued by the screen
        // runs under the same setup as in the app.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, ((Configuration.Provider) app).getWorkManagerConfiguration());
        // The shadow AccountManager now holds one account of type com.google, which sign-in can
        // find.
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.com", "com.google"));
        File root = new File(app.getFilesDir(), "QuotesCreator");
        File design = write(root, "SavedQuotes/20240101120000/quotedata.json", "{\"views\":[]}");
        File picture = write(root, "quote1.jpg", "picture");

        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        home.findViewById(R.id.btn_backup_restore).performClick();
        BackupRestoreActivity screen = next(home);
        // Before sign-in, the backup button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.backup_button).getVisibility());
        screen.findViewById(R.id.sign_in_button).performClick();
        // The sign-in intent is run as a real activity, and its result code and intent are handed
        // back to the screen as the system would deliver them.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity signing = Robolectric.buildActivity(com.google.android.gms.auth.api.signin.SignInActivity.class, signIn).setup().get();
        shadowOf(screen).receiveResult(signIn, shadowOf(signing).getResultCode(), shadowOf(signing).getResultIntent());
        assertEquals(View.GONE, screen.findViewById(R.id.sign_in_button).getVisibility());
        assertTrue(screen.findViewById(R.id.backup_button).isShown());

        screen.findViewById(R.id.backup_button).performClick();
        // Restore is disabled as soon as backup starts, before the run ends.
        assertFalse(screen.findViewById(R.id.restore_button).isEnabled());
        await(() -> idle(screen));
        List<String> names = new ArrayList<>();
        // Names are collected in the order stored() returns them and compared as an ordered list:
        // first the tps_qc_backup folder, then the design, then the picture. Each file's Drive
        // name is its path below the QuotesCreator root.
        for (String id : DriveServer.stored()) {
            JsonObject file = DriveServer.metadata(id);
            names.add(file.get("name").getAsString());
            if (file.get("name").getAsString().equals("quote1.jpg")) {
                assertArrayEquals("picture".getBytes(), Files.readAllBytes(new File(DriveServer.FOLDER, id).toPath()));
            }
        }
        assertEquals(List.of("tps_qc_backup", "SavedQuotes/20240101120000/quotedata.json", "quote1.jpg"), names);
        List<Object> pending = new ArrayList<>();
        // An empty pending list shows that every registered file was marked as uploaded.
        onBackground(() -> pending.addAll(FileMetadataStore.database.getLocalStorageDao().getPendingUploads()));
        assertEquals(List.of(), pending);

        // Both deletes must succeed, or the restore check would pass on the old files.
        assertTrue(design.delete() && picture.delete());
        screen.findViewById(R.id.restore_button).performClick();
        await(() -> idle(screen) && design.exists() && picture.exists());
        assertEquals("{\"views\":[]}", new String(Files.readAllBytes(design.toPath())));
        assertEquals("picture", new String(Files.readAllBytes(picture.toPath())));

        // A restore run in a new process, with no service from the screen, builds it for the signed-in account.
        assertTrue(picture.delete());
        // The worker sees only this static field, so setting it to null is what leaves the worker
        // with no service from the screen.
        FileDownloadWorker.setGoogleDriveService(null);
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, FileDownloadWorker.class).build().startWork().get());
        assertEquals("picture", new String(Files.readAllBytes(picture.toPath())));

        // Only files not backed up yet go up again.
        write(root, "quote2.jpg", "second");
        // Only quote2.jpg is new, so one more upload makes four stored entries: the folder, the
        // two earlier files and this one.
        screen.findViewById(R.id.backup_button).performClick();
        await(() -> idle(screen) && DriveServer.stored().size() == 4);
        // Index 3 is the fourth entry, the one just uploaded.
        assertEquals("quote2.jpg", DriveServer.metadata(DriveServer.stored().get(3)).get("name").getAsString());
    }
}
