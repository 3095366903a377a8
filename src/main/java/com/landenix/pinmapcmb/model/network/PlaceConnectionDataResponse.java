/*
 * Read-only; each entry pairs a User with a message, and users is null when the key is missing.
 */
package com.landenix.pinmapcmb.model.network;

import com.landenix.pinmapcmb.model.UserWithMessage;

import java.util.ArrayList;

/**
 * The connections added to a place, each with its message.
 */
public class PlaceConnectionDataResponse {
    private boolean success;
    private ArrayList<UserWithMessage> users;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<UserWithMessage> getUsers() {
        return users;
    }
}
