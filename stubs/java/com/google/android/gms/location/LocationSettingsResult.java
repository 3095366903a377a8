// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsResult.
package com.google.android.gms.location;

/**
 * Result type of the older settings check API; only named by the app as a callback type.
 */
public class LocationSettingsResult {
    LocationSettingsResult() {
    }
}
