/*
 * A TextView that can paint its text up to three times per frame: a plain fill, an optional pass
 * with a shadow, and an optional outlined pass in a separate stroke color. Stroke and shadow
 * settings come from the setters, which CanvasView calls with values already scaled to output
 * pixels, or from XML attributes when the view is inflated.
 */
package com.ellatix.quotescreator.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ellatix.quotescreator.R;

public class CustomTextView  extends AppCompatTextView {

    /**
     * p is the view's own text paint, so the style, shadow and stroke changes made to it in onDraw
     * apply to what super.onDraw draws.
     */
    Paint p = null;
    private boolean isStroke = false;
    private int strokeColor;
    private float strokeWidth;
    private static final int DEFAULT_STROKE_WIDTH = 0;

    private boolean isShadow = false;
    private float shadowX;
    private float shadowY;
    private float shadowWidth;
    private int shadowColor;


    public CustomTextView(Context context) {
        this(context, null);
        p = getPaint();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        p = getPaint();
    }


    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        p = getPaint();
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextAttrs);
            strokeColor = attributes.getColor(0, getCurrentTextColor());
            strokeWidth = attributes.getFloat(1, DEFAULT_STROKE_WIDTH);
            attributes.recycle();
        } else {
            strokeColor = getCurrentTextColor();
            strokeWidth = DEFAULT_STROKE_WIDTH;
        }
        // Widths from XML or the default are in dp and converted here; setStrokeWidth later stores
        // its argument unchanged, as pixels.
        strokeWidth = dpToPx(context, strokeWidth);
    }

    public void setStroke(boolean enable) {
        isStroke = enable;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setStrokeWidth(int dp) {
        strokeWidth = dp;
    }

    public void setShadow(boolean enable) {
        isShadow = enable;
    }

    public void setShadowX(int x) {
        shadowX = x;
    }

    public void setShadowY(int y) {
        shadowY = y;
    }

    public void setShadowWidth(int px) {
        shadowWidth = px;
    }

    public void setShadowColor(int color) {
        shadowColor = color;
    }

    /**
     * Draws the fill pass first, then the shadow pass with the shader cleared, then the stroke
     * pass, which swaps the text color to strokeColor for that pass only. The original color is
     * saved before the passes and restored at the end, so the next frame's fill uses it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        p.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);

        int color = getCurrentTextColor();

        if (isShadow) {
            p.setShadowLayer(shadowWidth, shadowX, shadowY, shadowColor);
            p.setShader(null);
            super.onDraw(canvas);
            p.clearShadowLayer();
        }

        if (isStroke) {
            p.clearShadowLayer();
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(strokeWidth);
            this.setTextColor(strokeColor);
            super.onDraw(canvas);
        }
        this.setTextColor(color);
    }

    /**
     * Rounds to the nearest pixel: 2dp at density 2.625 is 5.25 + 0.5 = 5.75, truncated to 5.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

}
