/*
 * Rebuilds a finished design as an off-screen RelativeLayout sized for export and paints it onto
 * the Canvas this view draws to. The constructor turns the background's ratio string into a pixel
 * width and height, then setdata stacks the layers: background image, overlay color, optional
 * shape, a container with every text and image element, optional mask and optional border. Element
 * positions, sizes and text metrics are stored in editor units and multiplied by scale here.
 * Because root is never attached to a window, onSizeChanged and onDraw measure and lay it out by
 * hand.
 */
package com.ellatix.quotescreator.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.util.ArrayList;

public class CanvasView extends View {

    Context mContext;
    ArrayList<Views> alViews;
    RelativeLayout root;
    Backgrounds mBackground;
    Frame mShape,mMask,mBorder;
    private int width, height, margin;
    float scale;


    public CanvasView(Context context,float scale, ArrayList<Views> mViews, Backgrounds mBackground, Frame mShape,Frame mMask,Frame mBorder) {
        super(context);
        this.mContext = context;
        this.scale = scale;
        this.alViews = mViews;
        this.mBackground = mBackground;
        this.mShape = mShape;
        this.mMask = mMask;
        this.mBorder = mBorder;

        // Stays square for "1:1" or any ratio not matched below. With a save size of 1080 and
        // scale 1, "3:4" gives width 1080 − 60 = 1020 and height 1020 × 4 / 3 = 1360 with a margin
        // of 30, "4:3" gives 1080 × 810, and "1.91:1" gives height 1080 / 1.91 ≈ 565 after
        // truncation.
        width = height = Constants.saveImageSize;
        margin = 0;
        if ("1:1".equals(mBackground.getRatio())) {
            width = height = Constants.saveImageSize;
        } else if ("3:4".equals(mBackground.getRatio())) {
            width = Constants.saveImageSize - (int) (60 * scale);
            height = (Constants.saveImageSize - (int) (60 * scale)) * 4 /3;
            margin = (int) (30 * scale);
        } else if ("4:3".equals(mBackground.getRatio())) {
            width = Constants.saveImageSize;
            height = Constants.saveImageSize * 3 /4;
        }
        else if ("4:5".equals(mBackground.getRatio())) {
            width = Constants.saveImageSize - (int) (60 * scale);
            height = (Constants.saveImageSize - (int) (60 * scale)) * 5 /4;
            margin = (int) (30 * scale);
        }
        else if ("1.91:1".equals(mBackground.getRatio())) {
            width = Constants.saveImageSize;
            height = (int) ((double) Constants.saveImageSize / 1.91);
        }
        setdata();
    }

