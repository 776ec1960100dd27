/*
 * Shows a different quote each day in every QOTD Glance widget. doWork counts the whole days since
 * a fixed start date, loads that day's quote from QuoteAssetDatabase, writes it into each widget's
 * preference state and then redraws each widget. schedule enqueues this worker to run every 24
 * hours.
 */
package com.ellatix.quotescreator.widget

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker.Result
import com.ellatix.quotescreator.utils.QuoteAssetDatabase
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ManageQOTDWidgetWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // Create a start date once
        val startDate = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.MONTH, 3)  // April (0-indexed)
            set(Calendar.YEAR, 2024)
        }.timeInMillis
        val currentTimeMillis = Calendar.getInstance().timeInMillis
        // startDate keeps the current time of day from getInstance, so the difference is close to
        // a whole number of days. The division truncates, so the start day maps to quote 1 and ten
        // days later maps to quote 11.
        val millisDifference = currentTimeMillis - startDate
        // Convert milliseconds to days
        val daysDifference = millisDifference / (1000 * 60 * 60 * 24)

        val quoteDatabase = QuoteAssetDatabase.Companion().getDatabase(applicationContext)

        // Retrieve the quote for the current day
        val quote = quoteDatabase.getQuoteDao().getQuoteByDay(daysDifference.toInt() + 1)
        val activeQuotes = quote.quote
        updateWidgets(applicationContext, activeQuotes)

        return Result.success()
    }
    private suspend fun updateWidgets(context: Context, activeQuotes: String) {
        val widgetManager = GlanceAppWidgetManager(context)

        // Get all widget IDs managed by the QotdWidgetHandler
        val widgetIds = widgetManager.getGlanceIds(QotdWidgetHandler::class.java)

        // Iterate through each widget ID and update its data store
        for (widgetId in widgetIds) {
            // The state is written before update so that the redraw reads the new quote rather
            // than the previous one.
            updateAppWidgetState(context, widgetId) { dataStore ->
                // Update the widget's data store with the new active quotes
                dataStore[stringPreferencesKey("QOTD_QUOTE")] = activeQuotes
            }
            QotdWidgetHandler().update(context, widgetId) // Ensure the widget UI is refreshed
        }
    }

    companion object Scheduler{
        /**
         * number becomes part of the unique work name. Because of KEEP, a later call with the same
         * number leaves the existing schedule in place, while a different number adds a separate
         * periodic job.
         */
        fun schedule(context: Context,number:Int) {
            // The constraints are empty, so no device condition holds the work back.
            val constraints = Constraints.Builder().build()
            val repeatingWorkRequest = PeriodicWorkRequestBuilder<ManageQOTDWidgetWorker>(24, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "ManageQOTDWidgetWorker${number}",
                ExistingPeriodicWorkPolicy.KEEP,
                repeatingWorkRequest
            )
        }
    }
}
