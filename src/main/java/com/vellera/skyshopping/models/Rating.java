/*
 * Holds one review's author, text, float star rating and date. ProductDetailsTab builds each one
 * from the "author", "text", "rating" and "date_added" keys, parsing the rating string into a
 * float.
 */
package com.vellera.skyshopping.models;

/**
 * A customer's review of a product: author, text, star rating and date.
 */
public class Rating {

    private String author;
    private String text;
    private float rating;
    private String date;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
