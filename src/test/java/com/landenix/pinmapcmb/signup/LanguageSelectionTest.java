/*
 * Checks the language step. With no choice made, next only warns. Choosing Sinhala stores "si"
 * under the LANG preference and recreates the activity, and the controller then returns a new
 * instance. That instance runs in the Sinhala locale, and the screen it opens shows the
 * mobile-number prompt in Sinhala script.
 */
package com.landenix.pinmapcmb.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.view.LanguageSelectionActivity;
import com.landenix.pinmapcmb.view.NumberVerificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Choosing the language stores it and recreates the screen in it; the next screen reads in it. */
public class LanguageSelectionTest extends AppTest {

    @Test
    public void sinhalaIsStoredAndShownThenNextOpensNumberVerification() {
        // The app keeps the choice in a static so it outlives recreate(); start as a fresh process.
        ReflectionHelpers.setStaticField(LanguageSelectionActivity.class, "isSelected", false);
        ActivityController<LanguageSelectionActivity> controller =
                Robolectric.buildActivity(LanguageSelectionActivity.class).setup();
        Activity screen = controller.get();
        screen.findViewById(R.id.next_btn).performClick();
        // Nothing is chosen yet, so a toast warns and no screen opens.
        assertEquals(screen.getString(R.string.warning_select_language), ShadowToast.getTextOfLatestToast());
        assertNull(nextName(screen));

        screen.findViewById(R.id.sinhala_btn).performClick();
        // Let the main looper run the recreation before reading the controller.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("si", PreferenceManager.getDefaultSharedPreferences(screen).getString("LANG", null));
        Activity recreated = controller.get();
        assertNotSame(screen, recreated);
        assertEquals("si", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        recreated.findViewById(R.id.next_btn).performClick();
        assertEquals(NumberVerificationActivity.class.getName(), nextName(recreated));
        String sinhala = recreated.getString(R.string.enter_mobile_number);
        // The string must contain characters from the Unicode Sinhala block, so an English
        // fallback fails, and the next screen must show it.
        assertTrue(sinhala, sinhala.matches(".*[\u0D80-\u0DFF].*") && texts(next(recreated).getWindow().getDecorView()).contains(sinhala));
    }
}
