/*
 * Holds one value of a product option as strings: its two ids, name, image, price, price2, unit
 * and price prefix. Parceling writes the eight strings in declaration order, and the Parcel
 * constructor reads them back in the same order. This lets Option carry a list of these values
 * with writeTypedList and createTypedArrayList.
 */
package com.vellera.skyshopping.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One selectable value of a product option, with its price change; parcelable as part of Option.
 */
public class OptionDetails implements Parcelable {

    private String option_value_id;
    private String product_option_value_id;
    private String name;
    private String image;
    private String price;
    private String price2;
    private String unit;
    /**
     * Kept as the raw string from the server, next to price; this class neither parses it nor
     * applies any sign.
     */
    private String price_prefix;

    public OptionDetails() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, one readString per field. Inserting or
     * reordering a field on only one side shifts every later value into the wrong member.
     */
    protected OptionDetails(Parcel in) {
        option_value_id = in.readString();
        product_option_value_id = in.readString();
        name = in.readString();
        image = in.readString();
        price = in.readString();
        price2 = in.readString();
        unit = in.readString();
        price_prefix = in.readString();
    }

    /**
     * Null strings are allowed: writeString records a null, and readString on the other side
     * returns null for that field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(option_value_id);
        dest.writeString(product_option_value_id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(price);
        dest.writeString(price2);
        dest.writeString(unit);
        dest.writeString(price_prefix);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field that the typed Parcel list calls look up; Option passes it to
     * createTypedArrayList to rebuild its values.
     */
    public static final Creator<OptionDetails> CREATOR = new Creator<OptionDetails>() {
        @Override
        public OptionDetails createFromParcel(Parcel in) {
            return new OptionDetails(in);
        }

        @Override
        public OptionDetails[] newArray(int size) {
            return new OptionDetails[size];
        }
    };

    public void setOption_value_id(String option_value_id) {
        this.option_value_id = option_value_id;
    }

    public String getProduct_option_value_id() {
        return product_option_value_id;
    }

    public void setProduct_option_value_id(String product_option_value_id) {
        this.product_option_value_id = product_option_value_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getPrice_prefix() {
        return price_prefix;
    }

    public void setPrice_prefix(String price_prefix) {
        this.price_prefix = price_prefix;
    }
}
