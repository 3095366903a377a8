/*
 * Requests an OAuth token through the inherited pinMapAPI and enqueues the call, so the result
 * arrives only through the supplied callback.
 */
package com.landenix.pinmapcmb.controller;

import com.landenix.pinmapcmb.model.Credentials;
import com.landenix.pinmapcmb.model.network.TokenResponse;

import retrofit2.Call;
import retrofit2.Callback;

public class TokenController extends AbstractController {

    public void getToken(String authorization, Credentials credentials, Callback<TokenResponse> callBack) {
        Call<TokenResponse> call = pinMapAPI.getOAuthToken(authorization,credentials);
        call.enqueue(callBack);
    }
}
