package com.ellatix.quotescreator.work;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import dh.d_2;

import java.util.concurrent.TimeUnit;

import l5.b0_2;
import l5.h_2;
import l5.r_2;

import mh.k_2;
import mh.t_2;

public final class FileDownloadWorker extends CoroutineWorker {
    /**
     * Static, so every worker in the process shares it, and the last enqueue call decides which
     * service is used.
     */
    private static gb.a_2 googleDriveService;

    public static final void setGoogleDriveService(gb.a_2 service) {
        FileDownloadWorker.googleDriveService = service;
    }

    public FileDownloadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        t_2.g(context, "context");
        t_2.g(workerParams, "workerParams");
    }

    @Override
    public Object doWork(d_2 continuation) {
        // The query must finish before success is built, so any exception it throws leaves doWork
        // without reporting success.
        listBackupFiles();
        ListenableWorker.Result result = ListenableWorker.Result.success();
        t_2.f(result, "success(...)");
        return result;
    }

    private final void listBackupFiles() {
        gb.a_2 googleDriveService = FileDownloadWorker.googleDriveService;
        if (googleDriveService == null) {
            t_2.x("googleDriveService");
            googleDriveService = null;
        }
        Object list = googleDriveService
                .k().a().E("mimeType='application/vnd.google-apps.folder'"
                        + " and name='tps_qc_backup'")
                .F("drive")
                .B("nextPageToken, files(id, name)")
                .D(null)
                .h();
        t_2.f(list, "execute(...)");
        android.support.v4.media.session.b_2.a(list);
        throw null;
    }

    public static final FileDownloadWorker.Companion Companion;
    static {
        Companion = new Companion(null);
    }
    public static final class Companion {
        private Companion() {}

        private final l5.d_2 buildConstraints() {
            return new l5.d_2.a_2().a();
        }

        public final void enqueue(Context context,
                                  gb.a_2 googleDriveService) {
            t_2.g(context, "context");
            t_2.g(googleDriveService, "googleDriveService");
            ek.a_2.a.b("start file download worker");
            // The service is stored before the request is built and enqueued, so it is already set
            // by the time the worker can start.
            setGoogleDriveService(googleDriveService);
            // 10000 ms is the starting delay of the EXPONENTIAL backoff, and the tag string lets
            // this request be found by tag.
            r_2 request = new r_2.a_2(FileDownloadWorker.class)
                    .j(this.buildConstraints())
                    .i(l5.a_2.EXPONENTIAL, 10000L, TimeUnit.MILLISECONDS)
                    .a("com.ellatix.quotescreator.work.FileDownloadWorker.UNIQUE_WORK_TAG")
                    .b();
            // Enqueued under a fixed unique name together with KEEP.
            b0_2.g(context)
                    .f("com.ellatix.quotescreator.work.FileDownloadWorker.UNIQUE_WORK_NAME", h_2.KEEP, request);
        }

        public Companion(k_2 marker) {
            this();
        }
    }
}
