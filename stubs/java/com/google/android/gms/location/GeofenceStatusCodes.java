// Stand-in for Google Play services' com.google.android.gms.location.GeofenceStatusCodes.
package com.google.android.gms.location;

/**
 * Error codes a GeofencingEvent can carry.
 */
public class GeofenceStatusCodes {
    /** Location went off, so fences cannot be watched. */
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;
}
