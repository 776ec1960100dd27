/*
 * Wraps a list of BackgroundCategory entries, which stays null until setAlBackground supplies one.
 */
package com.ellatix.quotescreator.classes;

import java.util.ArrayList;

public class OnlineBackgroundData {
    ArrayList<BackgroundCategory> alBackground;

    public ArrayList<BackgroundCategory> getAlBackground() {
        return alBackground;
    }

    public void setAlBackground(ArrayList<BackgroundCategory> alBackground) {
        this.alBackground = alBackground;
    }
}
