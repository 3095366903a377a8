/*
 * Read-only. status is false when the answer is not accepted, and also when the key is missing,
 * since that is Gson's default.
 */
package com.landenix.pinmapcmb.model.fcm;

/**
 * Push type 2: the answer to a connection request; status is true when accepted.
 */
public class ConnectionResult {
    private String name;
    private boolean status;

    public String getName() {
        return name;
    }

    public boolean isStatus() {
        return status;
    }
}
