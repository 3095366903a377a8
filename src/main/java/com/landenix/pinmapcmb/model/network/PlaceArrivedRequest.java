/*
 * Does not change after construction. The time is a long because millisecond timestamps such as
 * System.currentTimeMillis() exceed the int range.
 */
package com.landenix.pinmapcmb.model.network;

/**
 * Who arrived at a place, and when (milliseconds since the epoch).
 */
public class PlaceArrivedRequest {
    private String number;
    private long timestamp;

    public PlaceArrivedRequest(String number, long timestamp) {
        this.number = number;
        this.timestamp = timestamp;
    }

    public String getNumber() {
        return number;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
