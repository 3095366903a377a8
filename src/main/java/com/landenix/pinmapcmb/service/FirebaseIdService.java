package com.landenix.pinmapcmb.service;

import android.util.Log;

import com.landenix.pinmapcmb.controller.UserController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the server's copy of the logged-in user in step with the current messaging token.
 */
public class FirebaseIdService extends FirebaseInstanceIdService {
    /** static variable for logging*/
    private static final String TAG = "FirebaseIdService";

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {

        // Runs for the first token and again whenever it is replaced.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        persistRegistrationToken(refreshedToken);
        Log.d(TAG, "Refreshed token");
    }

    /**
     * Persist registration to third-party servers.
     * This method save registration token to SharedPreferences and update user object in server.
     * @param refreshedToken refreshed registration token
     */

    private void persistRegistrationToken(String refreshedToken) {
        // With nobody logged in the token is neither saved nor sent. Otherwise it is saved first,
        // then the stored user is read back and sent whole.
        if (SharedPreferencesHandler.isLoggedIn(getApplicationContext())) {
            // save registration token to shared prefs
            SharedPreferencesHandler.saveUserRegistrationToken(getApplicationContext(), refreshedToken);
            // get user object
            User user = SharedPreferencesHandler.getUser(getApplicationContext());
            // save user object to the server
            new UserController().updateUser(user.getNumber(), user, getUserUpdateCallBack());
        }
    }

    /**
     * Create callback for updating user registration token in server
     * @return Retrofit callback object
     */
    private Callback<StandardResponse> getUserUpdateCallBack() {
        // Both outcomes are ignored: a failed update is neither logged nor retried.
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {

            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable throwable) {

            }
        };
    }
}
