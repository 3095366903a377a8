/*
 * Response body of PinMapAPI.getAllPlacesForUser: a success flag, a message and the user's Place
 * list.
 */
package com.landenix.pinmapcmb.model.network;

import com.landenix.pinmapcmb.model.Place;

import java.util.ArrayList;

public class PlacesDataResponse {
    private boolean success;
    private String msg;
    /**
     * This is null after the no-argument constructor until it is set, so check it before
     * iterating.
     */
    private ArrayList<Place> places;

    public PlacesDataResponse() {
    }

    public PlacesDataResponse(boolean success, String msg, ArrayList<Place> places) {
        this.success = success;
        this.msg = msg;
        this.places = places;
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

    public ArrayList<Place> getPlaces() {
        return places;
    }

    public void setPlaces(ArrayList<Place> places) {
        this.places = places;
    }

    @Override
    public String toString() {
        // Puts msg in single quotes and prints places through ArrayList.toString, which calls each
        // Place's toString; a null list prints as null.
        return "PlacesDataResponse{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                ", places=" + places +
                '}';
    }
}
