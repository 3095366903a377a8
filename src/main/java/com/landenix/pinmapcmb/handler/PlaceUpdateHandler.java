/*
 * Adding and removing both touch two stores in the same order: first the saved list in
 * SharedPreferencesHandler, then the geofencing client. All geofences share one broadcast
 * PendingIntent to GeofenceBroadcastReceiver. The place id links each geofence to its list entry,
 * so removal needs only the id.
 */
package com.landenix.pinmapcmb.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.landenix.pinmapcmb.constant.GeoFenceConstants;
import com.landenix.pinmapcmb.model.Place;
import com.landenix.pinmapcmb.receiver.GeofenceBroadcastReceiver;

import java.util.Collections;

/**
 * Keeps the places whose arrivals the user reports (push types 6 and 8): each one is stored in the
 * geofence list and watched by a geofence whose request id is the place id.
 */
public class PlaceUpdateHandler {

    public static void addPlaceUpdateRequest(Context context, Place place) {
        // The list is written before the geofence is requested, and registration with the client
        // is asynchronous.
        SharedPreferencesHandler.addToGeoFenceList(context, place);
        // Enter transitions only, with no expiry, so the geofence fires each time the user comes
        // into the circle until it is removed. Adding a request id that is already registered
        // replaces the earlier geofence.
        Geofence geofence = new Geofence.Builder()
                .setRequestId(place.getPlaceId())
                .setCircularRegion(place.getLatitude(), place.getLongitude(), GeoFenceConstants.GEOFENCE_RADIUS_IN_METERS)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build();
        GeofencingRequest request = new GeofencingRequest.Builder().addGeofence(geofence).build();
        LocationServices.getGeofencingClient(context).addGeofences(request, getGeofencePendingIntent(context));
    }

    public static void removePlaceUpdateRequest(Context context, Place place) {
        SharedPreferencesHandler.removeFromGeoFenceList(context, place);
        // Removal goes by the same place id that was set as the request id when the geofence was
        // added.
        LocationServices.getGeofencingClient(context).removeGeofences(Collections.singletonList(place.getPlaceId()));
    }

    /**
     * One PendingIntent for all geofences; it is mutable so the transition data can be filled in.
     */
    private static PendingIntent getGeofencePendingIntent(Context context) {
        // Explicit intent to the receiver; request code 0 and an equal intent give back the same
        // shared PendingIntent on every call.
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
