// Stand-in for seatgeek PlacesAutocomplete's Place (com.seatgeek:placesautocomplete), not served by any registry.
package com.seatgeek.placesautocomplete.model;

import android.location.Address;

/**
 * One suggestion: a geocoder address and the line shown for it.
 */
public class Place {
    public final String description;
    /**
     * The library's Place has a place_id instead; here details are read from this address.
     */
    public final Address address;

    public Place(Address address) {
        this.address = address;
        this.description = address.getMaxAddressLineIndex() >= 0
                ? address.getAddressLine(0) : address.getFeatureName();
    }

    @Override
    public String toString() {
        return description;
    }
}
