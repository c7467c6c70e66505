/*
 * Plain data holder for a category's id, name and list of sub-categories, set and read only
 * through its accessors.
 */
package com.vellera.skyshopping.models;

import java.util.List;

/**
 * A top-level product category; children stay null unless the category has sub-categories.
 */
public class Category {

    private String id;
    private String name;
    private List<CategoryChildren> children;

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

    public List<CategoryChildren> getChildren() {
        return children;
    }

    /**
     * Keeps the passed list itself, so later changes to that list show through getChildren.
     */
    public void setChildren(List<CategoryChildren> children) {
        this.children = children;
    }
}
