/*
 * Checks two helpers that the place alerts depend on, with no screen involved: the geofence list
 * kept in shared preferences, and the conversion of server time stamps into relative text. Places
 * are built from JSON through Gson. names() flattens the stored list into "id name" pairs, so one
 * string comparison checks both order and content.
 */
package com.landenix.pinmapcmb.place;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Place;
import com.landenix.pinmapcmb.utilities.TimeFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Rules the place alerts rest on: the stored geofence list keeps one entry per place id, and
 * alert times from the server become relative text.
 */
public class PlaceRulesTest extends AppTest {

    @Test
    public void geofenceListReplacesASameIdInPlaceAndIgnoresAnUnknownRemoval() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesHandler.addToGeoFenceList(app, place("1", "Home"));
        SharedPreferencesHandler.addToGeoFenceList(app, place("2", "Work"));
        // This has the same id as the first entry, so it takes Home's position instead of adding a
        // third entry, and the order stays 1 then 2.
        SharedPreferencesHandler.addToGeoFenceList(app, place("1", "New home"));
        assertEquals("1 New home, 2 Work", names(app));
        // Id 3 was never added, so removing it leaves the list as it was and throws nothing.
        SharedPreferencesHandler.removeFromGeoFenceList(app, place("3", "Gym"));
        assertEquals("1 New home, 2 Work", names(app));
    }

    @Test
    public void serverStampsBecomeRelativeTextAndOthersEmpty() {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'", Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Two hours back is 2 * 3600000 ms, written in the server's UTC pattern with seven
        // fraction digits.
        assertEquals("2 hours ago", TimeFormatter.formatTime(server.format(new Date(new Date().getTime() - 2 * 3600000))));
        // A stamp with no fraction digits gives empty text rather than a relative time.
        assertEquals("", TimeFormatter.formatTime("2019-03-01T04:30:00Z"));
        // The seven fraction digits count 100 ns units: .9999999 is under a second, not 2.8 hours.
        SimpleDateFormat seconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        seconds.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("moments ago", TimeFormatter.formatTime(seconds.format(new Date(new Date().getTime() - 2000)) + ".9999999Z"));
    }

    private static Place place(String id, String name) {
        // Gson fills only placeId and placeName here; the unquoted keys and single-quoted values
        // parse because Gson reads leniently.
        return new Gson().fromJson("{placeId:'" + id + "',placeName:'" + name + "'}", Place.class);
    }

    private static String names(Context app) {
        StringBuilder out = new StringBuilder();
        for (Place place : SharedPreferencesHandler.getGeoFenceList(app)) {
            out.append(out.length() > 0 ? ", " : "").append(place.getPlaceId()).append(' ').append(place.getPlaceName());
        }
        return out.toString();
    }
}
