/*
 * Covers the photo step of sign-up. photoScreen signs a user in and opens the photo screen with
 * that user as JSON in the intent extra. One test picks a PNG through the gallery intent, taps
 * next, and checks that the stored user gets an image URL the server serves as a JPEG. The other
 * taps next at once and checks that no URL is stored.
 */
package com.landenix.pinmapcmb.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.view.ImageChoosingActivity;
import com.landenix.pinmapcmb.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The profile photo is picked from the gallery and uploaded, or skipped. */
public class ImageChoosingTest extends AppTest {

    private static Activity photoScreen() {
        User user = signedIn("0771234567", "Sam", "secret");
        Intent intent = new Intent().putExtra(ActivityChain.INTENT_EXTRA, new Gson().toJson(user));
        // setup() takes the activity through create, start and resume, so its views exist.
        return Robolectric.buildActivity(ImageChoosingActivity.class, intent).setup().get();
    }

    @Test
    public void galleryPhotoIsUploadedAndItsUrlStoredThenMain() throws Exception {
        Activity screen = photoScreen();
        screen.findViewById(R.id.image_add_picture).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(0).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick intent is also the next started activity, so nothing else was started before
        // it.
        assertEquals(pick, shadowOf(screen).getNextStartedActivity());

        File png = File.createTempFile("photo", ".png");
        // An 800x600 blank image, written as PNG, serves as the gallery file.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        screen.findViewById(R.id.next_btn).performClick();
        // Wait until the screen has started its next activity.
        await(() -> nextName(screen) != null);
        assertEquals(MainActivity.class.getName(), nextName(screen));

        String url = SharedPreferencesHandler.getUser(screen).getImgUrl();
        assertNotNull(url);
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, served.code());
            byte[] jpeg = served.body().bytes();
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the server holds a JPEG rather than
            // the PNG that was picked.
            assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        }
    }

    @Test
    public void skippingUploadsNothingAndOpensMain() {
        Activity screen = photoScreen();
        screen.findViewById(R.id.next_btn).performClick();
        // Without a photo there is no wait: the next screen has already started.
        assertEquals(MainActivity.class.getName(), nextName(screen));
        assertNull(SharedPreferencesHandler.getUser(screen).getImgUrl());
    }
}
