/*
 * Provides a full-width, horizontally centred container whose height follows a selectable aspect
 * ratio. changeRatio stores the choice, and onMeasure applies it after the normal RelativeLayout
 * measurement.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class NewQuoteContainer extends RelativeLayout {
    private int width = 0;
    /**
     * Index used by the switch in onMeasure; the default 0 gives a square.
     */
    private int ratio = 0;

    public NewQuoteContainer(Context context) {
        super(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        setLayoutParams(lp);
        setBackgroundColor(Color.CYAN);
    }

    /**
     * Only stores the index; the new ratio is applied at the next measure pass.
     */
    public void changeRatio(int selectedSize) {
        this.ratio = selectedSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();

        // With a width of 1080, case 1 gives 1020 by 1360 and case 4 gives 1080 by 565 after
        // truncation. Any other index keeps the size from super.onMeasure.
        switch (ratio) {
            case 0: // 1:1
                setMeasuredDimension(width, width);
                break;
            case 1: // 3:4
                setMeasuredDimension(width - 60, (width - 60) * 4 / 3);
                break;
            case 2: // 4:3
                setMeasuredDimension(width, width * 3 / 4);
                break;
            case 3: // 4:5
                setMeasuredDimension(width - 60, (width - 60) * 5 / 4);
                break;
            case 4: // 1.91:1
                setMeasuredDimension(width, (int) (width / 1.91));
                break;
        }
    }
}
