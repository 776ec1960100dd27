package com.ellatix.quotescreator.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidgetManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpdateWidgetReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // After an app update, widgets are redrawn so they render with the new code.
        if (intent.action == Intent.ACTION_MY_PACKAGE_REPLACED) {

            val qotdWidgetHandler = QotdWidgetHandler()
            // getGlanceIds and update suspend, so they run in a coroutine; onReceive returns
            // without waiting, and goAsync keeps the process alive until the widgets are done.
            val pending = goAsync()
            GlobalScope.launch {
              try {

                val widgetManager =  GlanceAppWidgetManager(context)
                val widgetIds = widgetManager.getGlanceIds(QotdWidgetHandler::class.java)

                // Update each widget instance
                widgetIds.forEach { widgetId ->
                    qotdWidgetHandler.update(context, widgetId)
                }
              } finally {
                pending.finish()
              }
            }



        }
    }
}
