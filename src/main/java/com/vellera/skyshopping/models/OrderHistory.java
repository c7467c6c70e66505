/*
 * Holds one product line of a past order as strings: name, model, quantity, price, the order
 * total, payment method, date added and status. It also holds a thumbnail string and a decoded
 * Bitmap. Unlike Product, it is not Parcelable.
 */
package com.vellera.skyshopping.models;

import android.graphics.Bitmap;

/**
 * One product line of a past order, with the order's total, payment method, date and status.
 */
public class OrderHistory {

    private String name;
    private String model;
    /**
     * quantity, price and total stay strings, so any arithmetic on them needs parsing by the
     * caller.
     */
    private String quantity;
    private String price;
    private String total;
    private String payment_method;
    private String date_added;
    private String stat;
    /**
     * thumb has no getter here, so readers can reach the picture only through productImg, a Bitmap
     * set separately from this string.
     */
    private String thumb;
    private Bitmap productImg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Bitmap getProductImg() {
        return productImg;
    }

    public void setProductImg(Bitmap productImg) {
        this.productImg = productImg;
    }
}
