/*
 * Tests the PIN step that follows the number screen, reading the real PIN from the test server's
 * outbox through smsText. The PIN can be typed or arrive in an incoming SMS, and either way a
 * correct PIN opens sign up, while a wrong one leaves the screen open. pollServerPin drives
 * MobileVerificationController directly. It checks that the controller's progress dialog closes
 * both when the server is offline and when polling gives up.
 */
package com.landenix.pinmapcmb.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.controller.MobileVerificationController;
import com.landenix.pinmapcmb.view.NumberVerificationActivity;
import com.landenix.pinmapcmb.view.PinVerificationActivity;
import com.landenix.pinmapcmb.view.SignUpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import pinmapserver.PinMapServer;

/** The PIN, typed or read from the SMS, is confirmed with the server. */
public class PinVerificationTest extends AppTest {

    /** The PIN screen as reached from the number screen; the server has sent its SMS. */
    private static Activity pinScreen() {
        Activity numberScreen = NumberVerificationTest.enter("0771234567");
        await(() -> nextName(numberScreen) != null);
        Activity screen = next(numberScreen);
        assertEquals(PinVerificationActivity.class, screen.getClass());
        return screen;
    }

    private static String smsText() {
        // The first outbox message is the PIN SMS for the number that enter typed.
        return PinMapServer.outbox().get(0).text;
    }

    @Test
    public void typedPinIsConfirmedThenSignUp() {
        Activity screen = pinScreen();
        ((EditText) screen.findViewById(R.id.txt_pin)).setText(smsText().replaceAll("\\D", ""));
        await(() -> nextName(screen) != null);
        assertEquals(SignUpActivity.class.getName(), nextName(screen));
    }

    @Test
    public void pinFromTheIncomingSmsIsFilledAndConfirmed() {
        Activity screen = pinScreen();
        // An SMS with the server's text makes the screen fill the field from it.
        receiveSms("PinMap", smsText());
        await(() -> nextName(screen) != null);
        assertEquals(smsText().replaceAll("\\D", ""),
                ((EditText) screen.findViewById(R.id.txt_pin)).getText().toString());
        assertEquals(SignUpActivity.class.getName(), nextName(screen));
    }

    @Test
    public void serverPinPollingClosesItsDialogWhenTheCallFailsOrItGivesUp() {
        Activity screen = start(NumberVerificationActivity.class);
        // With the server offline the call fails, and the dialog closes with a network error.
        PinMapServer.setOffline(true);
        pollServerPin(screen);
        assertEquals(screen.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());

        // The server never gets this PIN: ten tries, two seconds apart, then a warning.
        PinMapServer.setOffline(false);
        pollServerPin(screen);
        assertEquals(screen.getString(R.string.error_phone_invalid), ShadowToast.getTextOfLatestToast());
        // Giving up opens no next screen.
        assertNull(nextName(screen));
    }

    /** Sends the PIN SMS for the number and polls the server for that PIN until the dialog closes. */
    private static void pollServerPin(Activity screen) {
        MobileVerificationController controller = new MobileVerificationController(screen);
        controller.verifyMobile("0771234567");
        controller.verifyServerPin("0771234567");
        // Both failure paths end with the progress dialog closed, which is what this wait checks.
        await(() -> !controller.getProgressDialog().isShowing());
    }

    @Test
    public void wrongPinStaysAndNoSmsWarnsAfterTheTimeout() {
        Activity screen = pinScreen();
        // The wrong PIN differs from the real one in its last digit: 000001 if the real PIN ends
        // in 0, otherwise 000000.
        String wrong = smsText().endsWith("0") ? "000001" : "000000";
        ((EditText) screen.findViewById(R.id.txt_pin)).setText(wrong);
        // The checking dialog closes once the server rejects the PIN.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextName(screen));
        assertFalse(screen.isFinishing());
        // Advancing the clock five minutes with no SMS triggers the timeout toast.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals("Sorry! Pin did not receive", ShadowToast.getTextOfLatestToast());
    }
}
