/*
 * Runs a weekly background check that posts a reminder notification when the user has been
 * inactive for the last seven days. schedule registers one unique periodic WorkManager request. On
 * each run, doWork sets the analytics handle and asks InactivityChecker whether the user was
 * inactive. Only when it says so does doWork call showNotification, which builds the tap intent,
 * creates the channel on API 26+, checks the POST_NOTIFICATIONS permission, and only then logs the
 * analytics event and posts. doWork returns success whether or not a notification was posted.
 */
package com.ellatix.quotescreator.reminder

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.ellatix.quotescreator.R
import com.ellatix.quotescreator.home.MainActivity2
import inactivity.InactivityChecker
import java.util.concurrent.TimeUnit
import logging.Logger

class CheckLast7DaysInactivityWorker(
    context: Context,
    workerParams: WorkerParameters

) : CoroutineWorker(context, workerParams) {

    /**
     * Assigned at the start of doWork, so logAnalyticsEvent may only run during or after doWork;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {

        fun schedule(context: Context) {
            Logger.debug("start check last 7 days inactivity worker")
            // Repeats every 7 days. The exponential backoff starts at 10 seconds and doubles per
            // retry (10 s, 20 s, 40 s…), and it applies only when a run asks to be retried.
            val workRequest =
                PeriodicWorkRequestBuilder<CheckLast7DaysInactivityWorker>(7L, TimeUnit.DAYS)
                    .setConstraints(createConstraints())
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        10000, // Backoff delay in milliseconds
                        TimeUnit.MILLISECONDS
                    )
                    .addTag("com.ellatix.quotescreator.reminder.startCheckLast7DaysInactivityWorker.UNIQUE_WORK_TAG")
                    .build()

            // KEEP means a repeated call to schedule leaves the existing request and its timing in
            // place instead of restarting the 7-day period.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    "com.ellatix.quotescreator.reminder.startCheckLast7DaysInactivityWorker.UNIQUE_WORK_NAME",
                    ExistingPeriodicWorkPolicy.KEEP,
                    workRequest
                )
        }

        /**
         * Empty constraints, so runs need no network, charging or idle state.
         */
        private fun createConstraints(): Constraints {
            return Constraints.Builder()
                .build()
        }
    }

    private fun showNotification() {
        val intent = Intent(applicationContext, MainActivity2::class.java).apply {
            // NEW_TASK is required to start an activity from the worker's non-activity context,
            // and CLEAR_TASK makes MainActivity2 the only activity in the task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("fromPushNotification", true)
        }
        // FLAG_IMMUTABLE meets the mutability flag requirement of newer Android versions. Request
        // code 0 with the same intent yields the same PendingIntent on every run.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // Notification channels exist only from API 26, and creating one again with the same id on
        // later runs does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "1"
            val channel = NotificationChannel(
                channelId,
                "Quotes Creator",

                NotificationManager.IMPORTANCE_DEFAULT
            )

            val notificationManager = NotificationManagerCompat.from(applicationContext)
            notificationManager.createNotificationChannel(channel)
        }

        // The channel id "1" must match the id of the channel created above.
        val builder = NotificationCompat.Builder(applicationContext, "1")
            .setSmallIcon(R.drawable.ic_launcher_transparent)
            .setContentTitle(applicationContext.getString(R.string.app_name))
            .setContentText(applicationContext.getString(R.string.create_quotes_push_notification_string))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        val notify = NotificationManagerCompat.from(applicationContext)
        // Without the permission, the method returns before logging or posting, so the analytics
        // event counts only notifications actually posted.
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Logger.tag("reminder").debug("need notification permission")
            return
        }
        logAnalyticsEvent()
        // The fixed id 2 makes each new reminder replace one still shown, not stack with it.
        notify.notify(2, builder.build())
    }

    private fun logAnalyticsEvent() {
        Logger.tag("ANALYTICS").info("app_open_push_notification_posted event triggered")
        firebaseAnalytics.logEvent("app_open_push_notification_posted", null)
    }

    override suspend fun doWork(): Result {
        firebaseAnalytics = Firebase.analytics
        Logger.tag("reminder").debug("doWork")

        if (InactivityChecker.isInactiveForLast7Days()) {
            showNotification()
            Logger.tag("reminder").debug("displayNotification")
        } else {
            Logger.tag("reminder").debug("no displayNotification")
        }

        return Result.success()
    }
}
