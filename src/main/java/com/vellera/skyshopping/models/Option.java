/*
 * Carries one product option as strings from the server: its ids, name, type, value and required
 * flag, plus its list of OptionDetails values. Parcelable writes the six strings and then the
 * typed list, and the Parcel constructor reads them back in that same order. Product writes a list
 * of these inside its own parcel, so each option's values travel with the product.
 */
package com.vellera.skyshopping.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One option of a product (e.g. a size) with its selectable values; parcelable as part of Product.
 */
public class Option implements Parcelable {

    private String product_option_id;
    private String option_id;
    private String name;
    private String type;
    private String value;
    private String required;
    private ArrayList<OptionDetails> product_option_value;

    public Option() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same place in both methods, or every later field is read into the wrong member.
     */
    protected Option(Parcel in) {
        product_option_id = in.readString();
        option_id = in.readString();
        name = in.readString();
        type = in.readString();
        value = in.readString();
        required = in.readString();
        // If a null list was written, createTypedArrayList returns null, so product_option_value
        // can come back null.
        product_option_value = in.createTypedArrayList(OptionDetails.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_option_id);
        dest.writeString(option_id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(required);
        dest.writeTypedList(product_option_value);
    }

    /**
     * No file descriptors are written, so this is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    public String getProduct_option_id() {
        return product_option_id;
    }

    public void setProduct_option_id(String product_option_id) {
        this.product_option_id = product_option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public ArrayList<OptionDetails> getProduct_option_value() {
        return product_option_value;
    }

    public void setProduct_option_value(ArrayList<OptionDetails> product_option_value) {
        this.product_option_value = product_option_value;
    }
}
