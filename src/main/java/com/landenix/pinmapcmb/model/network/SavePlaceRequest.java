/*
 * Body for a new place: its name and coordinates, without the id that Place carries. It does not
 * change after construction.
 */
package com.landenix.pinmapcmb.model.network;

public class SavePlaceRequest {
    private String placeName;
    private double latitude;
    private double longitude;

    public SavePlaceRequest(String placeName, double latitude, double longitude) {
        this.placeName = placeName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getPlaceName() {
        return placeName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
