/*
 * Read-only counterpart of LocationUpdateRequest as pushed on to the asker; userOneNumber is the
 * user this fix belongs to.
 */
package com.landenix.pinmapcmb.model.network;

/**
 * Push type 4: the latest location and battery (0..1) of userOneNumber.
 */
public class LocationUpdateResponse {
    private String userOneNumber;
    private double latitude;
    private double longitude;
    private double batteryPercentage;
    /**
     * Raw server text, not formatted as User.getUpdatedAt is; it fits User.setUpdatedAt(String).
     */
    private String updatedAt;

    public String getUserOneNumber() {
        return userOneNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getBatteryPercentage() {
        return batteryPercentage;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
