/*
 * Carries the settings for a design's background layer: the template type, index, path or bitmap,
 * tint color, overlay color and opacity, blur, gradient and output ratio. init fills in defaults
 * for a fresh design, and copyBackground makes a separate holder with the same values. CanvasView
 * later reads the ratio to size the saved image and the overlay color and opacity to paint over
 * it.
 */
package com.ellatix.quotescreator.classes;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Backgrounds {
    private int templatetype, templateIndex, templateColor, overlayOpacity, overlayColor, blurValue, gradientOrientationIndex, screenw;
    /**
     * ratio holds strings such as "1:1", "3:4", "4:3", "4:5" or "1.91:1", which CanvasView matches
     * to pick the output size; gradientColors is an empty string after init.
     */
    private String templatePath, gradientColors, ratio;
    private Bitmap mBitmap;
    private boolean blur;

    /**
     * Sets template type 0, a white template color, a black overlay, no gradient colors and
     * gradient orientation 0, and records the given ratio and screen width; index, path, overlay
     * opacity and blur are left as they were.
     */
    public void init(String ratio,int screenw){
        setTemplatetype(0);
        setTemplateColor(Color.parseColor("#ffffff"));
        setOverlayColor(Color.parseColor("#000000"));
        setGradientColors("");
        setGradientOrientationIndex(0);
        setRatio(ratio);
        setScreenw(screenw);
    }

    /**
     * Copies each of the thirteen fields from the argument into a new instance and returns it; the
     * receiver itself is never read. Primitives and Strings are independent afterwards, but both
     * holders point at the same Bitmap object, so changing or recycling its pixels affects the
     * original and the copy alike.
     */
    public Backgrounds copyBackground(Backgrounds background){
        Backgrounds backgrounds = new Backgrounds();
        backgrounds.templateIndex = background.templateIndex;
        backgrounds.templatetype = background.templatetype;
        backgrounds.templateColor = background.templateColor;
        backgrounds.templatePath = background.templatePath;
        backgrounds.mBitmap = background.mBitmap;
        backgrounds.overlayOpacity = background.overlayOpacity;
        backgrounds.overlayColor = background.overlayColor;
        backgrounds.blur = background.blur;
        backgrounds.gradientColors = background.gradientColors;
        backgrounds.gradientOrientationIndex = background.gradientOrientationIndex;
        backgrounds.screenw = background.screenw;
        backgrounds.ratio = background.ratio;
        backgrounds.blurValue = background.blurValue;
        return backgrounds;
    }

    public int getTemplatetype() {
        return templatetype;
    }

    public void setTemplatetype(int templatetype) {
        this.templatetype = templatetype;
    }

    public int getTemplateIndex() {
        return templateIndex;
    }

    public void setTemplateIndex(int templateIndex) {
        this.templateIndex = templateIndex;
    }

    public int getTemplateColor() {
        return templateColor;
    }

    public void setTemplateColor(int templateColor) {
        this.templateColor = templateColor;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public int getOverlayOpacity() {
        return overlayOpacity;
    }

    public void setOverlayOpacity(int overlayOpacity) {
        this.overlayOpacity = overlayOpacity;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public boolean isBlur() {
        return blur;
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
    }

    public int getBlurValue() {
        return blurValue;
    }

    public void setBlurValue(int blurValue) {
        this.blurValue = blurValue;
    }

    public String getGradientColors() {
        return gradientColors;
    }

    public void setGradientColors(String gradientColors) {
        this.gradientColors = gradientColors;
    }

    public int getGradientOrientationIndex() {
        return gradientOrientationIndex;
    }

    public void setGradientOrientationIndex(int gradientOrientationIndex) {
        this.gradientOrientationIndex = gradientOrientationIndex;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getScreenw() {
        return screenw;
    }

    public void setScreenw(int screenw) {
        this.screenw = screenw;
    }
}
