/*
 * Shows how the OAuth2 authenticator used by the controllers handles a 401. A stale stored token
 * makes the first request fail. The authenticator then signs in again with the saved number and
 * password, stores a new token and retries, so the caller only sees success. When the saved
 * password is wrong, renewal fails, the 401 reaches the caller and the user is signed out.
 */
package com.landenix.pinmapcmb.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.UserDataResponse;
import com.landenix.pinmapcmb.utilities.Encryptor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** OAuth2Authenticator behind every controller: a 401 renews the token with the stored credentials. */
public class TokenRenewalTest extends AppTest {

    @Test
    public void expiredTokenIsRenewedAndWrongCredentialsSignOut() {
        Context app = RuntimeEnvironment.getApplication();
        User user = signedIn("0771234567", "Sam", "secret");
        // Overwrites the token saved at sign-in, so the server rejects the first request.
        SharedPreferencesHandler.saveAccessToken(app, "expired");
        Response<UserDataResponse> answer = getUser("0771234567");
        assertTrue(answer.isSuccessful() && answer.body().isSuccess());
        assertNotNull(SharedPreferencesHandler.getAccessToken(app));
        // The retried request succeeded, so a new token, different from the stale one, was saved.
        assertNotEquals("expired", SharedPreferencesHandler.getAccessToken(app));

        // The stored password no longer matches the server's, so the renewal sign-in is refused.
        user.setPassword(Encryptor.md5("changed elsewhere"));
        SharedPreferencesHandler.saveUserDetails(app, new Gson().toJson(user));
        SharedPreferencesHandler.saveAccessToken(app, "expired");
        // With renewal refused, the original 401 comes back to the callback instead of a success.
        assertEquals(401, getUser("0771234567").code());
        assertFalse(SharedPreferencesHandler.isLoggedIn(app));
    }

    private static Response<UserDataResponse> getUser(String number) {
        // The callback may run on another thread, so the response is handed back through an atomic
        // reference.
        AtomicReference<Response<UserDataResponse>> answer = new AtomicReference<>();
        new UserController().getUser(number, new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                // A transport failure fails the test at once, since only HTTP responses, 401
                // included, are expected.
                throw new AssertionError(t);
            }
        });
        // Waits until the callback has stored a response; a 401 still arrives through onResponse.
        await(() -> answer.get() != null);
        return answer.get();
    }
}
