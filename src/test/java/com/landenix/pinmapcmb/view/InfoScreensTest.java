/*
 * Opens the static information screens and checks each toolbar title and some of the texts they
 * show. It then checks that the contact screen's rows start the expected intents. title() is
 * package-visible and is also used by GroupTest. viewed() clicks a view and returns the data of
 * the ACTION_VIEW intent it started, failing if a different action was started.
 */
package com.landenix.pinmapcmb.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.Toolbar;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;

import org.junit.Test;

/** Terms, FAQ, How it works show their titles and texts; Contact us starts the right intents. */
public class InfoScreensTest extends AppTest {

    @Test
    public void termsFaqAndHowItWorksShowTheirTexts() {
        // Each screen is checked for its title and two of its texts.
        assertShows(start(TermsActivity.class), R.string.terms_amp_privacy, R.string.label_terms_1_available_users,
                R.string.label_terms_9_not_track_without_authorization);
        assertShows(start(FAQActicity.class), R.string.frequently_asked_questions, R.string.label_faq_ques_1, R.string.label_faq_ans_7);
        assertShows(start(HowDoesPinMapWorkActivity.class), R.string.how_does_pinmap_work, R.string.lable_how_pinmap_work_1_install,
                R.string.lable_how_pinmap_work_8_after_unregister_cant_get_service);
    }

    @Test
    public void contactUsStartsFacebookMailAndInstagram() {
        Activity contact = start(ContactUsActivity.class);
        assertEquals(contact.getString(R.string.contact_us), title(contact));
        assertEquals("https://www.facebook.com/examplepage/", viewed(contact, R.id.facebook_layout));
        assertEquals("http://instagram.com/examplepage", viewed(contact, R.id.instagram_layout));
        contact.findViewById(R.id.email_layout).performClick();
        // Mail goes through a chooser wrapping a SENDTO intent with mailto: data and the recipient
        // in EXTRA_EMAIL, which limits the choice to mail apps.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With the Facebook app installed, the page opens in it.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        // Registering a package under that name with the shadow package manager is enough to
        // switch the link to the app's own scheme.
        shadowOf(contact.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplepage/", viewed(contact, R.id.facebook_layout));
    }

    /** The first string is the screen's toolbar title, the others are texts it shows. */
    private static void assertShows(Activity screen, int title, int... strings) {
        assertEquals(screen.getString(title), title(screen));
        // Gathers all text under the decor view, so texts are found in any nested layout.
        String shown = texts(screen.getWindow().getDecorView());
        for (int id : strings) {
            // The expected string doubles as the failure message, naming the text that is missing.
            assertTrue(screen.getString(id), shown.contains(screen.getString(id)));
        }
    }

    static String title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** Clicks the view; answers the data of the ACTION_VIEW intent it started. */
    private static String viewed(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
