package com.vellera.skyshopping.models;

/**
 * A sub-category of a Category; shown by its name in the sub-category dialog.
 */
public class CategoryChildren {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // List widgets show this text. A null name returns null.
        return name;
    }
}
