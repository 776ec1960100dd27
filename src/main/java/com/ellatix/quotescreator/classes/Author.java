package com.ellatix.quotescreator.classes;

import java.util.ArrayList;

/**
 * A named group of quotes.
 */
public class Author {
    private String name;
    private ArrayList<Quotes> alQuotes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Quotes> getAlQuotes() {
        return alQuotes;
    }

    public void setAlQuotes(ArrayList<Quotes> alQuotes) {
        this.alQuotes = alQuotes;
    }
}
