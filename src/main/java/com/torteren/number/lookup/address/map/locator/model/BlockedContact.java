/*
 * A plain holder of one contact's name and number, with a no-argument constructor and getters and
 * setters; no formatting or checks are applied to the number.
 */
package com.torteren.number.lookup.address.map.locator.model;

/**
 * A device contact offered for blocking: its name and number; kept as Gson JSON by TinyDb.
 */
public class BlockedContact {
    private String name;
    private String number;

    public BlockedContact() {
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
