/*
 * A plain holder of one call-log row with getters and setters; the moment of the call is kept
 * twice, as display text and as a number.
 */
package com.torteren.number.lookup.address.map.locator.model;

/**
 * One row of the device call log: caller, direction (Incoming/Outgoing/Missed), formatted date,
 * time in milliseconds and duration in seconds.
 */
public class CallLogEntry {
    private String name;
    private String number;
    private String type;
    /**
     * Text for display. timestamp holds the same moment in milliseconds, which is what can be
     * compared or sorted.
     */
    private String date;
    private long timestamp;
    /**
     * Seconds kept as text, so "65" means one minute five seconds; it is not parsed here.
     */
    private String duration;

    public CallLogEntry() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
