/*
 * Exercises the map tab of MainActivity against the in-process test server. The map view is read
 * as text, with a camera line and then marker lines. The first test walks a signed-in user through
 * their own fix, searching the connections sheet and selecting a connection. It then checks that
 * the fetched position, battery and last-seen appear in the top row, along with the
 * reverse-geocoded address, and that a manual refresh picks up a new connection. The other tests
 * add a number through the floating button. They check the type-1 push and the 15 second wait, and
 * that leaving the tab cancels that wait.
 */
package com.landenix.pinmapcmb.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.model.network.ConnectionResultRequest;
import com.landenix.pinmapcmb.model.network.LocationUpdateRequest;
import com.landenix.pinmapcmb.service.LocationNameService;
import com.landenix.pinmapcmb.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cn.pedant.SweetAlert.SweetAlertDialog;
import pinmapserver.PinMapServer;

/** The map tab of MainActivity: own fix, connections sheet, search, select, address, refresh, add. */
public class MapTabTest extends AppTest {

    /**
     * Fixed numbers shared by the other map tests.
     */
    static final String SAM = "0771111111";
    static final String NIMAL = "0772222222";

    /** A geocoder that finds one address line naming the point asked for. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        /**
         * maxResults is ignored; there is always one address whose first line is "Near " followed
         * by the latitude and longitude.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Near " + latitude + ", " + longitude);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void mapShowsOwnFixAndTheSelectedConnection() throws Exception {
        signedIn(SAM, "Sam", "secret");
        post("Users", new Gson().toJson(newUser(NIMAL, "Nimal", "secret")));
        connect(SAM, NIMAL, "secret");
        Activity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.connections_recycler_view);
        // Two rows, Sam and Nimal, must be loaded before search and selection have anything to act
        // on.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        simulateLocation(6.9, 79.85);
        // The first fix centres the camera at zoom 15 and places Sam's own marker there.
        assertTrue(mapText(main), mapText(main).startsWith("Camera: 6.9, 79.85 zoom 15.0\nMarker: Sam at 6.9, 79.85"));

        SearchView search = main.findViewById(R.id.friends_search_view);
        search.setQuery("ni", false);
        // "ni" matches only Nimal's row.
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("n", false);
        rowWith(list, "Sam");

        // Nimal's phone reports a fix after the list was loaded: selecting Nimal fetches it.
        callAs(NIMAL, "secret", "PATCH", "Users/" + NIMAL + "/location", new Gson().toJson(new LocationUpdateRequest(SAM, 7.29, 80.63, 0.55)));
        rowWith(list, "Nimal").performClick();
        await(() -> mapText(main).endsWith("Marker: Nimal at 7.29, 80.63"));
        TextView battery = main.findViewById(R.id.top_row).findViewById(R.id.battery_percentage_view);
        // The fraction 0.55 shows as "55%".
        assertEquals("55%", battery.getText().toString());
        TextView lastSeen = main.findViewById(R.id.top_row).findViewById(R.id.text_last_updated);
        assertEquals("moments ago", lastSeen.getText().toString());

        // The address of the shown point: the last LocationNameService started is the top row's.
        Intent lookup = null;
        // Drains every service started so far; the last one started is the address lookup for the
        // selected point.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            lookup = next;
        }
        // Run here, not on the service's worker thread: Robolectric's ResultReceiver answers inline.
        Method onHandleIntent = LocationNameService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        // A freshly created service handles the lookup intent directly, so its result reaches the
        // top row synchronously.
        onHandleIntent.invoke(Robolectric.buildService(LocationNameService.class).create().get(), lookup);
        TextView address = main.findViewById(R.id.top_row).findViewById(R.id.location_txt);
        // The text comes from the shadow geocoder above, using the selected point 7.29, 80.63.
        assertEquals("Near 7.29, 80.63", address.getText().toString());

        post("Users", new Gson().toJson(newUser("0773333333", "Kamal", "secret")));
        connect(SAM, "0773333333", "secret");
        // The refresh button reloads connections from the server, so Kamal, connected after the
        // first load, appears.
        main.findViewById(R.id.btn_refresh).performClick();
        rowWith(list, "Kamal");
    }

    @Test
    public void addingByNumberSendsTheRequestAndWaits15Seconds() {
        Activity main = samAsksNimal();
        SweetAlertDialog waiting = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_waiting_confirm), title(waiting));
        // The first queued message is the type-1 push that tells Nimal who is asking.
        PinMapServer.Message push = PinMapServer.outbox().get(0);
        // The push data carries Sam's name in quotes, his number and a null image URL.
        assertEquals(NIMAL + " {type=1, name=\"Sam\", number=" + SAM + ", imgUrl=null}", push.to + " " + push.data);
        // The request is pending on the server: Nimal can accept it.
        assertTrue(callAs(NIMAL, "secret", "POST", "Connections",
                new Gson().toJson(new ConnectionResultRequest(NIMAL, SAM, false))).contains("\"success\":true"));

        // At 14 seconds the waiting dialog is unchanged.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.msg_waiting_confirm), title(waiting));
        // At 15 seconds the same dialog turns into the "oops" alert saying the user is not
        // available.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.alert_oops), title(waiting));
        assertEquals(main.getString(R.string.alert_user_not_available), text(waiting, cn.pedant.SweetAlert.R.id.content_text));
    }

    @Test
    public void leavingTheMapTabWhileWaitingDropsTheTimeout() {
        Activity main = samAsksNimal();
        SweetAlertDialog waiting = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.msg_waiting_confirm), title(waiting));
    }

    /** Sam adds Nimal's number on the map tab; answers the main screen once the request is sent. */
    private static Activity samAsksNimal() {
        signedIn(SAM, "Sam", "secret");
        post("Users", new Gson().toJson(newUser(NIMAL, "Nimal", "secret")));
        Activity main = start(MainActivity.class);
        // The floating button opens the add-by-number dialog; submitting Nimal's number sends the
        // request.
        main.findViewById(R.id.btn_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_mobile)).setText(NIMAL);
        dialog.findViewById(R.id.next_btn).performClick();
        // The dialog closes once the request has gone out, which is when the waiting alert is the
        // latest dialog.
        await(() -> !dialog.isShowing());
        return main;
    }

    static String mapText(Activity activity) {
        // The map view is read as a TextView whose text holds the camera line and the marker
        // lines.
        return ((TextView) activity.findViewById(R.id.map)).getText().toString();
    }

    private static String title(Dialog dialog) {
        return text(dialog, cn.pedant.SweetAlert.R.id.title_text);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
