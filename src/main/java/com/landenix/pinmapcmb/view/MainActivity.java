/*
 * Hosts the four main tabs in one fragment container. Selecting a tab builds a fresh fragment for
 * its position and replaces the container's content. For Places and Groups it then checks a stored
 * flag and may open a bottom information dialog. That dialog's "got it" button writes the flag, so
 * the dialog stops appearing. The options menu opens the notification, help, FAQ, terms and
 * contact screens through ActivityChain.
 */
package com.landenix.pinmapcmb.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.view.Fragments.GroupFragment;
import com.landenix.pinmapcmb.view.Fragments.InformationFragment;
import com.landenix.pinmapcmb.view.Fragments.MapFragment;
import com.landenix.pinmapcmb.view.Fragments.PlacesFragment;
import com.landenix.pinmapcmb.view.Fragments.ProfileFragment;

/**
 * Main screen of a signed-in user: tabs Map, Places, Groups and Profile, each showing its fragment,
 * and a toolbar menu to the notification and information screens. Until the user taps "got it",
 * opening Places or Groups shows an information sheet about that tab.
 */
public class MainActivity extends AbstractActivity implements MapFragment.OnFragmentInteractionListener,
        PlacesFragment.OnFragmentInteractionListener, GroupFragment.OnFragmentInteractionListener,
        ProfileFragment.OnFragmentInteractionListener {

    /**
     * Positions follow the tab order in the layout. Position 0 is not listed because the default
     * branch of showTab maps it, and any unknown position, to the Map tab.
     */
    private static final int TAB_PLACES = 1;
    private static final int TAB_GROUPS = 2;
    private static final int TAB_PROFILE = 3;

    /**
     * Set to this activity in onCreate. The anonymous listeners use it so that they do not need to
     * write MainActivity.this.
     */
    private Context context;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        tabLayout = findViewById(R.id.tabs);
        // Only onTabSelected acts. Tapping the tab that is already shown fires onTabReselected,
        // which does nothing, so the fragment on screen is kept.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab is selected while the layout inflates, before the listener is set.
        showTab(0);
    }

    /**
     * Replaces the shown fragment with a new one for the tab at the given position (Map, Places,
     * Groups, Profile), then shows the information sheet for Places or Groups if not yet stored.
     */
    private void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case TAB_PLACES:
                fragment = new PlacesFragment();
                break;
            case TAB_GROUPS:
                fragment = new GroupFragment();
                break;
            case TAB_PROFILE:
                fragment = new ProfileFragment();
                break;
            default:
                fragment = new MapFragment();
        }
        // replace removes whatever fragment the container held. Every selection creates a new
        // instance, so a tab's state is lost when the user switches away and comes back.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        // The stored flag is read on every selection. Until "got it" saves it, the sheet reappears
        // each time Places or Groups is opened.
        if (position == TAB_PLACES && !SharedPreferencesHandler.isPlaceInformationMessageViewed(context)) {
            showInformation(R.string.info_places_message, TAB_PLACES);
        } else if (position == TAB_GROUPS && !SharedPreferencesHandler.isGroupInformationMessageViewed(context)) {
            showInformation(R.string.info_groups_message, TAB_GROUPS);
        }
    }

    /**
     * "Got it" stores that the tab's message was seen and closes the sheet; "remind me later" only
     * closes it, so it shows again the next time the tab opens.
     */
    private void showInformation(int messageRes, final int position) {
        final InformationFragment informationFragment = new InformationFragment(messageRes);
        informationFragment.setOnGotItBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showInformation is only called with TAB_PLACES or TAB_GROUPS. Any value other
                // than TAB_PLACES therefore lands in the groups flag.
                if (position == TAB_PLACES) {
                    SharedPreferencesHandler.savePlaceInformationMessageStatus(context, true);
                } else {
                    SharedPreferencesHandler.saveGroupInformationMessageStatus(context, true);
                }
                informationFragment.dismiss();
            }
        });
        informationFragment.setOnRemindMeLaterBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                informationFragment.dismiss();
            }
        });
        // Shown through the activity's fragment manager under the tag "information". Both buttons
        // close it with dismiss().
        informationFragment.show(getSupportFragmentManager(), "information");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_notifications:
                // The null extra opens the target screen without passing any data.
                ActivityChain.startNextActivity(context, NotificationActivity.class, null);
                return true;
            case R.id.action_how_it_works:
                ActivityChain.startNextActivity(context, HowDoesPinMapWorkActivity.class, null);
                return true;
            case R.id.action_faq:
                ActivityChain.startNextActivity(context, FAQActicity.class, null);
                return true;
            case R.id.action_terms:
                ActivityChain.startNextActivity(context, TermsActivity.class, null);
                return true;
            case R.id.action_contact_us:
                ActivityChain.startNextActivity(context, ContactUsActivity.class, null);
                return true;
            default:
                // Ids not listed here go to the superclass, which returns false unless it handles
                // them itself.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Required by the four tab fragments; none of them calls it.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
