// Stand-in for Google Play services' com.google.android.gms.location.GeofencingRequest.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Fences to register together; being inside one when the first fix comes counts as entering it.
 */
public class GeofencingRequest {
    final List<Geofence> geofences;

    private GeofencingRequest(List<Geofence> geofences) {
        this.geofences = geofences;
    }

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<>();

        public Builder addGeofence(Geofence geofence) {
            geofences.add(geofence);
            return this;
        }

        public GeofencingRequest build() {
            // An empty request builds here, where Google Play services' build throws
            // IllegalArgumentException.
            return new GeofencingRequest(new ArrayList<>(geofences));
        }
    }
}
