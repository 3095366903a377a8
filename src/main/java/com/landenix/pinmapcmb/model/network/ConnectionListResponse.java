/*
 * Read-only connection list answer. Gson leaves a missing flag false and a missing users list
 * null, so check success before reading users.
 */
package com.landenix.pinmapcmb.model.network;

import com.landenix.pinmapcmb.model.User;

import java.util.ArrayList;

public class ConnectionListResponse {
    private boolean success;
    private boolean userAvailability;
    private ArrayList<User> users;

    public boolean isSuccess() {
        return success;
    }

    public boolean isUserAvailability() {
        return userAvailability;
    }

    public ArrayList<User> getUsers() {
        return users;
    }
}
