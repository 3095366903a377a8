/*
 * Forwards connection operations to the pinMapAPI client inherited from AbstractController. Each
 * method gets a fresh Retrofit Call and enqueues it, so the method returns at once. The result
 * arrives later in the given callback, through onResponse, or through onFailure when the request
 * could not complete. Nothing is cached or retried here.
 */
package com.landenix.pinmapcmb.controller;

import com.landenix.pinmapcmb.model.network.ConnectionListResponse;
import com.landenix.pinmapcmb.model.network.ConnectionResultRequest;
import com.landenix.pinmapcmb.model.network.MoConnectionRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;

import retrofit2.Callback;

public class ConnectionController extends AbstractController {

    public void sendConnectionRequest(MoConnectionRequest connectionRequest, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.sendConnectionRequest(connectionRequest).enqueue(standardResponseCallback);
    }

    public void sendConnectionResultRequest(ConnectionResultRequest resultRequest, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.sendConnectionResultRequest(resultRequest).enqueue(standardResponseCallback);
    }

    public void getConnectionList(String number, Callback<ConnectionListResponse> connectionListResponseCallback) {
        pinMapAPI.getConnectionList(number).enqueue(connectionListResponseCallback);
    }

    public void getBlockedConnectionList(String number, Callback<ConnectionListResponse> connectionListResponseCallback) {
        pinMapAPI.getBlockedConnectionList(number).enqueue(connectionListResponseCallback);
    }

    /**
     * Takes the callback first and the request second, the reverse of the other methods, and sends
     * the request through the blockUser call.
     */
    public void changeBlockStatus(Callback<StandardResponse> standardResponseCallback, ConnectionResultRequest reqObj) {
        pinMapAPI.blockUser(reqObj).enqueue(standardResponseCallback);
    }
}
