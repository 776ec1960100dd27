/*
 * Holds a list of font entries, typed as BackgroundCategory, that stays null until set.
 */
package com.ellatix.quotescreator.classes;

import java.util.ArrayList;

public class OnlineFontData {
    ArrayList<BackgroundCategory> alFont;

    public ArrayList<BackgroundCategory> getAlFont() {
        return alFont;
    }

    public void setAlFont(ArrayList<BackgroundCategory> alFont) {
        this.alFont = alFont;
    }
}
