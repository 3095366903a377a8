/*
 * Read-only carrier of a place and its request id. There are no setters or constructor, so only
 * reflection-based code such as Gson can fill its fields.
 */
package com.landenix.pinmapcmb.model.fcm;

import com.landenix.pinmapcmb.model.Place;

public class PlaceUpdateRequest {
    private Place place;
    private String place_request_id;

    public String getPlace_request_id() {
        return place_request_id;
    }

    public Place getPlace() {
        return place;
    }

}
