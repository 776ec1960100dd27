package com.ellatix.quotescreator.classes;

/**
 * One background of the store: a file name, or the address of its thumbnail.
 */
public class BackgroundCategoryImage {
    private int id;
    private String name;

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
}
