package com.ellatix.quotescreator.classes;

import java.util.ArrayList;

/**
 * A whole design: its layers, background and the shape, mask and border frames.
 */
public class ViewsData {
    private ArrayList<Views> alViews;
    private Backgrounds mBackground;
    private Frame mShape, mMask, mBorder;

    public ArrayList<Views> getAlViews() {
        return alViews;
    }

    public void setAlViews(ArrayList<Views> alViews) {
        this.alViews = alViews;
    }

    public Backgrounds getmBackground() {
        return mBackground;
    }

    public void setmBackground(Backgrounds mBackground) {
        this.mBackground = mBackground;
    }

    public Frame getmShape() {
        return mShape;
    }

    public void setmShape(Frame mShape) {
        this.mShape = mShape;
    }

    public Frame getmMask() {
        return mMask;
    }

    public void setmMask(Frame mMask) {
        this.mMask = mMask;
    }

    public Frame getmBorder() {
        return mBorder;
    }

    public void setmBorder(Frame mBorder) {
        this.mBorder = mBorder;
    }
}
