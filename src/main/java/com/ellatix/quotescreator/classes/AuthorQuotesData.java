/*
 * Holds one list of Quotes objects behind a getter and setter; the list stays null until set.
 */
package com.ellatix.quotescreator.classes;

import java.util.ArrayList;

public class AuthorQuotesData {
    ArrayList<Quotes> alQuotes;

    public ArrayList<Quotes> getAlQuotes() {
        return alQuotes;
    }

    public void setAlQuotes(ArrayList<Quotes> alQuotes) {
        this.alQuotes = alQuotes;
    }
}
