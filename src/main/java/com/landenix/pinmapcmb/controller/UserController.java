/*
 * Wraps the user endpoints of the inherited pinMapAPI: methods build a Retrofit call from their
 * arguments and enqueue it, so requests run asynchronously and results arrive through a callback
 * rather than a return value.
 */
package com.landenix.pinmapcmb.controller;

import android.content.Context;

import com.landenix.pinmapcmb.handler.NetworkHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.DeleteAccountRequest;
import com.landenix.pinmapcmb.model.network.LocationUpdateRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.model.network.UserDataResponse;
import com.landenix.pinmapcmb.model.network.UserUpdateRequest;

import retrofit2.Call;
import retrofit2.Callback;

public class UserController extends AbstractController {

    public void signUp(User user, Callback<StandardResponse> callback) {
        Call<StandardResponse> call = pinMapAPI.insertUserData(user);
        call.enqueue(callback);
    }

    public void updateUser(String userId,User user, Callback<StandardResponse> callback) {
        // The API takes the user before the id, the reverse of this method's parameter order.
        Call<StandardResponse> call = pinMapAPI.updateUserData(user,userId);
        // without a callback the call is only created, not sent
        if (callback!=null) {
            call.enqueue(callback);
        }
    }

    public void getUser(String userId, Callback<UserDataResponse> callback){
        Call<UserDataResponse> call = pinMapAPI.getUser(userId);
        call.enqueue(callback);
    }

    /**
     * Posts the update request for the given id and expects the user's data back in the callback.
     */
    public void getUserUpdate(String userID, UserUpdateRequest userIdRequest, Callback<UserDataResponse> callback) {
        Call<UserDataResponse> call = pinMapAPI.getUserUpdate(userID,userIdRequest);
        call.enqueue(callback);
    }

    public void sendUserUpdate(String userID, LocationUpdateRequest locationUpdateRequest, Context context) {

        // Results go to a callback obtained from NetworkHandler rather than one from the caller,
        // so nothing here tells the caller whether the update succeeded.
        Callback<StandardResponse> callback = NetworkHandler.getUserResponseCallBackNoAction();
        Call<StandardResponse> call = pinMapAPI.sendUserUpdate(userID,locationUpdateRequest);
        call.enqueue(callback);
    }

    public void deleteUserAccount(DeleteAccountRequest deleteAccountRequest, Callback<StandardResponse> callback){
        Call<StandardResponse> call = pinMapAPI.deleteUserAccount(deleteAccountRequest);
        call.enqueue(callback);
    }
}
