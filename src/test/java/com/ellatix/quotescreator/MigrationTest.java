/*
 * Checks the one-time copy of the old external QuotesCreator folder into the app's private files
 * directory. The test first confirms that the migration was queued when the app started. It then
 * writes a sample tree into the old location, runs the worker directly and compares the copied
 * bytes. Finally it checks that the old tree is still there and that the done-flag preference is
 * set.
 */
package com.ellatix.quotescreator;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;
import androidx.preference.PreferenceManager;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import com.ellatix.quotescreator.work.FileStorageMigrationWorker;
import config.ConfigFetcher;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S3: the start asks for the storage migration, which copies the old external tree into app storage. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void oldTreeIsCopiedIntoAppStorageOnce() throws Exception {
        // Exactly one unique work entry under the worker's class name shows that the start queued
        // the migration once, before the test body ran.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("com.ellatix.quotescreator.work.FileStorageMigrationWorker").get().size());
        File old = new File(Environment.getExternalStorageDirectory(), "QuotesCreator");
        File design = new File(old, "SavedQuotes/20240101120000/quotedata.json");
        design.getParentFile().mkdirs();
        Files.write(design.toPath(), "{\"views\":[]}".getBytes());
        Files.write(new File(old, "quote.jpg").toPath(), new byte[]{1, 2, 3});

        // TestListenableWorkerBuilder runs the worker synchronously in the test, so its result and
        // the copied files can be checked right away.
        ListenableWorker.Result result = TestListenableWorkerBuilder.from(app, FileStorageMigrationWorker.class).build().startWork().get();
        assertEquals(ListenableWorker.Result.success(), result);
        File copied = new File(app.getFilesDir(), "QuotesCreator");
        assertEquals("{\"views\":[]}", new String(Files.readAllBytes(new File(copied, "SavedQuotes/20240101120000/quotedata.json").toPath())));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(copied, "quote.jpg").toPath()));
        // The source file is still there after the copy, so the migration copies rather than
        // moves.
        assertTrue(design.exists());
        // The STORAGE_MIGRATED flag is what keeps the copy from running a second time.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(ConfigFetcher.STORAGE_MIGRATED, false));
    }
}
