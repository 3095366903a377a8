// Stand-in for seatgeek PlacesAutocomplete's PlaceDetails (com.seatgeek:placesautocomplete), not served by any registry.
package com.seatgeek.placesautocomplete.model;

/**
 * Name and position of a chosen place, read as details.geometry.location.lat / lng.
 */
public class PlaceDetails {
    /**
     * Only a name and a location; the library's PlaceDetails carries more, such as
     * formatted_address and place_id.
     */
    public final String name;
    public final Geometry geometry;

    public PlaceDetails(String name, double lat, double lng) {
        this.name = name;
        this.geometry = new Geometry(new Location(lat, lng));
    }

    public static class Geometry {
        public final Location location;

        public Geometry(Location location) {
            this.location = location;
        }
    }

    public static class Location {
        public final double lat;
        public final double lng;

        public Location(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }
}
