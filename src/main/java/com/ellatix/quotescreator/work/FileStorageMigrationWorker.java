package com.ellatix.quotescreator.work;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import config.ConfigFetcher;

import dh.d_2;

import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.ellatix.quotescreator.utils.AppPaths;

import mh.k_2;
import mh.t_2;

import vh.h_2;

public final class FileStorageMigrationWorker extends CoroutineWorker {
    public static final Companion Companion = new Companion(null);

    private SharedPreferences preferences;

    /**
     * Walks the old tree depth-first. Each directory is recreated at its new location before
     * descending, so files inside it have an existing parent. listFiles returns null for a missing
     * or non-directory root, and then nothing is migrated.
     */
    private void migrateDirectory(File root) {
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    t_2.d(file);
                    this.createMigratedDirectory(file);
                    this.migrateDirectory(file);
                } else {
                    t_2.d(file);
                    this.migrateFile(file);
                }
            }
        }
    }

    private void createRootDirectory() {
        String dataRootPath = this.getApplicationContext().getFilesDir().getAbsolutePath() + AppPaths.ROOT_FOLDER;
        File dataRootFolder = new File(dataRootPath);
        ek.a_2.a.b("root dir " + dataRootFolder.getAbsolutePath());
        dataRootFolder.mkdirs();
    }

    private void createMigratedDirectory(File dirFile) {
        String oldRootPath =
                Environment.getExternalStorageDirectory().toString() + AppPaths.ROOT_FOLDER;
        String dataRootPath =
                this.getApplicationContext().getFilesDir().getAbsolutePath() + AppPaths.ROOT_FOLDER;
        // The target is derived from the file's absolute path, the external root and the private
        // files root.
        String newPath = h_2.F(dirFile.getAbsolutePath(), oldRootPath, dataRootPath, false, 4, null);
        File newPathFile = new File(newPath);
        ek.a_2.a.b("dir " + dirFile.getAbsolutePath()
                + " -> " + newPathFile.getAbsolutePath());
        newPathFile.mkdirs();
    }

    private void migrateExternalDirectory() {
        String oldPath = Environment.getExternalStorageDirectory().toString() + AppPaths.ROOT_FOLDER;
        File oldFolder = new File(oldPath);
        this.migrateDirectory(oldFolder);
    }

    /**
     * Copies one file to its mapped location. FileOutputStream creates the target or overwrites an
     * existing file, and fails if the parent directory is missing.
     */
    private void migrateFile(File fromFile) {
        try {
            String oldRootPath =
                    Environment.getExternalStorageDirectory().toString() + AppPaths.ROOT_FOLDER;
            String dataRootPath =
                    this.getApplicationContext().getFilesDir().getAbsolutePath() + AppPaths.ROOT_FOLDER;
            String newPath = h_2.F(fromFile.getAbsolutePath(), oldRootPath, dataRootPath, false, 4, null);
            File toFile = new File(newPath);
            ek.a_2.a.b("file " + fromFile.getAbsolutePath()
                    + " -> " + toFile.getAbsolutePath());
            FileInputStream fromStream = SentryFileInputStream.Factory.create(new FileInputStream(fromFile), fromFile);

            // Both streams are closed on every path; a failure is passed on after closing.
            try {
                FileOutputStream toStream = SentryFileOutputStream.Factory.create(new FileOutputStream(toFile), toFile);

                try {
                    jh.a_2.b(fromStream, toStream, 0, 2, null);
                } catch (Throwable copyError) {
                    jh.b_2.a(toStream, copyError);
                    throw copyError;
                }

                jh.b_2.a(toStream, null);
            } catch (Throwable writeError) {
                jh.b_2.a(fromStream, writeError);
                throw writeError;
            }

            jh.b_2.a(fromStream, null);
        } catch (Throwable error) {
            // sneakyThrow always throws. The throw keyword only tells the compiler this path ends,
            // and the original throwable, checked or not, propagates unchanged.
            throw sneakyThrow(error);
        }
    }

    @Override
    public Object doWork(d_2 continuation) {
        ek.a_2.a.b("1.");
        // The private root must exist before migration, otherwise top-level files have no parent
        // directory to be written into.
        this.createRootDirectory();
        ek.a_2.a.b("2.");
        // A failure in any file copy propagates out of doWork, so the preference update below runs
        // only after every file was copied.
        this.migrateExternalDirectory();
        ek.a_2.a.b("3.");
        ek.a_2.a.b("4.");
        SharedPreferences defaultPreferences = PreferenceManager
                .getDefaultSharedPreferences(this.getApplicationContext());
        this.preferences = defaultPreferences;
        ConfigFetcher fetcher = ConfigFetcher.INSTANCE;
        t_2.d(defaultPreferences);
        // Runs only after migration, with the default preferences also kept in preferences.
        fetcher.update(defaultPreferences);
        ListenableWorker.Result result = ListenableWorker.Result.success();
        t_2.f(result, "success(...)");
        return result;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the throwable leaves
        // as-is without a throws clause.
        throw (T) thrown;
    }

    public static final int LIMIT = 8;

    public FileStorageMigrationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        t_2.g(context, "context");
        t_2.g(workerParams, "workerParams");
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(k_2 marker) {
            this();
        }
    }
}
