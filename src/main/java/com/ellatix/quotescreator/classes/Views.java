package com.ellatix.quotescreator.classes;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One layer of a design, type 0 text or 1 image, with the views that show it. colorFilter -1
 * means no tint.
 */
public class Views {
    private int type;
    private RelativeLayout rl;
    private CustomTextView tv;
    private ImageView iv;
    private ImageView imgRemove;
    private ImageView imgRotate;
    private ImageView imgZoom;
    private int rlwidth;
    private int rlheight;
    private float rlx;
    private float rly;
    private int rlrotation;
    private String text;
    private int gravity;
    private int textsize;
    private int textcolor;
    private Typeface textstyle;
    private int textstyleindex;
    private int textstyletype;
    private String textstylepath;
    private boolean textunderline;
    private boolean textoverline;
    private int textlinespace;
    private int textHighlightColor;
    private boolean highlight;
    private boolean stroke;
    private int strokeColor;
    private int strokeWidth;
    private boolean shadow;
    private int shadowColor;
    private float shadowSize;
    private float shadowX;
    private float shadowY;
    private int opacity = 100;
    private int colorFilter = -1;
    private Bitmap imagebitmap;
    private boolean locked;
    private boolean visible = true;
    private boolean allcaps;
    private boolean maintainRatio = true;

    public Views() {
    }

    /** A copy of every field, the views included. */
    public Views(Views other) {
        type = other.type;
        rl = other.rl;
        tv = other.tv;
        iv = other.iv;
        imgRemove = other.imgRemove;
        imgRotate = other.imgRotate;
        imgZoom = other.imgZoom;
        rlwidth = other.rlwidth;
        rlheight = other.rlheight;
        rlx = other.rlx;
        rly = other.rly;
        rlrotation = other.rlrotation;
        text = other.text;
        gravity = other.gravity;
        textsize = other.textsize;
        textcolor = other.textcolor;
        textstyle = other.textstyle;
        textstyleindex = other.textstyleindex;
        textstyletype = other.textstyletype;
        textstylepath = other.textstylepath;
        textunderline = other.textunderline;
        textoverline = other.textoverline;
        textlinespace = other.textlinespace;
        textHighlightColor = other.textHighlightColor;
        highlight = other.highlight;
        stroke = other.stroke;
        strokeColor = other.strokeColor;
        strokeWidth = other.strokeWidth;
        shadow = other.shadow;
        shadowColor = other.shadowColor;
        shadowSize = other.shadowSize;
        shadowX = other.shadowX;
        shadowY = other.shadowY;
        opacity = other.opacity;
        colorFilter = other.colorFilter;
        imagebitmap = other.imagebitmap;
        locked = other.locked;
        visible = other.visible;
        allcaps = other.allcaps;
        maintainRatio = other.maintainRatio;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RelativeLayout getRl() {
        return rl;
    }

    public void setRl(RelativeLayout rl) {
        this.rl = rl;
    }

    public CustomTextView getTv() {
        return tv;
    }

    public void setTv(CustomTextView tv) {
        this.tv = tv;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    public ImageView getImgRemove() {
        return imgRemove;
    }

    public void setImgRemove(ImageView imgRemove) {
        this.imgRemove = imgRemove;
    }

    public ImageView getImgRotate() {
        return imgRotate;
    }

    public void setImgRotate(ImageView imgRotate) {
        this.imgRotate = imgRotate;
    }

    public ImageView getImgZoom() {
        return imgZoom;
    }

    public void setImgZoom(ImageView imgZoom) {
        this.imgZoom = imgZoom;
    }

    public int getRlwidth() {
        return rlwidth;
    }

    public void setRlwidth(int rlwidth) {
        this.rlwidth = rlwidth;
    }

    public int getRlheight() {
        return rlheight;
    }

    public void setRlheight(int rlheight) {
        this.rlheight = rlheight;
    }

    public float getRlx() {
        return rlx;
    }

    public void setRlx(float rlx) {
        this.rlx = rlx;
    }

    public float getRly() {
        return rly;
    }

    public void setRly(float rly) {
        this.rly = rly;
    }

    public int getRlrotation() {
        return rlrotation;
    }

    public void setRlrotation(int rlrotation) {
        this.rlrotation = rlrotation;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getTextsize() {
        return textsize;
    }

    public void setTextsize(int textsize) {
        this.textsize = textsize;
    }

    public int getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(int textcolor) {
        this.textcolor = textcolor;
    }

    public Typeface getTextstyle() {
        return textstyle;
    }

    public void setTextstyle(Typeface textstyle) {
        this.textstyle = textstyle;
    }

    public int getTextstyleindex() {
        return textstyleindex;
    }

    public void setTextstyleindex(int textstyleindex) {
        this.textstyleindex = textstyleindex;
    }

    public int getTextstyletype() {
        return textstyletype;
    }

    public void setTextstyletype(int textstyletype) {
        this.textstyletype = textstyletype;
    }

    public String getTextstylepath() {
        return textstylepath;
    }

    public void setTextstylepath(String textstylepath) {
        this.textstylepath = textstylepath;
    }

    public boolean isTextunderline() {
        return textunderline;
    }

    public void setTextunderline(boolean textunderline) {
        this.textunderline = textunderline;
    }

    public boolean isTextoverline() {
        return textoverline;
    }

    public void setTextoverline(boolean textoverline) {
        this.textoverline = textoverline;
    }

    public int getTextlinespace() {
        return textlinespace;
    }

    public void setTextlinespace(int textlinespace) {
        this.textlinespace = textlinespace;
    }

    public int getTextHighlightColor() {
        return textHighlightColor;
    }

    public void setTextHighlightColor(int textHighlightColor) {
        this.textHighlightColor = textHighlightColor;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isStroke() {
        return stroke;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(float shadowSize) {
        this.shadowSize = shadowSize;
    }

    public float getShadowX() {
        return shadowX;
    }

    public void setShadowX(float shadowX) {
        this.shadowX = shadowX;
    }

    public float getShadowY() {
        return shadowY;
    }

    public void setShadowY(float shadowY) {
        this.shadowY = shadowY;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getColorFilter() {
        return colorFilter;
    }

    public void setColorFilter(int colorFilter) {
        this.colorFilter = colorFilter;
    }

    public Bitmap getImagebitmap() {
        return imagebitmap;
    }

    public void setImagebitmap(Bitmap imagebitmap) {
        this.imagebitmap = imagebitmap;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isAllcaps() {
        return allcaps;
    }

    public void setAllcaps(boolean allcaps) {
        this.allcaps = allcaps;
    }

    public boolean isMaintainRatio() {
        return maintainRatio;
    }

    public void setMaintainRatio(boolean maintainRatio) {
        this.maintainRatio = maintainRatio;
    }
}
