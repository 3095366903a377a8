/*
 * Response body of PinMapAPI.pinVerify, reporting two pin flags, a user-availability flag and an
 * optional User.
 */
package com.landenix.pinmapcmb.model.network;

import com.landenix.pinmapcmb.model.User;

public class MobileVerificationResponse {

    private boolean pinAvailability;

    private boolean pinValidity;

    private boolean userAvailability;

    private User user;

    public MobileVerificationResponse() {
    }

    /**
     * Sets only the two pin flags, so userAvailability stays false and user stays null; callers of
     * getUser must allow for null.
     */
    public MobileVerificationResponse(boolean pinAvailability, boolean pinValidity) {
        this.pinAvailability = pinAvailability;
        this.pinValidity = pinValidity;
    }

    /**
     * Getter names differ from the field names: isPinAvailable reads pinAvailability and
     * isPinValid reads pinValidity, so a search by field name misses them.
     */
    public boolean isPinAvailable() {
        return pinAvailability;
    }

    public void setPinAvailability(boolean pinAvailability) {
        this.pinAvailability = pinAvailability;
    }

    public boolean isPinValid() {
        return pinValidity;
    }

    public void setPinValidity(boolean pinValidity) {
        this.pinValidity = pinValidity;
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
