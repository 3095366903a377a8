/*
 * Request body for PinMapAPI.getUserUpdate holding one user number; the URL path carries a user
 * number separately.
 */
package com.landenix.pinmapcmb.model.network;

public class UserUpdateRequest {
    private String userOneNumber;

    public UserUpdateRequest(String userOneNumber) {
        this.userOneNumber = userOneNumber;
    }

    public String getUserOneNumber() {
        return userOneNumber;
    }

    public void setUserOneNumber(String userOneNumber) {
        this.userOneNumber = userOneNumber;
    }
}
