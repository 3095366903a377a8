// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsResponse.
package com.google.android.gms.location;

/**
 * Result of a passed settings check.
 */
public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
