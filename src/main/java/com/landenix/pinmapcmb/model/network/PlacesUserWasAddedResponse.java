/*
 * Read-only; each Place here can go to PlaceUpdateHandler.addPlaceUpdateRequest, which uses the
 * place id as its geofence id.
 */
package com.landenix.pinmapcmb.model.network;

import com.landenix.pinmapcmb.model.Place;

import java.util.ArrayList;

/**
 * Other users' places this user was added to (the places to watch with geofences).
 */
public class PlacesUserWasAddedResponse {
    private boolean success;
    private ArrayList<Place> places;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<Place> getPlaces() {
        return places;
    }
}
