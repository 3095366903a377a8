/*
 * Tests the Profile tab of MainActivity for a signed-in user. Before each test a user with email,
 * birthday and gender is stored through SharedPreferencesHandler, MainActivity is started and the
 * fourth tab selected, and profile is kept as the view of the fragment in fragment_container.
 * Tests act on that view, its dialogs and the activity's results, then compare the server's copy
 * of the user (callAs, signInOnServer) with the stored one. changePassword, button and toast are
 * shared helpers for the dialogs and their messages.
 */
package com.landenix.pinmapcmb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.utilities.Encryptor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pinmapserver.PinMapServer;

/** The Profile tab (details, photo, share-location, password, blocked users). */
public class ProfileTest extends AppTest {

    private static final String NUMBER = "0771234567", PW = "secret";
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity main;
    /**
     * Taken once in profileTab; a test that rebuilds the tab must look the view up again through
     * fragmentView.
     */
    private View profile;

    @Before
    public void profileTab() {
        User user = signedIn(NUMBER, "Sam", PW);
        user.setEmail("sam@mail.example");
        user.setBirthday("1990-01-02");
        user.setGender(1);
        // The extra details are stored before MainActivity starts, so the tab can show them when
        // it is built.
        SharedPreferencesHandler.saveUserDetails(app, new Gson().toJson(user));
        main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // The container may still hold another tab's fragment, so the wait lasts until the view in
        // it has edit_btn.
        await(() -> fragmentView() != null && fragmentView().findViewById(R.id.edit_btn) != null);
        profile = fragmentView();
    }

    @Test
    public void profileShowsTheUserSavesEditsWithPhotoAndOpensBlockedUsers() {
        assertEquals("Sam", text(R.id.name_txt));
        assertEquals(NUMBER, text(R.id.mobile_txt));
        assertEquals("sam@mail.example", text(R.id.email_txt));
        assertEquals("1990-01-02", text(R.id.birthday_txt));
        assertEquals(1, ((RadioRealButtonGroup) profile.findViewById(R.id.gender_group)).getPosition());
        assertEquals(0, ((RadioRealButtonGroup) profile.findViewById(R.id.location_option_group)).getPosition());

        profile.findViewById(R.id.edit_btn).performClick();
        ((EditText) profile.findViewById(R.id.name_txt)).setText("Samantha");
        ((EditText) profile.findViewById(R.id.email_txt)).setText("samantha@mail.example");
        // other_btn is the gender choice the server later reports as 2.
        profile.findViewById(R.id.other_btn).performClick();
        profile.findViewById(R.id.birthday_txt).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May: (1991, 4, 17) is checked below as
        // "1991-05-17".
        date.updateDate(1991, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper, so the birthday is set before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.edit_image_btn).performClick();
        // The image chooser dialog's view tree is searched for the button labelled txt_camera.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.txt_camera)).performClick();
        ShadowActivity shadow = shadowOf(main);
        // Answers the started activity with RESULT_OK and a 64x48 bitmap under "data", the extra a
        // camera thumbnail comes back in; Robolectric routes it to main's onActivityResult.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        profile.findViewById(R.id.update_btn).performClick();
        // A stored imgUrl marks the update as finished, so the server is read only after it.
        await(() -> SharedPreferencesHandler.getUser(app).getImgUrl() != null);

        JsonObject server = JsonParser.parseString(callAs(NUMBER, PW, "GET", "Users/" + NUMBER, null))
                .getAsJsonObject().getAsJsonObject("user");
        assertEquals("Samantha", server.get("name").getAsString());
        assertEquals("samantha@mail.example", server.get("email").getAsString());
        assertEquals("1991-05-17", server.get("birthday").getAsString());
        assertEquals(2, server.get("gender").getAsInt());
        // The stored user holds the same image URL the server returned.
        assertEquals(server.get("imgUrl").getAsString(), SharedPreferencesHandler.getUser(app).getImgUrl());
        assertEquals("Samantha", SharedPreferencesHandler.getUser(app).getName());

        profile.findViewById(R.id.blocked_users_layout).performClick();
        // No wait here: the click starts BlockedUserActivity at once.
        assertEquals(BlockedUserActivity.class.getName(), nextName(main));
    }

