package com.landenix.pinmapcmb.utilities;

import com.google.android.gms.location.LocationRequest;

/**
 * Generate location request objects without copying same code multiple times.
 */

public class LocationRequestGenerator {
    /** Static local variables */
    private static final int ONLINE_UPDATE_INTERVAL = 10 * 1000;
    /**
     * Intervals are in milliseconds: 10 s, 5 s, 2 s and 10 s.
     */
    private static final int ONLINE_FASTEST_UPDATE_INTERVAL = 5 * 1000;
    private static final int SINGLE_UPDATE_INTERVAL = 2 * 1000;
    private static final int SINGLE_EXPIRATION_INTERVAL = 10 * 1000;

    /**
     * Generate location request for online tacking.
     * Set highest priority and request continuous updates until manually stopped
     * @return Location request object.
     */
    public static LocationRequest getOnlineLocationRequest() {
        // Keeps delivering until the caller removes the request, about every 10 s and no more
        // often than every 5 s.
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(ONLINE_UPDATE_INTERVAL)
                .setFastestInterval(ONLINE_FASTEST_UPDATE_INTERVAL);
    }

    /**
     * Generate single update only location request object.
     * Set balanced power priority and single update request with time expiration.
     * @return Location request object.
     */
    public static LocationRequest getSingleLocationRequest() {
        // Ends after the first fix, or after 10 s if none arrives.
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(SINGLE_UPDATE_INTERVAL)
                .setFastestInterval(ONLINE_FASTEST_UPDATE_INTERVAL)
                .setNumUpdates(1)
                .setExpirationDuration(SINGLE_EXPIRATION_INTERVAL);
    }
}
