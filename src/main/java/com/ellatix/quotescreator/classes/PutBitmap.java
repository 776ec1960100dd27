/*
 * Holds one Bitmap reference, which is null until setmBitmap is called.
 */
package com.ellatix.quotescreator.classes;

import android.graphics.Bitmap;

public class PutBitmap {
    Bitmap mBitmap;

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }
}
