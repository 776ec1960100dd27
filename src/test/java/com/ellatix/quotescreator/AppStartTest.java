/*
 * Robolectric checks of app start-up and the inactivity reminder. The first test resolves the
 * launcher intent, starts the home activity, renders its window into a PNG, and checks that
 * exactly one unique reminder work item was enqueued. The second test waits for that work's
 * immediate run to pass, then runs the reminder worker directly. With no recent use it must post
 * notification 2, and right after home is opened it must post none. Both tests read the work
 * through reminderWork, whose unique name must match the one the app schedules under.
 */
package com.ellatix.quotescreator;

import static com.ellatix.quotescreator.Host.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import com.ellatix.quotescreator.home.MainActivity2;
import com.ellatix.quotescreator.reminder.CheckLast7DaysInactivityWorker;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** S1 and S2: the app starts through its launcher, and the weekly reminder fires only when inactive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher under the real app and writes target/home.png (the README's start command). */
    @Test
    public void launcherStartsHome() throws Exception {
        stubs.AppServer.start();
        assertTrue(app instanceof QuotesCreatorApp);
        assertSame(app, QuotesCreatorApp.Companion.getInstance());
        // Start-up must have set the global night mode to yes, whatever the system setting is.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // Only the first match is checked, so the launcher intent must resolve to MainActivity2
        // first.
        assertEquals(MainActivity2.class.getName(), found.get(0).activityInfo.name);
        Activity home = Robolectric.buildActivity(MainActivity2.class, launch).setup().get();
        // Running the posted start-up work first lets the window reach its final size before it is
        // read.
        ShadowLooper.idleMainLooper();
        View root = home.getWindow().getDecorView();
        // createBitmap throws if the decor view was never laid out and is 0 wide or 0 high.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(new File("target/home.png").length() > 0);
        // A single entry under the unique name shows that start-up scheduled the reminder once,
        // not twice.
        assertEquals(1, reminderWork().size());
    }

    /**
     * In the await check below, 86_400_000 ms is 24 hours, so a next run more than a day away
     * means the immediate first run is over.
     */
    @Test
    public void reminderIsPostedOnlyAfterAWeekWithoutUse() throws Exception {
        // The schedule made at start runs once at once, before the permission: wait for it.
        await(() -> reminderWork().get(0).getNextScheduleTimeMillis() > System.currentTimeMillis() + 86_400_000L);
        // Granting the permission only now keeps the first run from posting anything, so
        // notification 2 can only come from runReminder.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No activity has been opened in this test, so the worker is expected to find a week
        // without use and post notification 2.
        assertEquals(ListenableWorker.Result.success(), runReminder());
        assertNotNull(shadowOf(notifications).getNotification(2));
        // The PendingIntent of the notification must open an intent that carries
        // fromPushNotification as true.
        Intent opened = shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();
        assertTrue(opened.getBooleanExtra("fromPushNotification", false));

        // Clearing first means any notification 2 seen afterwards can only come from the second
        // run.
        notifications.cancelAll();
        // Opening home counts as use, so the next run must find recent activity and post nothing.
        Robolectric.buildActivity(MainActivity2.class).setup();
        ShadowLooper.idleMainLooper();
        runReminder();
        assertNull(shadowOf(notifications).getNotification(2));
    }

    /**
     * The lookup returns a future and get blocks on it. Any failure is rethrown as an
     * AssertionError, so callers need not handle checked exceptions.
     */
    private List<WorkInfo> reminderWork() {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(
                    "com.ellatix.quotescreator.reminder.startCheckLast7DaysInactivityWorker.UNIQUE_WORK_NAME").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private ListenableWorker.Result runReminder() throws Exception {
        // The worker is built outside WorkManager and started at once, whatever its schedule; get
        // blocks until it returns a result.
        return TestListenableWorkerBuilder.from(app, CheckLast7DaysInactivityWorker.class).build().startWork().get();
    }
}
