/*
 * Holds geofence settings: a 100 m radius, a preferences key built from a private package prefix,
 * and a name-to-LatLng table of landmarks that the static block fills once when the class loads.
 */
package com.landenix.pinmapcmb.constant;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public class GeoFenceConstants {

    private static final String PACKAGE_NAME = "com.landenix.pinmap.geofence";
    public static final float GEOFENCE_RADIUS_IN_METERS = 100;
    public static final String GEOFENCES_ADDED_KEY = PACKAGE_NAME + ".GEOFENCES_ADDED_KEY";
    public static final HashMap<String,LatLng> LANDMARKS = new HashMap<String, LatLng>();

    static {
        LANDMARKS.put("LANDENIX_TEST", new LatLng(6.694122,79.920096));
        LANDMARKS.put("BORDING_TEST", new LatLng(6.7382503,79.8966268));
        LANDMARKS.put("HOME", new LatLng(6.049473,80.206031));
    }

}
