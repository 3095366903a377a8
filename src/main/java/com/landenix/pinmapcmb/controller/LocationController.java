/*
 * Sends a location-sharing status update for a number through the inherited pinMapAPI client. The
 * call is enqueued, so the method returns before the server answers, and the callback receives the
 * outcome.
 */
package com.landenix.pinmapcmb.controller;

import com.landenix.pinmapcmb.model.network.ShareLocationUpdateRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;

import retrofit2.Callback;

public class LocationController extends AbstractController {
    public void updateShareLocationStatus(String number, ShareLocationUpdateRequest shareLocationUpdateRequest
            , Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.updateShareLocationStatus(number, shareLocationUpdateRequest).enqueue(standardResponseCallback);
    }
}
