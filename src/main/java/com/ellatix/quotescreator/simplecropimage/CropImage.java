/*
 * Takes the picture from the EventBus sticky event, crops it once in onCreate and shows the
 * result. It then waits for a button; save compresses the kept crop to the path and finishes.
 */
package com.ellatix.quotescreator.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.PutBitmap;

import org.greenrobot.eventbus.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the sticky PutBitmap to the largest centred part of the asked aspect ("ratio" such as
 * "3:4", else aspectX:aspectY, where 0:0 keeps the whole picture) and writes it to "image-path".
 * Cancel returns no data.
 */
public class CropImage extends AppCompatActivity {
    Bitmap mCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        PutBitmap source = EventBus.getDefault().getStickyEvent(PutBitmap.class);
        // Without a sticky bitmap there is nothing to crop, so the screen closes at once without
        // setting a result.
        if (source == null || source.getmBitmap() == null) {
            finish();
            return;
        }
        float aspectX = getIntent().getIntExtra("aspectX", 0), aspectY = getIntent().getIntExtra("aspectY", 0);
        String ratio = getIntent().getStringExtra("ratio");
        if (ratio != null) {
            // A ratio such as "3:4" splits into 3 and 4, which replace both int extras.
            String[] sides = ratio.split(":");
            aspectX = Float.parseFloat(sides[0]);
            aspectY = Float.parseFloat(sides[1]);
        }
        mCrop = crop(source.getmBitmap(), aspectX, aspectY);
        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(mCrop);
        findViewById(R.id.tv_crop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.tv_crop_save).setOnClickListener(v -> save());
    }

    static Bitmap crop(Bitmap bitmap, float aspectX, float aspectY) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Compares the two ratios by cross-multiplying. For a 1000 by 800 picture asked for
            // 3:4, 4000 > 2400, so the picture is too wide. w becomes round(800*3/4) = 600, cut at
            // x = (1000-600)/2 = 200 with the full height.
            if (w * aspectY > h * aspectX) {
                w = Math.round(h * aspectX / aspectY);
            } else {
                h = Math.round(w * aspectY / aspectX);
            }
        }
        // The offsets centre the kept part. With a zero aspect, w and h stay whole and both
        // offsets are 0.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    private void save() {
        // The stream closes on leaving the block, and the crop is written as JPEG at quality 95.
        // An IOException gives RESULT_CANCELED, and the screen finishes either way.
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("image-path"))) {
            mCrop.compress(Bitmap.CompressFormat.JPEG, 95, out);
            setResult(Activity.RESULT_OK, new Intent());
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
