/*
 * A plain holder of a name and its dialling code with getters and setters; both are text, so codes
 * keep their digits exactly as stored.
 */
package com.torteren.number.lookup.address.map.locator.model;

/**
 * A dialling code and the country or city it belongs to.
 */
public class CodeEntry {
    private String name;
    private String code;

    public CodeEntry() {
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
}
