/*
 * Places a quote-of-the-day widget with id 5 in Robolectric's widget host and checks that it shows
 * the day's quote from the bundled database. It then cancels the Glance session work, blanks the
 * drawn text and sends a package-replaced broadcast. The second wait can only pass if the widget
 * is drawn again. The helpers collect a view tree's text and advance the main clock until the
 * widget shows the expected quote.
 */
package com.ellatix.quotescreator;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;
import com.ellatix.quotescreator.utils.QuoteAssetDatabase;
import com.ellatix.quotescreator.widget.QOTDWidgetReceiver;
import com.ellatix.quotescreator.widget.UpdateWidgetReceiver;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** S4: a placed quote-of-the-day widget shows the day's quote, and again after an app update. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /** The widget's text; [clear] blanks it, as a host that lost the drawing. */
    private static String text(View view, boolean clear) {
        // A TextView yields its own text and is blanked first if asked; a group yields its
        // children's text in order, depth first.
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (clear) ((TextView) view).setText("");
            return text;
        }
        StringBuilder all = new StringBuilder();
        // The ViewGroup check inside the loop condition makes any other kind of view give an empty
        // string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i), clear));
        }
        return all.toString();
    }

    /** Glance draws on the main thread after delays: the clock moves on while the host waits. */
    private static void awaitWidget(ShadowAppWidgetManager host, String quote) {
        Host.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // Id 5 is the widget bound in the test; a null view means the host has nothing drawn
            // yet.
            View view = host.getViewFor(5);
            return view != null && text(view, false).equals(quote);
        });
    }

    @Test
    public void placedWidgetShowsTheDaysQuote() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh WorkManager for this app: the one an earlier test started keeps that test's app.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, ((Configuration.Provider) app).getWorkManagerConfiguration());
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        ComponentName receiver = new ComponentName(app, QOTDWidgetReceiver.class);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = receiver;
        host.addInstalledProvider(info);
        host.addBoundWidget(5, info);
        // Days since the fixed start day, plus one, so the start day itself is day 1.
        int day = (int) ChronoUnit.DAYS.between(LocalDate.of(2024, 4, 1), LocalDate.now()) + 1;
        // The quote is read on its own thread, since Room rejects main-thread queries by default.
        String quote = Executors.newSingleThreadExecutor().submit(
                () -> QuoteAssetDatabase.Companion.getDatabase(app).getQuoteDao().getQuoteByDay(day).getQuote()).get();

        // The update broadcast goes only to the widget's receiver and names widget 5.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(receiver)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{5}));
        awaitWidget(host, quote);

        // An update stops the app, and with it the widget's drawing session.
        WorkManager work = WorkManager.getInstance(app);
        // Cancels the Glance session work and waits until every job with that tag has finished, so
        // the redraw cannot come from the old session.
        work.cancelAllWorkByTag("androidx.glance.session.SessionWorker").getResult().get();
        Host.await(() -> {
            try {
                return work.getWorkInfosByTag("androidx.glance.session.SessionWorker").get().stream().allMatch(w -> w.getState().isFinished());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Blanking the drawn text means the next wait can only pass after a fresh draw.
        text(host.getViewFor(5), true);
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setComponent(new ComponentName(app, UpdateWidgetReceiver.class)));
        awaitWidget(host, quote);
    }
}
