/*
 * Image view forced square by using its measured width as its height, overriding whatever height
 * the parent offered.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageViewByWidth extends ImageView {

   public SquareImageViewByWidth(Context context) {
      super(context);
   }

   public SquareImageViewByWidth(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public SquareImageViewByWidth(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int width = getMeasuredWidth();
      // A measured width of 400 gives a 400 by 400 view.
      setMeasuredDimension(width, width);
   }
}
