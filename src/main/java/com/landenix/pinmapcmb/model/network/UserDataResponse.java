/*
 * Response body shared by PinMapAPI.resetPW, getUserUpdate and getUser. It carries success, a
 * message, a user-availability flag, an optional User and a share-location flag.
 */
package com.landenix.pinmapcmb.model.network;

import com.landenix.pinmapcmb.model.User;

public class UserDataResponse {
    private boolean userShareLocation;
    private boolean success;
    private String msg;
    private boolean userAvailability;
    /**
     * This is null when the no-argument constructor is used and nothing sets it, so getUser can
     * return null.
     */
    private User user;

    public UserDataResponse() {
    }

    /**
     * This constructor does not take userShareLocation, so that flag stays false unless it is set
     * separately.
     */
    public UserDataResponse(boolean success, String msg, boolean userAvailability, User user) {
        this.success = success;
        this.msg = msg;
        this.userAvailability = userAvailability;
        this.user = user;
    }

    public boolean isUserShareLocation() {
        return userShareLocation;
    }

    public void setUserShareLocation(boolean userShareLocation) {
        this.userShareLocation = userShareLocation;
    }


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isUserAvailability() {
        return userAvailability;
    }

    public void setUserAvailability(boolean userAvailability) {
        this.userAvailability = userAvailability;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
