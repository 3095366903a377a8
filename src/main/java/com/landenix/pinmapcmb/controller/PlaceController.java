/*
 * Wraps the place endpoints of the inherited pinMapAPI client: creating, updating, listing and
 * deleting places, managing the members tied to a place, reporting arrival and fetching alerts.
 * Every method enqueues one asynchronous Retrofit call and returns at once. The server result, or
 * a transport failure, reaches the caller only through the supplied callback, so any follow-up
 * work belongs there and not after the call returns.
 */
package com.landenix.pinmapcmb.controller;

import com.landenix.pinmapcmb.model.network.AddMemberToGroupRequest;
import com.landenix.pinmapcmb.model.network.AlertDataResponse;
import com.landenix.pinmapcmb.model.network.PlaceArrivedRequest;
import com.landenix.pinmapcmb.model.network.PlaceConnectionDataResponse;
import com.landenix.pinmapcmb.model.network.PlacesDataResponse;
import com.landenix.pinmapcmb.model.network.PlacesUserWasAddedResponse;
import com.landenix.pinmapcmb.model.network.SavePlaceRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;

import retrofit2.Callback;

public class PlaceController extends AbstractController {

    /**
     * insertNewPlace and updatePlace send the same SavePlaceRequest body; only updatePlace names
     * an existing place, through placeId.
     */
    public void insertNewPlace(String number, SavePlaceRequest savePlaceRequest, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.insertNewPlace(number, savePlaceRequest).enqueue(standardResponseCallback);
    }

    /**
     * placeId is a String throughout this class, unlike the integer groupId in GroupController.
     */
    public void updatePlace(String number, String placeId, SavePlaceRequest savePlaceRequest, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.updatePlace(number, placeId, savePlaceRequest).enqueue(standardResponseCallback);
    }

    public void getAllPlacesForUser(String number, Callback<PlacesDataResponse> placesDataResponseCallback) {
        pinMapAPI.getAllPlacesForUser(number).enqueue(placesDataResponseCallback);
    }

    public void deletePlace(String number, String placeId, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.deletePlace(number, placeId).enqueue(standardResponseCallback);
    }

    /**
     * addUserConnectionToPlace and updateUserPlace take identical arguments and the same
     * AddMemberToGroupRequest body; they differ only in the endpoint called.
     */
    public void addUserConnectionToPlace(String number, String placeId, String memberNumber, AddMemberToGroupRequest addMemberToGroupRequest, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.addUserConnectionToPlace(number, placeId, memberNumber, addMemberToGroupRequest).enqueue(standardResponseCallback);
    }

    public void updateUserPlace(String number, String placeId, String memberNumber, AddMemberToGroupRequest addMemberToGroupRequest, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.updateUserPlace(number, placeId, memberNumber, addMemberToGroupRequest).enqueue(standardResponseCallback);
    }

    /**
     * Place-level calls key on number plus placeId, while getAllPlacesForUser, getAlertForUser and
     * getPlacesUserWasAdded take the number alone.
     */
    public void getPlaceUsers(String number, String placeId, Callback<PlaceConnectionDataResponse> placeConnectionDataResponseCallback) {
        pinMapAPI.getPlaceUsers(number, placeId).enqueue(placeConnectionDataResponseCallback);
    }

    public void removeUserFromPlace(String number, String placeId, String memberNumber, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.removeUserFromPlace(number, placeId, memberNumber).enqueue(standardResponseCallback);
    }

    /**
     * Unlike the member calls, no placeId is passed separately; any place details travel in the
     * PlaceArrivedRequest body.
     */
    public void setPlaceArrived(String number, PlaceArrivedRequest placeArrivedRequest, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.setPlaceArrived(number, placeArrivedRequest).enqueue(standardResponseCallback);
    }

    public void getAlertForUser(String number, Callback<AlertDataResponse> alertDataResponseCallback) {
        pinMapAPI.getAlertForUser(number).enqueue(alertDataResponseCallback);
    }

    public void getPlacesUserWasAdded(String number, Callback<PlacesUserWasAddedResponse> placesUserWasAddedResponseCallback) {
        pinMapAPI.getPlacesUserWasAdded(number).enqueue(placesUserWasAddedResponseCallback);
    }
}
