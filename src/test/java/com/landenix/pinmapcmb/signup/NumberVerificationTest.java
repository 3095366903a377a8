/*
 * Tests the sign-up number screen against the test server, whose outbox records the messages it
 * sends. enter opens the screen, types a number and taps next, and PinVerificationTest reuses it.
 * A new number gets a six-digit PIN by SMS and opens the PIN screen. A registered number gets a
 * dialog leading to sign in and no SMS. A nine-digit number is rejected with a toast.
 */
package com.landenix.pinmapcmb.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.view.NumberVerificationActivity;
import com.landenix.pinmapcmb.view.PinVerificationActivity;
import com.landenix.pinmapcmb.view.SignInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pinmapserver.PinMapServer;

/** The sign-up number asks the server for a PIN. */
public class NumberVerificationTest extends AppTest {

    /** Types the number and taps Next. */
    static Activity enter(String number) {
        Activity screen = start(NumberVerificationActivity.class);
        ((EditText) screen.findViewById(R.id.text_mobile)).setText(number);
        screen.findViewById(R.id.next_btn).performClick();
        return screen;
    }

    @Test
    public void newNumberGetsAPinBySmsThenPinVerification() {
        Activity screen = enter("0771234567");
        // Wait for the server's reply to open the next screen.
        await(() -> nextName(screen) != null);
        assertEquals(PinVerificationActivity.class.getName(), nextName(screen));
        PinMapServer.Message sms = PinMapServer.outbox().get(0);
        // The first outbox message is the PIN SMS to that number.
        assertEquals("sms", sms.kind);
        assertEquals("0771234567", sms.to);
        assertTrue(sms.text.matches("Your PinMap verification code is \\d{6}"));
    }

    @Test
    public void knownNumberIsSentToSignInAndBadNumberWarns() {
        // Registers the number first, so the server already knows it.
        signedIn("0771234567", "Sam", "secret");
        Activity screen = enter("0771234567");
        await(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text))
                .getText().toString().equals(screen.getString(R.string.already_have_accont_msg)));
        // A known number gets no PIN.
        assertTrue(PinMapServer.outbox().isEmpty());
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The number screen closes as sign in opens.
        assertTrue(screen.isFinishing());

        // Nine digits, one short of the number above: no next screen and no SMS follow, with no
        // wait needed.
        Activity bad = enter("077123456");
        assertEquals(bad.getString(R.string.warning_enter_mobile), ShadowToast.getTextOfLatestToast());
        assertNull(nextName(bad));
        assertTrue(PinMapServer.outbox().isEmpty());
    }
}
