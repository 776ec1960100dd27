package com.ellatix.quotescreator.classes;

/**
 * One quote with its author. Gson stores favourites by these field names.
 */
public class Quotes {
    private String quotes, author;
    private int favorite;

    public String getQuotes() {
        return quotes;
    }

    public void setQuotes(String quotes) {
        this.quotes = quotes;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
