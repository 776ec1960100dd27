/*
 * Relative layout forced square from its measured height. RelativeLayout measures the children
 * first, and then only this view's own size is replaced.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativiViewByHeight extends RelativeLayout {

    public SquareRelativiViewByHeight(Context context) {
        super(context);
    }

    public SquareRelativiViewByHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativiViewByHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // A measured height of 250 makes the layout 250 by 250, whatever its measured width was.
        setMeasuredDimension(height, height);
    }
}
