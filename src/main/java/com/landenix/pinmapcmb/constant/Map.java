/*
 * Default map camera target and zoom level, held as static final values.
 */
package com.landenix.pinmapcmb.constant;

import com.google.android.gms.maps.model.LatLng;

public class Map {
    public static final LatLng mDefaultLocation = new LatLng(6.9271, 79.8612); //default location is Colombo.
    public static final int DEFAULT_ZOOM = 15;
}
