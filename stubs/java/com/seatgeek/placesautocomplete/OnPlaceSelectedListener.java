// Stand-in for seatgeek PlacesAutocomplete's OnPlaceSelectedListener (com.seatgeek:placesautocomplete), not served by any registry.
package com.seatgeek.placesautocomplete;

import com.seatgeek.placesautocomplete.model.Place;

public interface OnPlaceSelectedListener {
    void onPlaceSelected(Place place);
}
