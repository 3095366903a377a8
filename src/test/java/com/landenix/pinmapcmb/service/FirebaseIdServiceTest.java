/*
 * Starts the token service for a signed-in user, then waits until a sign-in on the server returns
 * the new messaging token as the user's registration key.
 */
package com.landenix.pinmapcmb.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.landenix.pinmapcmb.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A new messaging token reaches the server with the stored user. */
public class FirebaseIdServiceTest extends AppTest {

    @Test
    public void tokenRefreshSendsTheStoredUserWithTheNewToken() {
        signedIn("0771234567", "Sam", "secret");
        Robolectric.buildService(FirebaseIdService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        await(() -> {
            JsonElement key = signInOnServer("0771234567", "secret").getAsJsonObject("user").get("userRegistrationKey");
            // The key can be absent until the update lands, hence the null check.
            return key != null && token.equals(key.getAsString());
        });
    }
}