    /**
     * root is not a child of this view, so the system never lays it out; each draw measures it
     * against the canvas size, places it at the origin and draws it straight onto the canvas.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        root.measure(canvas.getWidth(),canvas.getHeight());
        root.layout(0,0,canvas.getWidth(),canvas.getHeight());
        root.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        root.measure(w,h);
        root.layout(0,0,w,h);
    }

    /**
     * Builds a new root from the fields set in the constructor. Each addView on root lands above
     * the one before, so the order here is the stacking order. Calling it again replaces root
     * rather than updating it.
     */
    public void setdata(){

        root = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mainparms = new RelativeLayout.LayoutParams(width, height);
        root.setLayoutParams(mainparms);

        ImageView iv_background = new ImageView(mContext);
        iv_background.setLayoutParams(mainparms);
        iv_background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_background.setImageBitmap(Functions.setBackgrond(mContext, mBackground));
        root.addView(iv_background);

        RelativeLayout rlbackgroundOverlay = new RelativeLayout(mContext);
        rlbackgroundOverlay.setBackgroundColor(mBackground.getOverlayColor());
        rlbackgroundOverlay.setLayoutParams(mainparms);
        // Overlay opacity is a 0–100 percentage; 40 becomes alpha 0.4 over the background image.
        rlbackgroundOverlay.setAlpha(mBackground.getOverlayOpacity() / 100f);
        root.addView(rlbackgroundOverlay);

        //------------------------Shape----------------------------
        if (mShape.isEnable()) {
            ImageView iv_shape = new ImageView(mContext);
            iv_shape.setLayoutParams(mainparms);
            // Shape padding is stored in editor units, so it is multiplied by scale before being
            // applied on all four sides.
            int padding = (int) (mShape.getPadding() * scale);
            iv_shape.setPadding(padding, padding, padding, padding);
            iv_shape.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_shape.setImageBitmap(Functions.getShapeBitmap(mContext,mShape));
            iv_shape.setColorFilter(mShape.getColor());
            iv_shape.setAlpha(mShape.getOpacity() / 100f);
            root.addView(iv_shape);
        }

        RelativeLayout maincontener = new RelativeLayout(mContext);
        maincontener.setLayoutParams(mainparms);
        root.addView(maincontener);
        // This dimension resource is truncated to whole pixels and used below, scaled, as the
        // inset between each element's box and its content.
        int resColor = (int) mContext.getResources().getDimension(R.dimen._20sdp);




        // Each entry in alViews becomes a box placed by x, y and rotation, holding a text view for
        // type 0 or an image view for type 1; other types leave the box empty. List order sets
        // their stacking inside maincontener.
        for (int i = 0; i < alViews.size(); i++) {

            RelativeLayout rlMain = new RelativeLayout(mContext);
            rlMain.setId(R.id.mainview);
            RelativeLayout.LayoutParams rlparms = new RelativeLayout.LayoutParams((int) (alViews.get(i).getRlwidth() * scale), (int) (alViews.get(i).getRlheight() * scale));
            rlparms.rightMargin = -1500;
            rlparms.bottomMargin = -1500;
            // Position is applied as translation, not through layout: the box is laid out at the
            // container's top-left, shifted by the scaled x and y, then rotated about its center.
            rlMain.setX((int) (alViews.get(i).getRlx() * scale));
            rlMain.setY((int) (alViews.get(i).getRly() * scale));
            rlMain.setRotation(alViews.get(i).getRlrotation());
            rlMain.setLayoutParams(rlparms);

            RelativeLayout touchframe = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams tfparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The touchframe is inset on every side by the scaled dimension, so content sits
            // inside the box rather than at its edges.
            tfparms.setMargins((int) (resColor * scale), (int) (resColor * scale), (int) (resColor * scale), (int) (resColor * scale));
            touchframe.setLayoutParams(tfparms);
            rlMain.addView(touchframe);

            if (alViews.get(i).getType() == 0) {

                CustomTextView mTextView = new CustomTextView(mContext);
                mTextView.setText(alViews.get(i).getText());
                mTextView.setTextColor(alViews.get(i).getTextcolor());
                // Text size and line spacing are scaled and truncated to int, while the stroke and
                // shadow values below are scaled and rounded.
                mTextView.setTextSize((int) (alViews.get(i).getTextsize() * scale));
                mTextView.setLineSpacing((int) (alViews.get(i).getTextlinespace() * scale), 1.0f);
                mTextView.setGravity(alViews.get(i).getGravity());
                mTextView.setTypeface(alViews.get(i).getTextstyle());
                mTextView.setAlpha(alViews.get(i).getOpacity() / 100f);
                mTextView.setAllCaps(alViews.get(i).isAllcaps());

                if (alViews.get(i).isTextunderline()) {
                    mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    mTextView.setPaintFlags(mTextView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                }
                if (alViews.get(i).isHighlight()) {
                    mTextView.setBackgroundColor(alViews.get(i).getTextHighlightColor());
                }

                if (alViews.get(i).isStroke()) {
                    // This width is already in output pixels; CustomTextView.setStrokeWidth stores
                    // it with no further dp conversion.
                    int val = Math.round(alViews.get(i).getStrokeWidth() * scale);
                    mTextView.setStroke(true);
                    mTextView.setStrokeColor(alViews.get(i).getStrokeColor());
                    mTextView.setStrokeWidth(val);
                    mTextView.invalidate();
                }
                if (alViews.get(i).isShadow()) {
                    mTextView.setShadow(true);
                    mTextView.setShadowX(Math.round(alViews.get(i).getShadowX() * scale));
                    mTextView.setShadowY(Math.round(alViews.get(i).getShadowY() * scale));
                    mTextView.setShadowWidth(Math.round(alViews.get(i).getShadowSize() * scale));
                    mTextView.setShadowColor(alViews.get(i).getShadowColor());
                    mTextView.invalidate();
                }
                touchframe.addView(mTextView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            } else if (alViews.get(i).getType() == 1) {

                ImageView mImageView = new ImageView(mContext);

                if (alViews.get(i).isMaintainRatio()) {
                    mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                mImageView.setImageBitmap(alViews.get(i).getImagebitmap());
                mImageView.setAlpha(alViews.get(i).getOpacity() / 100f);

                // A stored color filter of -1 means no tint, and the bitmap keeps its own colors.
                if (alViews.get(i).getColorFilter() != -1) {
                    mImageView.setColorFilter(alViews.get(i).getColorFilter());
                }
                touchframe.addView(mImageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            // Hidden elements are GONE, so they take no part in layout or drawing.
            if(alViews.get(i).isVisible()){
                rlMain.setVisibility(VISIBLE);
            }
            else{
                rlMain.setVisibility(GONE);
            }
            maincontener.addView(rlMain);
        }

        //---------------------------Mask-------------------------------------
        if (mMask.isEnable()) {
            ImageView iv_mask = new ImageView(mContext);
            iv_mask.setLayoutParams(mainparms);
            iv_mask.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_mask.setImageBitmap(Functions.getMaskBitmap(mContext,mMask));
            iv_mask.setColorFilter(mMask.getColor());
            iv_mask.setAlpha(mMask.getOpacity() / 100f);
            root.addView(iv_mask);
        }

        //---------------------------Border-------------------------------------
        if (mBorder.isEnable()) {
            ImageView iv_border = new ImageView(mContext);
            iv_border.setLayoutParams(mainparms);
            int padding = (int) (mBorder.getPadding() * scale);
            iv_border.setPadding(padding, padding, padding, padding);
            iv_border.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_border.setImageBitmap(Functions.getBorderBitmap(mContext,mBorder));
            iv_border.setColorFilter(mBorder.getColor());
            iv_border.setAlpha(mBorder.getOpacity() / 100f);
            root.addView(iv_border);
        }
    }
}
