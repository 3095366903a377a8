/*
 * Exercises the sign-up screen against the PinMapServer. Each test builds the screen with the
 * phone number passed in as an extra, types details and presses next. A complete form stores the
 * user on the device and creates it on the server, which is confirmed by signing in there. A taken
 * number or an offline server leaves the screen usable and shows a toast, and missing fields are
 * reported in a fixed order before any request is made.
 */
package com.landenix.pinmapcmb.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.Encryptor;
import com.landenix.pinmapcmb.view.ImageChoosingActivity;
import com.landenix.pinmapcmb.view.SignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pinmapserver.PinMapServer;

/** The sign-up details create the user on the server and on the device. */
public class SignUpTest extends AppTest {

    private static Activity signUpScreen() {
        // The extra carries the number as a JSON string literal, hence the escaped quotes; the
        // stored user's number is expected without them.
        Intent intent = new Intent().putExtra(ActivityChain.INTENT_EXTRA, "\"0771234567\"");
        return Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void detailsCreateTheUserThenImageChoosing() {
        Activity screen = signUpScreen();
        type(screen, R.id.text_name, "Sam");
        type(screen, R.id.text_password, "secret");
        type(screen, R.id.text_email, "sam@example.com");
        screen.findViewById(R.id.female_btn).performClick();
        screen.findViewById(R.id.next_btn).performClick();
        // The create request answers asynchronously, so the test polls until a next screen is
        // recorded before checking which one it is.
        await(() -> nextName(screen) != null);
        assertEquals(ImageChoosingActivity.class.getName(), nextName(screen));

        User stored = SharedPreferencesHandler.getUser(screen);
        assertEquals("0771234567", stored.getNumber());
        // The device keeps the MD5 digest of the password, never the typed text.
        assertEquals(Encryptor.md5("secret"), stored.getPassword());
        // Choosing the female button is stored as gender 1.
        assertEquals(1, stored.getGender());
        // No birthday is asked for on this screen, so it stays unset.
        assertNull(stored.getBirthday());
        JsonObject onServer = signInOnServer("0771234567", "secret");
        assertTrue(onServer.get("auth").getAsBoolean());
        assertEquals("Sam", onServer.getAsJsonObject("user").get("name").getAsString());
        assertEquals("sam@example.com", onServer.getAsJsonObject("user").get("email").getAsString());
    }

    @Test
    public void aTakenNumberOrNoNetworkWarnsAndFreesTheScreen() {
        // Seeds the server with an account on the same number, so the server refuses the coming
        // sign-up.
        post("Users", new Gson().toJson(newUser("0771234567", "Ann", "pw")));
        Activity screen = signUpScreen();
        type(screen, R.id.text_name, "Sam");
        type(screen, R.id.text_password, "secret");
        screen.findViewById(R.id.female_btn).performClick();
        // No email is typed here, yet the request still reaches the server, so email is not
        // required.
        screen.findViewById(R.id.next_btn).performClick();
        await(() -> "This number already has an account".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextName(screen));

        // With the server offline, the second press must close the dialog it showed while waiting
        // and report a network error.
        PinMapServer.setOffline(true);
        screen.findViewById(R.id.next_btn).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameThenPasswordThenGenderAreRequired() {
        Activity screen = signUpScreen();
        // Each press reports only the first missing field, so the fields are filled one by one to
        // reach the next check.
        screen.findViewById(R.id.next_btn).performClick();
        assertEquals(screen.getString(R.string.insert_name_txt), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.text_name, "Sam");
        screen.findViewById(R.id.next_btn).performClick();
        assertEquals(screen.getString(R.string.insert_password_txt), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.text_password, "secret");
        screen.findViewById(R.id.next_btn).performClick();
        assertEquals(screen.getString(R.string.select_gender_txt), ShadowToast.getTextOfLatestToast());
        // A failed check stops before both navigation and storing anything on the device.
        assertNull(nextName(screen));
        assertTrue(SharedPreferencesHandler.getUser(screen) == null);
    }
}
