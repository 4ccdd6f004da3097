/*
 * A plain holder pairing a number with its display name, set and read through getters and setters;
 * nothing here normalises the number or fills in a missing name.
 */
package com.torteren.number.lookup.address.map.locator.model;

/**
 * A blocked phone number and the name shown for it (empty when none); kept as Gson JSON by TinyDb.
 */
public class BlockedNumber {
    private String name;
    private String number;

    public BlockedNumber() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
