package com.vellera.skyshopping.models;

/**
 * A region (zone) of a country; shown by its name in the region spinners.
 */
public class Regions {

    private String zone_id;
    private String country_id;
    private String name;
    private String code;
    private String status;

    public Regions(String zone_id, String country_id, String name, String code, String status) {
        this.zone_id = zone_id;
        this.country_id = country_id;
        this.name = name;
        this.code = code;
        this.status = status;
    }

    public String getZone_id() {
        return zone_id;
    }

    /**
     * ArrayAdapter shows each item by toString(), so the spinner shows name. zone_id is the only
     * field read back.
     */
    @Override
    public String toString() {
        return name;
    }
}
