/*
 * Built by LocationUpdateHandler from one fix and a BatteryStatusHandler reading. It does not
 * change after construction, and Gson writes its four fields as the body.
 */
package com.landenix.pinmapcmb.model.network;

/**
 * This device's fix and battery level (0..1), sent in answer to userTwoNumber's request.
 */
public class LocationUpdateRequest {
    /**
     * The user who asked for the fix; the sender is identified outside this body.
     */
    private String userTwoNumber;
    private double latitude;
    private double longitude;
    /**
     * For example, 0.45 for a level of 45 on a scale of 100; also 0 when the level is unknown.
     */
    private double batteryPercentage;

    public LocationUpdateRequest(String userTwoNumber, double latitude, double longitude, double batteryPercentage) {
        this.userTwoNumber = userTwoNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.batteryPercentage = batteryPercentage;
    }

    public String getUserTwoNumber() {
        return userTwoNumber;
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
}
