// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker.
package com.google.android.gms.maps.model;

/**
 * A marker on a GoogleMap, made from its MarkerOptions.
 */
public final class Marker {
    private final LatLng position;
    private final String title;

    /**
     * Public here, unlike Google Maps, where markers come only from GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
