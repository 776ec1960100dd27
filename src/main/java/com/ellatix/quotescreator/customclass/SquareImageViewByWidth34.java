/*
 * Image view whose height is four thirds of its measured width, giving a portrait 3:4 box
 * regardless of the height offered.
 */
package com.ellatix.quotescreator.customclass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageViewByWidth34 extends androidx.appcompat.widget.AppCompatImageView {

   public SquareImageViewByWidth34(Context context) {
      super(context);
   }

   public SquareImageViewByWidth34(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public SquareImageViewByWidth34(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int width = getMeasuredWidth();
      // The multiplication happens before integer division, so a width of 301 gives 1204 / 3 =
      // 401.
      setMeasuredDimension(width, width * 4 / 3);
   }
}
