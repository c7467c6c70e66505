/*
 * Data holder for one country. All seven fields are set once in the constructor, and there are no
 * setters.
 */
package com.vellera.skyshopping.models;

/**
 * A country from the shop's country list; shown by its name in the country spinners.
 */
public class Countries {

    private String country_id;
    private String name;
    private String iso_code_2;
    private String iso_code_3;
    private String address_format;
    private String postcode_required;
    private String status;

    public Countries(String country_id, String name, String iso_code_2, String iso_code_3,
                     String address_format, String postcode_required, String status) {
        this.country_id = country_id;
        this.name = name;
        this.iso_code_2 = iso_code_2;
        this.iso_code_3 = iso_code_3;
        this.address_format = address_format;
        this.postcode_required = postcode_required;
        this.status = status;
    }

    /**
     * country_id is the only field with a getter; the name is reachable only through toString.
     */
    public String getCountry_id() {
        return country_id;
    }

    @Override
    public String toString() {
        return name;
    }
}
