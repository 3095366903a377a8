/*
 * Drives the password-reset screens against PinMapServer. A user is posted with password "old" and
 * a PIN is requested for a number on RequestPhoneNumberActivity. The PIN the server put in its
 * outbox is then read back, either delivered as an incoming SMS or typed in altered. Each test
 * ends by signing in on the server, so the result is judged by which password the server accepts,
 * not only by which screen opened.
 */
package com.landenix.pinmapcmb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pinmapserver.PinMapServer;

/** Password reset: "forgot" -> a PIN for the number -> PIN and new password -> signed in. */
public class PasswordResetTest extends AppTest {

    private static final String NUMBER = "0771234567";

    @Test
    public void pinFromTheSmsResetsThePasswordAndSignsIn() {
        post("Users", new Gson().toJson(newUser(NUMBER, "Sam", "old")));
        Activity signIn = start(SignInActivity.class);
        signIn.findViewById(R.id.forgotPW).performClick();
        Activity reset = requestPin(next(signIn), NUMBER);
        // The PIN field is never typed in this test, so it passes only if the app fills txt_pin
        // from this SMS.
        receiveSms("PinMap", lastSms());
        ((EditText) reset.findViewById(R.id.text_password)).setText("new");
        reset.findViewById(R.id.btn_reset).performClick();
        // The reset finishes asynchronously, hence the wait for the next activity before asserting
        // it.
        await(() -> nextName(reset) != null);
        assertEquals(MainActivity.class.getName(), nextName(reset));
        assertTrue(signInOnServer(NUMBER, "new").get("auth").getAsBoolean());
        assertFalse(signInOnServer(NUMBER, "old").get("auth").getAsBoolean());
    }

    @Test
    public void unknownNumberAndWrongPinAreRefused() {
        post("Users", new Gson().toJson(newUser(NUMBER, "Sam", "old")));
        Activity request = start(RequestPhoneNumberActivity.class);
        ((EditText) request.findViewById(R.id.text_phoneNumber)).setText("0779999999");
        request.findViewById(R.id.btn_request).performClick();
        // The toast's texts end in a newline, so the expected string gets one too.
        await(() -> toast().equals(request.getString(R.string.E001) + "\n"));
        assertNull(nextName(request));
        Activity reset = requestPin(request, NUMBER);
        // Non-digits are stripped to leave the PIN. The typed PIN is that number plus one, wrapped
        // to six digits: 123456 gives 123457 and 999999 gives 000000, so it never matches.
        String pin = lastSms().replaceAll("\\D", "");
        ((EditText) reset.findViewById(R.id.txt_pin)).setText(String.format("%06d", (Integer.parseInt(pin) + 1) % 1000000));
        ((EditText) reset.findViewById(R.id.text_password)).setText("new");
        reset.findViewById(R.id.btn_reset).performClick();
        await(() -> toast().equals(reset.getString(R.string.pin_error_msg) + "\n"));
        assertNull(nextName(reset));
        // The old password still working shows the refused PIN changed nothing.
        assertTrue(signInOnServer(NUMBER, "old").get("auth").getAsBoolean());
    }

    /** Asks for a PIN on RequestPhoneNumberActivity; answers the ResetActivity it opens. */
    private static Activity requestPin(Activity request, String number) {
        ((EditText) request.findViewById(R.id.text_phoneNumber)).setText(number);
        request.findViewById(R.id.btn_request).performClick();
        await(() -> nextName(request) != null);
        return next(request);
    }

    private static String lastSms() {
        List<PinMapServer.Message> outbox = PinMapServer.outbox();
        return outbox.get(outbox.size() - 1).text;
    }

    private static String toast() {
        // Gives "" until a toast exists, so the awaited equals can poll before the first toast
        // without a null pointer.
        return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView());
    }
}
