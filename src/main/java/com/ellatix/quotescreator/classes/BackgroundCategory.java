package com.ellatix.quotescreator.classes;

import java.util.ArrayList;

/**
 * A category of the background store with its backgrounds.
 */
public class BackgroundCategory {
    private int id;
    private String name;
    private ArrayList<BackgroundCategoryImage> alBackgroundCategory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<BackgroundCategoryImage> getAlBackgroundCategory() {
        return alBackgroundCategory;
    }

    public void setAlBackgroundCategory(ArrayList<BackgroundCategoryImage> alBackgroundCategory) {
        this.alBackgroundCategory = alBackgroundCategory;
    }
}
