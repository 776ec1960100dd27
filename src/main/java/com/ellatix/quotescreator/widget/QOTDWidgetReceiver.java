package com.ellatix.quotescreator.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.glance.appwidget.GlanceAppWidget;
import androidx.glance.appwidget.GlanceAppWidgetReceiver;

public final class QOTDWidgetReceiver extends GlanceAppWidgetReceiver {
    /**
     * Created once per receiver; getGlanceAppWidget always returns this same handler.
     */
    private final GlanceAppWidget widget = new QotdWidgetHandler();

    @Override
    public GlanceAppWidget getGlanceAppWidget() {
        return widget;
    }

    /** Each widget placed gets its daily quote. */
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        super.onUpdate(context, manager, ids);
        for (int id : ids) {
            ManageQOTDWidgetWorker.Scheduler.schedule(context, id);
        }
    }
}
