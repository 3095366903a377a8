/*
 * Filled by Gson, both from server answers and from the JSON in a push. Name and coordinates can
 * be changed afterwards. The id has no setter, so a place's geofence request id stays fixed.
 */
package com.landenix.pinmapcmb.model;

/**
 * A saved place. The id is text; the geofence of a place uses it as its request id.
 */
public class Place {
    private String placeId;
    private String placeName;
    private double latitude;
    private double longitude;

    public String getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
