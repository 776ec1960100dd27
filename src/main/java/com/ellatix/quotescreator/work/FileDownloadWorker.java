/*
 * Restores backup files from Google Drive into app storage as a one-time background job.
 * Companion.enqueue stores the Drive service in a static field and enqueues unique work. doWork
 * then runs listBackupFiles, which finds folders named tps_qc_backup, lists each folder's
 * untrashed children and downloads each one under the backup root. When the static service is
 * absent, it is rebuilt from the last signed-in account. An IOException is logged and the run
 * reports failure.
 */
package com.ellatix.quotescreator.work;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.CoroutineWorker;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.ellatix.quotescreator.storage.BackupRestoreActivity;
import com.ellatix.quotescreator.utils.AppPaths;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger;

public final class FileDownloadWorker extends CoroutineWorker {
    /**
     * Set by enqueue and read by the worker only within the same process, so it is null in a fresh
     * process.
     */
    private static Drive googleDriveService;

    public static final void setGoogleDriveService(Drive service) {
        FileDownloadWorker.googleDriveService = service;
    }

    public FileDownloadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Object doWork(Continuation continuation) {
        // The restore must finish before success is built; a failure leaves doWork without
        // reporting success.
        try {
            listBackupFiles();
        } catch (IOException e) {
            Logger.log(e);
            // Files downloaded before the failing call stay on disk, but the run is reported
            // failed.
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }

    private final void listBackupFiles() throws IOException {
        // Local copy: a service rebuilt below is used for this run only and is not stored in the
        // static field.
        Drive googleDriveService = FileDownloadWorker.googleDriveService;
        if (googleDriveService == null) {
            // A worker run in a new process has no service from enqueue: it is built again for the
            // signed-in account, as the backup screen builds it.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
            if (account == null) {
                // This throws UninitializedPropertyAccessException, an unchecked exception that
                // the IOException catch in doWork does not handle.
                Intrinsics.throwUninitializedPropertyAccessException("googleDriveService");
            }
            googleDriveService = BackupRestoreActivity.driveService(getApplicationContext(), account);
        }
        // Finds folders named tps_qc_backup and fetches only id and name, the two fields the loops
        // use.
        FileList list = googleDriveService
                .files().list().setQ("mimeType='application/vnd.google-apps.folder'"
                        + " and name='tps_qc_backup'")
                .setSpaces("drive")
                .setFields("nextPageToken, files(id, name)")
                .setPageToken(null)
                .execute();
        // Each file of the folder goes back under the backup root, at the path it was uploaded as.
        File root = new File(getApplicationContext().getFilesDir().getAbsolutePath() + AppPaths.BACKUP_DIR_PATH);
        // Folders are handled in turn, so a file name present in two folders ends with the later
        // folder's copy.
        for (com.google.api.services.drive.model.File folder : list.getFiles()) {
            FileList backups = googleDriveService.files().list()
                    .setQ("'" + folder.getId() + "' in parents and trashed=false")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id, name)")
                    .execute();
            for (com.google.api.services.drive.model.File backup : backups.getFiles()) {
                File target = new File(root, backup.getName());
                // Creates any subdirectories the name implies. For example, a name a/b.txt needs
                // root/a to exist before the stream can open.
                target.getParentFile().mkdirs();
                // FileOutputStream truncates an existing file, and try-with-resources closes it
                // even when the download throws.
                try (OutputStream out = new FileOutputStream(target)) {
                    googleDriveService.files().get(backup.getId()).executeMediaAndDownloadTo(out);
                }
            }
        }
    }

    /** The companion's enqueue, as Kotlin callers name it. */
    public static void enqueue(Context context, Drive googleDriveService) {
        Companion.enqueue(context, googleDriveService);
    }

    public static final FileDownloadWorker.Companion Companion;
    static {
        Companion = new Companion();
    }
    public static final class Companion {
        private Companion() {}

        /**
         * An empty builder sets no requirements, so the work may start without a network
         * connection.
         */
        private final Constraints buildConstraints() {
            return new Constraints.Builder().build();
        }

        public final void enqueue(Context context,
                                  Drive googleDriveService) {
            Logger.debug("start file download worker");
            // Stored before enqueuing, and also when KEEP drops this request, so a pending run in
            // this process uses the newest service.
            setGoogleDriveService(googleDriveService);
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FileDownloadWorker.class)
                    .setConstraints(this.buildConstraints())
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000L, TimeUnit.MILLISECONDS)
                    .addTag("com.ellatix.quotescreator.work.FileDownloadWorker.UNIQUE_WORK_TAG")
                    .build();
            // KEEP leaves existing pending or running work of this name in place and discards this
            // request.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork("com.ellatix.quotescreator.work.FileDownloadWorker.UNIQUE_WORK_NAME", ExistingWorkPolicy.KEEP, request);
        }
    }
}
