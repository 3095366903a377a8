package com.landenix.pinmapcmb.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;

import org.junit.Test;

/** Job 24: Terms, FAQ, How it works show their texts; Contact us starts the right intents. */
public class InfoScreensTest extends AppTest {

    @Test
    public void termsFaqAndHowItWorksShowTheirTexts() {
        assertShows(start(TermsActivity.class), R.string.label_terms_1_available_users,
                R.string.label_terms_9_not_track_without_authorization);
        assertShows(start(FAQActicity.class), R.string.label_faq_ques_1, R.string.label_faq_ans_7);
        assertShows(start(HowDoesPinMapWorkActivity.class), R.string.lable_how_pinmap_work_1_install,
                R.string.lable_how_pinmap_work_8_after_unregister_cant_get_service);
    }

    @Test
    public void contactUsStartsFacebookMailAndInstagram() {
        Activity contact = start(ContactUsActivity.class);
        assertEquals("https://www.facebook.com/examplepage/", viewed(contact, R.id.facebook_layout));
        assertEquals("http://instagram.com/examplepage", viewed(contact, R.id.instagram_layout));
        contact.findViewById(R.id.email_layout).performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With the Facebook app installed, the page opens in it.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(contact.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplepage/", viewed(contact, R.id.facebook_layout));
    }

    private static void assertShows(Activity screen, int... strings) {
        String shown = texts(screen.getWindow().getDecorView());
        for (int id : strings) {
            assertTrue(screen.getString(id), shown.contains(screen.getString(id)));
        }
    }

    /** Clicks the view; answers the data of the ACTION_VIEW intent it started. */
    private static String viewed(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
