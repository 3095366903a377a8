/*
 * Drives SignInActivity against PinMapServer. A successful sign in must open MainActivity and
 * leave the access token, the user and the MD5 of the password in SharedPreferencesHandler. Empty
 * fields must give toast warnings at once. An unknown number and a wrong password, answered by the
 * server, must give their E001 and E002 messages in a SweetAlert dialog and store nothing.
 */
package com.landenix.pinmapcmb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.handler.ErrorHandler;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.utilities.Encryptor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in with number and password; the warnings and the server's error codes. */
public class SignInTest extends AppTest {

    private static final String NUMBER = "0771234567";

    @Test
    public void signInStoresTokenAndUserThenOpensMain() {
        post("Users", new Gson().toJson(newUser(NUMBER, "Sam", "secret")));
        Activity signIn = start(SignInActivity.class);
        signIn(signIn, NUMBER, "secret");
        // The server answers asynchronously, so the next activity is awaited before it is
        // asserted.
        await(() -> nextName(signIn) != null);
        assertEquals(MainActivity.class.getName(), nextName(signIn));
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(SharedPreferencesHandler.getAccessToken(app));
        assertEquals("Sam", SharedPreferencesHandler.getUser(app).getName());
        assertEquals(Encryptor.md5("secret"), SharedPreferencesHandler.getCredentials(app).getPassword());
    }

    @Test
    public void emptyFieldsWarnAndErrorCodesShowTheirMessages() {
        post("Users", new Gson().toJson(newUser(NUMBER, "Sam", "secret")));
        Activity signIn = start(SignInActivity.class);
        signIn(signIn, "", "secret");
        // Checked with no wait, so the empty-number warning comes from the click itself; the
        // toast's texts end in a newline.
        assertEquals(signIn.getString(R.string.warning_enter_mobile) + "\n", texts(ShadowToast.getLatestToast().getView()));
        signIn(signIn, NUMBER, "");
        // An empty password gets the general fill_all_details message, not one of its own.
        assertEquals(signIn.getString(R.string.fill_all_details) + "\n", texts(ShadowToast.getLatestToast().getView()));
        signIn(signIn, "0779999999", "secret");
        // Server-side refusals show in the dialog's content_text and are awaited.
        await(() -> dialogText().equals(signIn.getString(R.string.E001)));
        signIn(signIn, NUMBER, "wrong");
        await(() -> dialogText().equals(signIn.getString(R.string.E002)));
        assertNull(nextName(signIn));
        // Neither refusal stores a token.
        assertNull(SharedPreferencesHandler.getAccessToken(signIn));
        // A code with no message of its own reads as a network error.
        assertEquals(R.string.error_network, ErrorHandler.getErrorAsResource(signIn, "E999"));
    }

    private static void signIn(Activity signIn, String number, String password) {
        ((EditText) signIn.findViewById(R.id.text_mobile)).setText(number);
        ((EditText) signIn.findViewById(R.id.text_password)).setText(password);
        signIn.findViewById(R.id.signin_btn).performClick();
    }

    private static String dialogText() {
        // content_text is the message view of the SweetAlert library's dialog layout.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }
}
