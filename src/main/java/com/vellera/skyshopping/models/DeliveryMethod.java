/*
 * Plain data holder for a delivery method: code, title, cost, text and data, all strings with
 * getters and setters.
 */
package com.vellera.skyshopping.models;

/**
 * A delivery (shipping) method offered at checkout, with its cost.
 */
public class DeliveryMethod {

    private String code;
    private String title;
    private String cost;
    private String text;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The cost is a string, so any arithmetic on it needs an explicit parse by the caller.
     */
    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
