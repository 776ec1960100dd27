/*
 * Image view whose height is tied to its measured width by a factor of 2.3, overriding whatever
 * height the parent offered.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareHalfImageViewByWidth extends androidx.appcompat.widget.AppCompatImageView {

    public SquareHalfImageViewByWidth(Context context) {
        super(context);
    }

    public SquareHalfImageViewByWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHalfImageViewByWidth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The quotient is truncated, so a width of 460 gives a height of 200 and a width of 500
        // gives 217.
        setMeasuredDimension(width, (int) (width / 2.3));
    }
}
