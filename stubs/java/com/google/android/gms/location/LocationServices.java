// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: hands out the location clients.
package com.google.android.gms.location;

import android.content.Context;

/**
 * Entry point to the location clients, all backed by android.location.LocationManager.
 */
public class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
