/*
 * Covers two small screens with native graphics, so drawing a view produces real pixels that can
 * be compared. The magic view test writes a red PNG and opens the screen with its path. It waits
 * until red pixels are drawn, drags across the screen, and checks that the picture changed. The
 * table screen test fills its two fields step by step and checks that it only finishes, returning
 * both counts, once both are valid.
 */
package com.ellatix.quotescreator;

import static com.ellatix.quotescreator.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.ellatix.quotescreator.feature.magicview.MagicViewActivity;
import com.ellatix.quotescreator.richtext.EditTableActivity;
import com.ellatix.quotescreator.utils.AppPaths;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** N4 magic view and N6 the table-size screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallScreensTest {
    /**
     * Draws the whole window into a new bitmap of the window's size, so two moments of the screen
     * can be compared pixel by pixel.
     */
    private static Bitmap shot(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void magicViewShowsTheImageAndTiltsWhenDragged() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "quote.png");
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagicViewActivity.class).putExtra("imagePath", image.getAbsolutePath());
        Activity magic = Robolectric.buildActivity(MagicViewActivity.class, intent).setup().get();
        View root = magic.getWindow().getDecorView();
        // Each try advances the main clock 100 ms, then looks down the centre column every 4
        // pixels for pure red, showing the image has loaded and been drawn.
        await(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Bitmap now = shot(root);
            for (int y = 0; y < now.getHeight(); y += 4) {
                if (now.getPixel(now.getWidth() / 2, y) == Color.RED) return true;
            }
            return false;
        });
        Bitmap before = shot(root);
        // The drag starts at the window's centre.
        float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View content = magic.findViewById(android.R.id.content);
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each 30 px right and 20 px down and 16 ms apart, with the looper advanced
        // between them so the view reacts as to a real gesture.
        for (int i = 1; i <= 10; i++) {
            content.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + i * 30, y + i * 20, 0));
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // The finger lifts at +300, +200, the end of the drag path.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 300, y + 200, 0));
        // 1.5 s of clock time lets any motion after release play out before the final snapshot.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse("the card tilted", before.sameAs(shot(root)));
    }

    @Test
    public void tableScreenReturnsRowsAndColumnsAndRefusesABlank() {
        EditTableActivity table = Robolectric.buildActivity(EditTableActivity.class).setup().get();
        ((EditText) table.findViewById(R.id.rows_input)).setText("3");
        // Only rows is filled, so the screen must stay open.
        table.findViewById(R.id.submit_button).performClick();
        assertFalse(table.isFinishing());
        ((EditText) table.findViewById(R.id.columns_input)).setText("99999999999");
        table.findViewById(R.id.submit_button).performClick();
        assertFalse("a count past an int stays on the screen", table.isFinishing());
        ((EditText) table.findViewById(R.id.columns_input)).setText("4");
        table.findViewById(R.id.submit_button).performClick();
        // With 3 rows and 4 columns the screen finishes with RESULT_OK and both counts in the
        // result.
        assertTrue(table.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(table).getResultCode());
        Intent result = shadowOf(table).getResultIntent();
        assertEquals(3, result.getIntExtra(AppPaths.ExtraKeys.TABLE_ROWS, 0));
        assertEquals(4, result.getIntExtra(AppPaths.ExtraKeys.TABLE_COLUMNS, 0));
    }
}
