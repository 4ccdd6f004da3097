/*
 * A plain holder of a category's id, name, active flag and apps, all set and read through getters
 * and setters.
 */
package com.torteren.number.lookup.address.map.locator.model;

import java.util.ArrayList;

/**
 * An app-centre category of the promo feed with the apps listed under it.
 */
public class AppCategory {
    private String id;
    /**
     * CategoryAdapter finds a category by exact, case-sensitive equals on this name.
     */
    private String name;
    private String active;
    /**
     * CategoryAdapter shows this list as its rows, using the same list rather than a copy.
     */
    private ArrayList<MoreApp> subCategories;

    public AppCategory() {
    }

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

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public ArrayList<MoreApp> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<MoreApp> subCategories) {
        this.subCategories = subCategories;
    }
}
