package com.ellatix.quotescreator.classes;

import java.util.ArrayList;

/**
 * A folder of downloaded backgrounds and its pictures.
 */
public class FolderDetails {
    private int id;
    private String name;
    private ArrayList<FolderImageDetails> alFolderImageDetails;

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

    public ArrayList<FolderImageDetails> getAlFolderImageDetails() {
        return alFolderImageDetails;
    }

    public void setAlFolderImageDetails(ArrayList<FolderImageDetails> alFolderImageDetails) {
        this.alFolderImageDetails = alFolderImageDetails;
    }
}
