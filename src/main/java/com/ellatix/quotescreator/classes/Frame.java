package com.ellatix.quotescreator.classes;

import android.graphics.Color;

import com.ellatix.quotescreator.utils.Constants;

/**
 * Settings of a shape, mask or border frame. padding is the stored value; the four side paddings
 * are what the screen shows.
 */
public class Frame {
    private boolean enable;
    private String name = "";
    private int color, opacity, padding, paddingLeft, paddingTop, paddingRight, paddingBottom;

    public void initShape(float scale) {
        initMaskBorder();
        setName(Constants.alShapes[0]);
        setPadding((int) (60 * scale));
    }

    public void initMaskBorder() {
        setEnable(false);
        setColor(Color.GRAY);
        setOpacity(100);
        setPadding(0);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getPadding() {
        return padding;
    }

    /** Sets the stored padding and the four side paddings with it. */
    public void setPadding(int padding) {
        this.padding = padding;
        paddingLeft = paddingTop = paddingRight = paddingBottom = padding;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
