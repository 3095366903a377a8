/*
 * Read-only; Gson fills it as one entry of PlaceConnectionDataResponse's list.
 */
package com.landenix.pinmapcmb.model;

/**
 * A user together with the message they left for a place.
 */
public class UserWithMessage {
    private User user;
    private String msg;

    public User getUser() {
        return user;
    }

    public String getMsg() {
        return msg;
    }
}