    @Test
    public void shareLocationAndNewPasswordReachTheServer() {
        profile.findViewById(R.id.off_btn).performClick();
        // Each toggle waits for the stored user to change before the server copy is read.
        await(() -> !SharedPreferencesHandler.getUser(app).getShareLocation());
        assertFalse(serverUser().get("shareLocation").getAsBoolean());
        profile.findViewById(R.id.on_btn).performClick();
        await(() -> SharedPreferencesHandler.getUser(app).getShareLocation());
        assertTrue(serverUser().get("shareLocation").getAsBoolean());

        Dialog dialog = changePassword(PW, "newpass", "newpass");
        // The dialog closing marks a successful change.
        await(() -> !dialog.isShowing());
        assertEquals(main.getString(R.string.success_password_change), toast());
        assertTrue(signInOnServer(NUMBER, "newpass").get("auth").getAsBoolean());
        assertFalse(signInOnServer(NUMBER, PW).get("auth").getAsBoolean());
        // Stored credentials hold the MD5 of the new password, not its text.
        assertEquals(Encryptor.md5("newpass"), SharedPreferencesHandler.getCredentials(app).getPassword());
    }

    @Test
    public void passwordChangeNeedsTheCurrentPasswordAndMatchingNewOnes() {
        // There is no wait after these clicks, so both warnings must be shown by the click itself.
        changePassword("wrong", "newpass", "newpass");
        assertEquals(main.getString(R.string.warning_password_mismatch), toast());
        changePassword(PW, "newpass", "newpasz");
        assertEquals(main.getString(R.string.warning_new_password_mismatch), toast());
        // The dialog from the failed try stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(signInOnServer(NUMBER, PW).get("auth").getAsBoolean());
        assertEquals(Encryptor.md5(PW), SharedPreferencesHandler.getCredentials(app).getPassword());

        // A change the server never got leaves the current password as it was.
        PinMapServer.setOffline(true);
        changePassword(PW, "newpass", "newpass");
        await(() -> toast().equals(main.getString(R.string.error_network)));
        PinMapServer.setOffline(false);
        // If the offline try had replaced the stored password, PW would now be refused with
        // warning_password_mismatch, so success here shows it did not.
        changePassword(PW, "newpass", "newpass");
        await(() -> toast().equals(main.getString(R.string.success_password_change)));
        assertTrue(signInOnServer(NUMBER, "newpass").get("auth").getAsBoolean());
    }

    @Test
    public void withNoStoredUserTheTabOpensRegistration() {
        // Leaving tab 3 and selecting it again makes the profile tab load anew with the login
        // status false.
        SharedPreferencesHandler.setLoginStatus(app, false);
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(0).select();
        tabs.getTabAt(3).select();
        // Runs the queued tab change before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegisterPromptActivity.class.getName(), nextName(main));
    }

    /** Opens the change-password dialog, fills it and presses next; answers the dialog. */
    private Dialog changePassword(String current, String password, String again) {
        profile.findViewById(R.id.change_password_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_current_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.text_password)).setText(password);
        ((EditText) dialog.findViewById(R.id.text_password_reenter)).setText(again);
        // Returns the dialog so a caller can wait for it to close. Each call opens a fresh dialog
        // and fills that one.
        dialog.findViewById(R.id.next_btn).performClick();
        return dialog;
    }

    private JsonObject serverUser() {
        // Calls with PW, so it works only while PW is the server password; it is used before the
        // password change.
        return JsonParser.parseString(callAs(NUMBER, PW, "GET", "Users/" + NUMBER, null)).getAsJsonObject().getAsJsonObject("user");
    }

    private View fragmentView() {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the given text,
     * or null if none. The loop condition also stops at views that are not ViewGroups.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String toast() {
        // Trims the trailing newline the texts come with. Unlike PasswordResetTest's toast() there
        // is no null check, so a toast must have been shown first.
        return texts(ShadowToast.getLatestToast().getView()).trim();
    }
}
