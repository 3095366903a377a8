/*
 * Drives MainActivity's tabs and options menu. selectTab() picks a tab, idles the main looper so
 * the fragment transaction completes, and returns the fragment now in fragment_container. sheet()
 * finds the first-visit information sheet by its tag. Tabs 0 to 3 hold the map, places, groups and
 * profile fragments, and a sheet appears on a tab whose message is not yet marked viewed.
 */
package com.landenix.pinmapcmb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.view.Fragments.GroupFragment;
import com.landenix.pinmapcmb.view.Fragments.InformationFragment;
import com.landenix.pinmapcmb.view.Fragments.MapFragment;
import com.landenix.pinmapcmb.view.Fragments.PlacesFragment;
import com.landenix.pinmapcmb.view.Fragments.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen's tabs, first-visit information sheets and menu. */
public class MainActivityTest extends AppTest {

    /**
     * Assigned by each test before selectTab or sheet is called.
     */
    private MainActivity main;

    private Fragment selectTab(int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private InformationFragment sheet() {
        // Null when no sheet is attached.
        return (InformationFragment) main.getSupportFragmentManager().findFragmentByTag("information");
    }

    @Test
    public void aSheetRebuiltByTheSystemCloses() {
        signedIn("0771111111", "Ann", "pw");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        selectTab(1);
        assertTrue(sheet() != null);
        // Recreating the activity, as the system does on a configuration change, restores the
        // sheet, which must then close itself.
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sheet());
    }

    @Test
    public void tabsSheetsAndMenu() {
        signedIn("0771111111", "Ann", "pw");
        main = start(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MapFragment);

        assertTrue(selectTab(1) instanceof PlacesFragment);
        // Remind me later closes the sheet but leaves the places message unviewed, so the sheet
        // returns on the next visit.
        sheet().getView().findViewById(R.id.btn_remind_me_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedPreferencesHandler.isPlaceInformationMessageViewed(main));

        assertTrue(selectTab(2) instanceof GroupFragment);
        // Got it marks the group message as viewed for good.
        sheet().getView().findViewById(R.id.btn_got_it).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPreferencesHandler.isGroupInformationMessageViewed(main));

        assertTrue(selectTab(3) instanceof ProfileFragment);
        selectTab(2);
        // Back on Groups no sheet appears, while Places still shows one.
        assertNull(sheet());
        selectTab(1);
        assertTrue(sheet() != null);

        int[] items = {R.id.action_notifications, R.id.action_how_it_works, R.id.action_faq,
                R.id.action_terms, R.id.action_contact_us};
        Class<?>[] screens = {NotificationActivity.class, HowDoesPinMapWorkActivity.class,
                FAQActicity.class, TermsActivity.class, ContactUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true when the item was handled. Each item must start its own
            // screen, matched by class name in the parallel arrays.
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
