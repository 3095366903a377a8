/*
 * Runs SplashActivity under Robolectric and checks where the app goes next. It covers four
 * starting states: a brand-new install, a verified number without an account, a signed-in user,
 * and a device missing location permission or a network. Each test builds on AppTest's helpers and
 * starts with an empty server and granted permissions.
 */
package com.landenix.pinmapcmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;

import com.landenix.pinmapcmb.view.MainActivity;
import com.landenix.pinmapcmb.view.RegisterPromptActivity;
import com.landenix.pinmapcmb.view.SignUpActivity;
import com.landenix.pinmapcmb.view.SplashActivity;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, also the README's start command: the launcher activity runs its splash, then
 * the screen it opens is printed (its activity and visible texts).
 */
public class AppStartTest extends AppTest {

    @Test
    public void newUserIsShownTheRegisterPrompt() {
        // start runs the splash through setup and idles the main looper, so whatever it starts has
        // been requested by the time next is called.
        Activity splash = start(SplashActivity.class);
        Activity next = next(splash);
        System.out.println("Screen: " + next.getClass().getSimpleName() + "\n"
                + texts(next.getWindow().getDecorView()));
        // The splash finishes itself, so Back cannot return to it.
        assertTrue(splash.isFinishing());
        assertEquals(RegisterPromptActivity.class, next.getClass());
    }

    @Test
    public void verifiedNumberGoesToSignUpAndSignedInUserToMain() {
        Context app = RuntimeEnvironment.getApplication();
        // With the number marked verified but no stored user, the splash opens sign-up.
        SharedPreferencesHandler.saveNumberVerifiedStatus(app, "0771234567");
        assertEquals(SignUpActivity.class.getName(), nextName(start(SplashActivity.class)));
        // Storing a full user makes a second, fresh splash go straight to the main screen.
        signedIn("0771234567", "Sam", "secret");
        assertEquals(MainActivity.class.getName(), nextName(start(SplashActivity.class)));
    }

    @Test
    public void withoutLocationPermissionItAsksForIt() {
        // Denying the permission that resetServer granted makes the splash request it instead of
        // moving on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity splash = start(SplashActivity.class);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void noNetworkShowsADialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network looks like no connection. The splash then starts nothing and shows
        // an AlertDialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = start(SplashActivity.class);
        assertEquals(null, nextName(splash));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
