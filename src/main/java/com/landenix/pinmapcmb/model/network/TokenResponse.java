/*
 * Read-only and filled by Gson. success, auth and userAvailability are separate flags, and each is
 * false when its key is missing.
 */
package com.landenix.pinmapcmb.model.network;

import com.landenix.pinmapcmb.model.User;

/**
 * Answer to a sign-in. errorCode names the reason when auth fails (read by ErrorHandler).
 */
public class TokenResponse {
    private boolean success;
    private boolean auth;
    private boolean userAvailability;
    private String token;
    private User user;
    /**
     * When this is null, ErrorHandler falls back to the network error string.
     */
    private String errorCode;

    public boolean isSuccess() {
        return success;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean isUserAvailability() {
        return userAvailability;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
