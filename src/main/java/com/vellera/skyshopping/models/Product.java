/*
 * Carries a product as strings from the server, together with a list of Option objects and a
 * decoded Bitmap. Parceling writes the seventeen strings, then the options as a typed list, then
 * the Bitmap, and the Parcel constructor reads them back in that same order. ProductDetailsTab
 * reads the product from its arguments under the key "product". Each Option in turn parcels its
 * own OptionDetails list, so the whole option tree travels with the product.
 */
package com.vellera.skyshopping.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A shop product as the product, cart and wish list responses describe it; parcelable so screens
 * can pass it, with its options and image, in an Intent.
 */
public class Product implements Parcelable {

    private String product_id;
    private String thumb;
    private String name;
    private String description;
    private String price;
    /**
     * ProductDetailsTab shows price as text but computes the total from price2 with
     * Double.parseDouble, so price2 must parse as a double there.
     */
    private String price2;
    private String unit;
    private String special;
    private String tax;
    /**
     * ProductDetailsTab passes this value to Float.parseFloat for the rating bar, so it needs to
     * be a numeric string.
     */
    private String rating;
    private String href;
    private String manufacturer;
    private String model;
    private String stock;
    /**
     * ProductDetailsTab sets quantity to "1" when it is null. It then parses the value as an int
     * for the spinner position and as a double for the total.
     */
    private String quantity;
    private String currency;
    private String total_price;
    /**
     * Starts empty, so a new Product returns a non-null list from getOptions. Calling
     * setOptions(null), or reading a parcel that was written with null options, makes it null
     * again.
     */
    private ArrayList<Option> options = new ArrayList<>();
    /**
     * The Bitmap is written into the parcel with the other fields, so its image data adds to the
     * size of any Bundle that carries the product.
     */
    private Bitmap productImg;

    public Product() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the seventeen strings, then the options,
     * then the image. Any change to one method must be mirrored in the other.
     */
    protected Product(Parcel in) {
        product_id = in.readString();
        thumb = in.readString();
        name = in.readString();
        description = in.readString();
        price = in.readString();
        price2 = in.readString();
        unit = in.readString();
        special = in.readString();
        tax = in.readString();
        rating = in.readString();
        href = in.readString();
        manufacturer = in.readString();
        model = in.readString();
        stock = in.readString();
        quantity = in.readString();
        currency = in.readString();
        total_price = in.readString();
        options = in.createTypedArrayList(Option.CREATOR);
        // Uses Bitmap's class loader to rebuild the image. A null productImg was written as null
        // and reads back as null.
        productImg = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_id);
        dest.writeString(thumb);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(price2);
        dest.writeString(unit);
        dest.writeString(special);
        dest.writeString(tax);
        dest.writeString(rating);
        dest.writeString(href);
        dest.writeString(manufacturer);
        dest.writeString(model);
        dest.writeString(stock);
        dest.writeString(quantity);
        dest.writeString(currency);
        dest.writeString(total_price);
        dest.writeTypedList(options);
        // The flags are passed on, so the Bitmap writes itself with the same parcel flags as the
        // product.
        dest.writeParcelable(productImg, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public Bitmap getProductImg() {
        return productImg;
    }

    public void setProductImg(Bitmap productImg) {
        this.productImg = productImg;
    }
}
