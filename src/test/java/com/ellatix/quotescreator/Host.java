package com.ellatix.quotescreator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import androidx.recyclerview.widget.RecyclerView;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Drives screens as a user would: waits for background work, taps rows, follows started screens. */
final class Host {
    private Host() {
    }

    /** Creates the content providers the manifest declares, as a device does before the app starts. */
    @SuppressWarnings("unchecked")
    static void installProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** Runs the main looper until [done] holds, while background threads work. */
    static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the view [id] of row [position] (0 taps the row itself). */
    static void tap(RecyclerView list, int position, int id) {
        View row = row(list, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Builds the screen that [from] started last, with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ViewRootForTest compose(View view) {
        if (view instanceof ViewRootForTest) return (ViewRootForTest) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewRootForTest found = compose(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The node under [node] that shows [label], the nearest one that reacts to a tap when [clickable]. */
    private static SemanticsNode labelled(SemanticsNode node, String label, boolean clickable) {
        SemanticsConfiguration config = node.getConfig();
        if ((!clickable || config.contains(SemanticsActions.INSTANCE.getOnClick())) && config.contains(SemanticsProperties.INSTANCE.getText())
                && config.get(SemanticsProperties.INSTANCE.getText()).toString().contains(label)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = labelled(child, label, clickable);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The Compose windows on screen, the open dialogs newest first, then [screen]: each measured as a
     * device does when it draws, which the host does not.
     */
    private static List<SemanticsNode> windows(Activity screen) {
        List<ViewRootForTest> roots = new ArrayList<>();
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            ViewRootForTest root = dialogs.get(i).isShowing() ? compose(dialogs.get(i).getWindow().getDecorView()) : null;
            if (root != null) roots.add(root);
        }
        roots.add(compose(screen.getWindow().getDecorView()));
        List<SemanticsNode> nodes = new ArrayList<>();
        for (ViewRootForTest root : roots) {
            root.measureAndLayoutForTest();
            nodes.add(root.getSemanticsOwner().getRootSemanticsNode());
        }
        return nodes;
    }

    private static SemanticsNode find(Activity screen, String label, boolean clickable) {
        for (SemanticsNode root : windows(screen)) {
            SemanticsNode found = labelled(root, label, clickable);
            if (found != null) return found;
        }
        return null;
    }

    /** Whether a Compose screen or one of its dialogs shows [text]. */
    static boolean shows(Activity screen, String text) {
        return find(screen, text, false) != null;
    }

    /** Taps what shows [label] on a Compose screen or its dialog, as a finger would. */
    static void tap(Activity screen, String label) {
        find(screen, label, true).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        frames();
    }

    /** Lets Compose draw its next frames. */
    static void frames() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** [await], drawing frames meanwhile. */
    static void awaitFrames(BooleanSupplier done) {
        await(() -> {
            frames();
            return done.getAsBoolean();
        });
    }
}
