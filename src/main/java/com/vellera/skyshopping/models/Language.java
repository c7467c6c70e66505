/*
 * Holds a shop language's id, name and code as plain strings; toString returns only the name.
 */
package com.vellera.skyshopping.models;

/**
 * A shop language; shown by its name in the drawer's language spinner.
 */
public class Language {

    private String language_id;
    private String name;
    private String code;

    public String getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(String language_id) {
        this.language_id = language_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * ArrayAdapter renders each item through toString, so changing what this returns changes the
     * label shown in the spinner.
     */
    @Override
    public String toString() {
        return name;
    }
}
