/*
 * Drives the register prompt through its terms dialog. Tapping register opens the dialog, and the
 * dialog's next button moves on to language selection only once the accept box is ticked.
 * Separately, the prompt's sign-in button starts the sign-in screen.
 */
package com.landenix.pinmapcmb.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.view.LanguageSelectionActivity;
import com.landenix.pinmapcmb.view.RegisterPromptActivity;
import com.landenix.pinmapcmb.view.SignInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The register prompt's terms dialog and its sign-in button. */
public class RegisterPromptTest extends AppTest {

    @Test
    public void registerNeedsTheTermsTickedAndSignInOpensSignIn() {
        Activity prompt = start(RegisterPromptActivity.class);
        prompt.findViewById(R.id.register_btn).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.btnNext).performClick();
        assertEquals("Please read and accept Terms & Conditions", ShadowToast.getTextOfLatestToast());
        // The press with the box unticked must start nothing, so the terms check comes before any
        // navigation.
        assertNull(nextName(prompt));
        ((CheckBox) terms.findViewById(R.id.btnCheckAccept)).setChecked(true);
        terms.findViewById(R.id.btnNext).performClick();
        assertEquals(LanguageSelectionActivity.class, next(prompt).getClass());
        // Moving on dismisses the dialog as well as starting the next screen.
        assertTrue(!terms.isShowing());
        prompt.findViewById(R.id.signin_btn).performClick();
        // The sign-in button works on its own, without the terms dialog.
        assertEquals(SignInActivity.class.getName(), nextName(prompt));
    }
}
