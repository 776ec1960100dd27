/*
 * Image view whose measured height is always one fifth of its measured width, with integer
 * division truncating, so a 1080 px width gives 216 px and widths below 5 give 0.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewOneFifth extends AppCompatImageView {
    public ImageViewOneFifth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int calculatedWidth = getMeasuredWidth();
        setMeasuredDimension(calculatedWidth, calculatedWidth/5);
    }
}
