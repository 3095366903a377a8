/*
 * Checks the SMS subscription flow end to end under Robolectric. A controller sends a keyword to
 * 77233 through the shadowed SmsManager, and a simulated incoming SMS answers it. The alert
 * dialog's content text is then checked. Only a reply from the expected sender counts. Without
 * one, the main looper has to advance the full 30 seconds before the failure message replaces the
 * waiting text.
 */
package com.landenix.pinmapcmb.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.view.SignInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.concurrent.TimeUnit;

/** SMS subscription: "Reg PM" / "Unreg PM" to 77233, confirmed by an SMS from "Ideamart" within 30 s. */
public class SmsSubscriptionTest extends AppTest {

    /**
     * The exact reply body that the unregistration flow treats as a successful unsubscribe.
     */
    private static final String UNREG_REPLY = "You have been successfully unregistered from the PinMapLK application."
            + " Thank You using PinMap. Send your feedback to feedback@mail.example";

    @Test
    public void unregisterThenRegisterAreConfirmedByIdeamart() {
        Activity host = start(SignInActivity.class);
        new UnRegistrationController(host).unRegister();
        // Kept before any reply arrives, because the register step that follows opens a new latest
        // dialog; the unregister result is read from this one.
        Dialog unregistering = ShadowDialog.getLatestDialog();
        assertEquals("77233: Unreg PM", lastSent());
        receiveSms("Ideamart", UNREG_REPLY);
        // Once the confirmation arrives, the waiting dialog's content switches to the unregister
        // success text.
        assertEquals(host.getString(R.string.alert_unreg_success_msg), content(unregistering));
        // A confirmed unregistration registers again.
        assertEquals("77233: Reg PM", lastSent());
        // This reply confirms the registration that was sent automatically after unregistering,
        // and shows its success text in the newest dialog.
        receiveSms("Ideamart", "You have successfully subscribed to PinMapLK.");
        assertEquals(host.getString(R.string.alert_reg_success_msg), content(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void withoutIdeamartsReplyRegistrationFailsAfter30Seconds() {
        Activity host = start(SignInActivity.class);
        new RegistrationController(host).register();
        Dialog registering = ShadowDialog.getLatestDialog();
        // The text matches a success reply but the sender is not "Ideamart", so it must not end
        // the wait.
        receiveSms("Promo", "You have successfully subscribed to PinMapLK.");
        // At 29 seconds the timeout has not yet run, so the dialog must not show the no-credit
        // text.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertNotEquals(host.getString(R.string.alert_no_credit_msg), content(registering));
        // One more second reaches the 30 second mark, and the failure text appears in the same
        // dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(host.getString(R.string.alert_no_credit_msg), content(registering));
    }

    private static String lastSent() {
        // Only the most recent SMS is returned, so each check sees the message sent just before
        // it.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        return sent.getDestinationAddress() + ": " + sent.getText();
    }

    private static String content(Dialog dialog) {
        // The dialog is a SweetAlert one; its body text lives in the library's content_text view.
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }
}
