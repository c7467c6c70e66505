/*
 * Holds one address as eighteen string fields and passes it between components through Android's
 * Parcel mechanism. writeToParcel writes every field in a fixed order, the Parcel constructor
 * reads them back in that same order, and CREATOR is the factory the platform calls to rebuild
 * single instances and arrays. toString gives a one-line summary of the name, the first address
 * line and the city.
 */
package com.vellera.skyshopping.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A customer's address from the address book; parcelable so the edit screen can receive it.
 */
public class Address implements Parcelable {

    private String address_id;
    private String firstname;
    private String lastname;
    private String company;
    private String address_1;
    private String address_2;
    private String city;
    private String postcode;
    private String country;
    private String country_id;
    private String zone;
    private String zone_id;
    private String zone_code;
    private String iso_code_2;
    private String iso_code_3;
    private String address_format;
    private String custom_field;
    private String default_address;

    public Address() {
    }

    /**
     * Fields are read by position, so this order must match writeToParcel exactly. A field added,
     * removed or swapped in only one of the two methods shifts every later value into the wrong
     * field without any error. A field written as null reads back as null.
     */
    protected Address(Parcel in) {
        address_id = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        company = in.readString();
        address_1 = in.readString();
        address_2 = in.readString();
        city = in.readString();
        postcode = in.readString();
        country = in.readString();
        country_id = in.readString();
        zone = in.readString();
        zone_id = in.readString();
        zone_code = in.readString();
        iso_code_2 = in.readString();
        iso_code_3 = in.readString();
        address_format = in.readString();
        custom_field = in.readString();
        default_address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order pairs with the Parcel constructor; writeString accepts null values.
        dest.writeString(address_id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(company);
        dest.writeString(address_1);
        dest.writeString(address_2);
        dest.writeString(city);
        dest.writeString(postcode);
        dest.writeString(country);
        dest.writeString(country_id);
        dest.writeString(zone);
        dest.writeString(zone_id);
        dest.writeString(zone_code);
        dest.writeString(iso_code_2);
        dest.writeString(iso_code_3);
        dest.writeString(address_format);
        dest.writeString(custom_field);
        dest.writeString(default_address);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The platform looks up this factory by the exact public static name CREATOR; without it a
     * parcel cannot be turned back into an Address.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress_1() {
        return address_1;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public String getAddress_2() {
        return address_2;
    }

    public void setAddress_2(String address_2) {
        this.address_2 = address_2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    /**
     * The fields from zone_code to custom_field have setters only, yet their values are still
     * carried through the parcel.
     */
    public void setZone_code(String zone_code) {
        this.zone_code = zone_code;
    }

    public void setIso_code_2(String iso_code_2) {
        this.iso_code_2 = iso_code_2;
    }

    public void setIso_code_3(String iso_code_3) {
        this.iso_code_3 = iso_code_3;
    }

    public void setAddress_format(String address_format) {
        this.address_format = address_format;
    }

    public void setCustom_field(String custom_field) {
        this.custom_field = custom_field;
    }

    public String getDefault_address() {
        return default_address;
    }

    public void setDefault_address(String default_address) {
        this.default_address = default_address;
    }

    @Override
    public String toString() {
        // For firstname Ann, lastname Lee, address_1 1 Main St and city Springfield, this returns
        // "Ann Lee, 1 Main St, Springfield"; a null field appears as the text null.
        return firstname + " " + lastname + ", " + address_1 + ", " + city;
    }
}
