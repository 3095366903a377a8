/*
 * OkHttp calls authenticate after a request is answered with an authentication challenge. It
 * fetches a new access token with the stored credentials and replays the request with that token,
 * or it returns null and marks the user logged out. The refresh runs synchronously on the calling
 * thread, and any token it obtains is saved to shared preferences.
 */
package com.landenix.pinmapcmb.rest;

import android.support.annotation.Nullable;

import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.constant.ServerURL;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Credentials;
import com.landenix.pinmapcmb.model.network.TokenResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

public class OAuth2Authenticator implements Authenticator {

    @Nullable
    @Override
    public Request authenticate(Route route, Response response) throws IOException {

        String newToken = getNewToken();

        // Retry only with a token that differs from the one the failed request already sent;
        // resending the same token would just be refused again.
        if (newToken != null && !newToken.equals(response.request().header(ServerURL.HEADER_X_ACCESS_TOKEN))) {
            return response.request().newBuilder()
                    .header(ServerURL.HEADER_X_ACCESS_TOKEN, newToken)
                    .build();
        }
        // Reached when the refresh failed or returned the same token. Login status is cleared, and
        // null tells OkHttp to stop and hand the challenge response back to the caller.
        SharedPreferencesHandler.setLoginStatus(PinMapApplication.context, false);
        return null;

    }

    private String getNewToken() {

        // A fresh client has no authenticator, so a rejected refresh call cannot re-enter
        // authenticate.
        OkHttpClient okHttpClient = new OkHttpClient();

        Gson parser = new Gson();
        Credentials credentials = SharedPreferencesHandler.getCredentials(PinMapApplication.context);

        String token = null;

        if (credentials != null) {

            String credentialsStr = parser.toJson(credentials);

            RequestBody requestBody = RequestBody.create(MediaType.parse(ServerURL.MEDIA_TYPE_APPLICATION_JSON), credentialsStr);

            Request request = new Request.Builder()
                    .url(String.format(ServerURL.REFRESH_TOKEN_URL, credentials.getMobile()))
                    .post(requestBody)
                    .build();

            // Try-with-resources closes the response once its body is read; the body is parsed
            // whatever the HTTP status.
            try (Response newResponse = okHttpClient.newCall(request).execute()) {

                TokenResponse tokenResponse = new Gson().fromJson(newResponse.body().string(), TokenResponse.class);

                // An empty body gives no response object; it is refused like a wrong password.
                if (tokenResponse != null && tokenResponse.isSuccess() && tokenResponse.isAuth() && tokenResponse.isUserAvailability()) {
                    token = tokenResponse.getToken();
                    SharedPreferencesHandler.saveAccessToken(PinMapApplication.context, token);
                } else {
                    SharedPreferencesHandler.setLoginStatus(PinMapApplication.context, false);
                }

            } catch (IOException | JsonParseException e) {
                // A network or parse failure leaves token null, and authenticate then clears the
                // login status.
                e.printStackTrace();
            }
        }
        return token;
    }
}
