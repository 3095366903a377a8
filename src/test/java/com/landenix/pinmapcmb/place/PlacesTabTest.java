/*
 * Tests the Places tab and the add-place screen against the test server, with Android's Geocoder
 * replaced by FakeGeocoder through the Config shadows. Each test first sets FakeGeocoder.known to
 * the addresses it expects. A simulated location makes the screen reverse-geocode the map centre
 * into the autocomplete box, and typing into the box gets suggestions from a name lookup. The
 * first test also checks that a tap made while the list updates is ignored; the second covers the
 * location-settings prompt and the empty-name warning. Both end by reading the saved place back
 * from the server.
 */
package com.landenix.pinmapcmb.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.view.AddNewPlaceActivity;
import com.landenix.pinmapcmb.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The Places tab lists the user's places from the server; a new place is chosen on the
 * map (its centre geocoded) or through the autocomplete box, named, confirmed and saved.
 */
@Config(shadows = PlacesTabTest.FakeGeocoder.class)
public class PlacesTabTest extends AppTest {

    private static final String ANN = "0771111111";

    @Test
    public void listsPlacesAndSavesTheGeocodedMapCentre() {
        signedIn(ANN, "Ann", "secret");
        // Work becomes place 1, so the place saved later in this test gets id 2.
        callAs(ANN, "secret", "POST", "User/" + ANN + "/Place", "{placeName:'Work',latitude:6.91,longitude:79.85}");
        // The address lies within 100 m of the location simulated below, so reverse geocoding
        // finds it.
        FakeGeocoder.known = Arrays.asList(address("Flower Road", "12 Flower Road, Colombo 7", 6.9, 79.87));
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> texts(main.findViewById(R.id.fragment_container)).contains("Work"));
        // A row tapped while the list is being updated has no position: nothing opens.
        RecyclerView places = main.findViewById(R.id.fragment_container).findViewById(R.id.recycler_view);
        // Keep the row view from before the data change, so the click lands on a row whose
        // position is pending.
        View work = rowWith(places, "Work");
        places.getAdapter().notifyDataSetChanged();
        work.findViewById(R.id.place_row_layout).performClick();
        // Nothing was started from the main screen.
        assertNull(nextName(main));

        main.findViewById(R.id.btn_fab).performClick();
        Activity add = next(main);
        assertEquals(AddNewPlaceActivity.class, add.getClass());
        // Moving to the stored point makes the screen geocode it and fill the box with the address
        // line.
        simulateLocation(6.9, 79.87);
        AutoCompleteTextView box = add.findViewById(R.id.places_autocomplete);
        assertEquals("12 Flower Road, Colombo 7", box.getText().toString());
        ((EditText) add.findViewById(R.id.txtPlaceName)).setText("Home");
        add.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The screen finishes once the server has saved the place.
        await(add::isFinishing);
        assertTrue(callAs(ANN, "secret", "GET", "User/" + ANN + "/Place", null)
                .contains("{\"placeId\":\"2\",\"placeName\":\"Home\",\"latitude\":6.9,\"longitude\":79.87}"));
    }

    @Test
    public void autocompleteChoiceIsSavedAndAnEmptyNameWarns() {
        signedIn(ANN, "Ann", "secret");
        // The text typed below is part of this address line, so the name lookup returns it as the
        // only suggestion.
        FakeGeocoder.known = Arrays.asList(address("Galle Face Green", "Galle Face Green, Colombo 3", 6.9236, 79.8450));
        // Location is off: the settings prompt opens; declined, it does not open again.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity add = start(AddNewPlaceActivity.class);
        // GPS is disabled, so at start the screen asks for the location settings screen.
        ShadowActivity.IntentForResult prompt = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());
        shadowOf(add).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        // Run the posted work so the screen handles the cancelled result before the check that it
        // asks no more.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(add).getNextStartedActivityForResult());

        // Save with no place name typed.
        add.findViewById(R.id.save_btn).performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("Please insert place name"));
        // An empty name opens no confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog());

        AutoCompleteTextView box = add.findViewById(R.id.places_autocomplete);
        box.setText("Galle Face");
        // Suggestions fill in after the lookup returns, and exactly one address matches.
        await(() -> box.getAdapter().getCount() == 1);
        // Calls the item listener for position 0, as a tap on the first dropdown entry would.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) add.findViewById(R.id.txtPlaceName)).setText("Beach");
        add.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        await(add::isFinishing);
        assertTrue(callAs(ANN, "secret", "GET", "User/" + ANN + "/Place", null)
                .contains("\"placeName\":\"Beach\",\"latitude\":6.9236,\"longitude\":79.845}"));
    }

    /**
     * Builds an address whose first line is what FakeGeocoder matches names against and what the
     * tests expect in the box.
     */
    private static Address address(String feature, String line, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setFeatureName(feature);
        address.setAddressLine(0, line);
        address.setCountryName("Sri Lanka");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /** A geocoder that knows a few addresses: found within 100 m of a point, or by a part of their line. */
    @Implements(Geocoder.class)
    public static class FakeGeocoder {
        /**
         * Both lookups read this list. Each test sets it before the screen starts, and because it
         * is static it carries over between tests unless set again.
         */
        static List<Address> known = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Address address : known) {
                float[] distance = new float[1];
                // distanceBetween writes the distance in metres into distance[0].
                android.location.Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), distance);
                if (distance[0] < 100) {
                    found.add(address);
                }
            }
            return found;
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address address : known) {
                if (address.getAddressLine(0).contains(name)) {
                    found.add(address);
                }
            }
            // An empty list is still delivered when nothing matches.
            listener.onGeocode(found);
        }
    }
}
