/*
 * Copies the app's folder tree from external storage into internal files storage, then refreshes
 * configuration from the default shared preferences. doWork first creates the internal root, then
 * walks the old external root recursively. Each directory is recreated at its mapped path before
 * its contents are visited, and each file is copied byte for byte. A path is mapped by swapping
 * the old root string for the new one. Originals are left in place, and a failed copy rethrows out
 * of doWork before success is returned.
 */
package com.ellatix.quotescreator.work;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import config.ConfigFetcher;

import kotlin.coroutines.Continuation;

import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.ellatix.quotescreator.utils.AppPaths;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import logging.Logger;

public final class FileStorageMigrationWorker extends CoroutineWorker {
    public static final Companion Companion = new Companion();

    private SharedPreferences preferences;

    private void migrateDirectory(File root) {
        // listFiles returns null for a missing or unreadable directory, so an absent old root
        // migrates nothing.
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // The target directory is made before descending so that files inside it have
                    // a parent to be written into.
                    this.createMigratedDirectory(file);
                    this.migrateDirectory(file);
                } else {
                    this.migrateFile(file);
                }
            }
        }
    }

    private void createRootDirectory() {
        // migrateDirectory only creates subdirectories, so the root itself is made here; mkdirs
        // does nothing if it already exists.
        String dataRootPath = this.getApplicationContext().getFilesDir().getAbsolutePath() + AppPaths.ROOT_FOLDER;
        File dataRootFolder = new File(dataRootPath);
        Logger.debug("root dir " + dataRootFolder.getAbsolutePath());
        dataRootFolder.mkdirs();
    }

    private void createMigratedDirectory(File dirFile) {
        String oldRootPath =
                Environment.getExternalStorageDirectory().toString() + AppPaths.ROOT_FOLDER;
        String dataRootPath =
                this.getApplicationContext().getFilesDir().getAbsolutePath() + AppPaths.ROOT_FOLDER;
        // String replace, not a prefix match: with external root /sdcard and files dir /data/f,
        // /sdcard<ROOT_FOLDER>/img becomes /data/f<ROOT_FOLDER>/img.
        String newPath = dirFile.getAbsolutePath().replace(oldRootPath, dataRootPath);
        File newPathFile = new File(newPath);
        Logger.debug("dir " + dirFile.getAbsolutePath()
                + " -> " + newPathFile.getAbsolutePath());
        newPathFile.mkdirs();
    }

    private void migrateExternalDirectory() {
        String oldPath = Environment.getExternalStorageDirectory().toString() + AppPaths.ROOT_FOLDER;
        File oldFolder = new File(oldPath);
        this.migrateDirectory(oldFolder);
    }

    private void migrateFile(File fromFile) {
        try {
            String oldRootPath =
                    Environment.getExternalStorageDirectory().toString() + AppPaths.ROOT_FOLDER;
            String dataRootPath =
                    this.getApplicationContext().getFilesDir().getAbsolutePath() + AppPaths.ROOT_FOLDER;
            // Same mapping as for directories; an existing target is overwritten, so a second run
            // copies every file again.
            String newPath = fromFile.getAbsolutePath().replace(oldRootPath, dataRootPath);
            File toFile = new File(newPath);
            Logger.debug("file " + fromFile.getAbsolutePath()
                    + " -> " + toFile.getAbsolutePath());
            // The Sentry factory wraps the stream so that reads are recorded by Sentry's file I/O
            // instrumentation.
            FileInputStream fromStream = SentryFileInputStream.Factory.create(new FileInputStream(fromFile), fromFile);

            // Both streams are closed on every path; a failure is passed on after closing.
            try {
                FileOutputStream toStream = SentryFileOutputStream.Factory.create(new FileOutputStream(toFile), toFile);

                try {
                    ByteStreamsKt.copyTo(fromStream, toStream, 8192);
                } catch (Throwable copyError) {
                    // closeFinally closes the stream and attaches any close error to copyError as
                    // suppressed, keeping the copy error primary.
                    CloseableKt.closeFinally(toStream, copyError);
                    throw copyError;
                }

                CloseableKt.closeFinally(toStream, null);
            } catch (Throwable writeError) {
                CloseableKt.closeFinally(fromStream, writeError);
                throw writeError;
            }

            CloseableKt.closeFinally(fromStream, null);
        } catch (Throwable error) {
            // Passes checked exceptions such as IOException out of doWork unwrapped, so success is
            // never reached.
            throw sneakyThrow(error);
        }
    }

    @Override
    public Object doWork(Continuation continuation) {
        Logger.debug("1.");
        this.createRootDirectory();
        Logger.debug("2.");
        this.migrateExternalDirectory();
        Logger.debug("3.");
        Logger.debug("4.");
        SharedPreferences defaultPreferences = PreferenceManager
                .getDefaultSharedPreferences(this.getApplicationContext());
        this.preferences = defaultPreferences;
        // Runs only after the migration, reading configuration from the app's default shared
        // preferences.
        ConfigFetcher.INSTANCE.update(defaultPreferences);
        return ListenableWorker.Result.success();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; callers write
        // throw sneakyThrow(e) so the compiler treats that path as ending.
        throw (T) thrown;
    }

    public static final int LIMIT = 8;

    public FileStorageMigrationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }
    public static final class Companion {
        private Companion() {
        }
    }
}
