// Stand-in for seatgeek PlacesAutocomplete's PlacesAutocompleteTextView (com.seatgeek:placesautocomplete), not served by any registry.
package com.seatgeek.placesautocomplete;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.seatgeek.placesautocomplete.model.Place;
import com.seatgeek.placesautocomplete.model.PlaceDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * A text box that suggests the places android.location.Geocoder finds for the typed text.
 */
public class PlacesAutocompleteTextView extends AutoCompleteTextView {
    private static final int MAX_RESULTS = 5;
    private OnPlaceSelectedListener onPlaceSelectedListener;

    public PlacesAutocompleteTextView(Context context) {
        this(context, null);
    }

    public PlacesAutocompleteTextView(Context context, AttributeSet attrs) {
        // Suggestions come from the device's Geocoder and no API key is read, whereas the library
        // queries Google's Places Autocomplete web service with a key set in XML.
        super(context, attrs);
        final PlacesAdapter adapter = new PlacesAdapter(context);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onPlaceSelectedListener != null) {
                    onPlaceSelectedListener.onPlaceSelected(adapter.getItem(position));
                }
            }
        });
    }

    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        this.onPlaceSelectedListener = listener;
    }

    /**
     * Answers with the place's feature name (else its line) and coordinates, or fails when the
     * geocoder gave the address no coordinates.
     */
    public void getDetailsFor(Place place, DetailsCallback callback) {
        // Answers at once on the calling thread from the stored address; the library requests
        // place details over the network and calls back later.
        Address address = place.address;
        if (address.hasLatitude() && address.hasLongitude()) {
            String name = address.getFeatureName() != null ? address.getFeatureName() : place.description;
            callback.onSuccess(new PlaceDetails(name, address.getLatitude(), address.getLongitude()));
        } else {
            callback.onFailure(new IllegalStateException("No location for " + place.description));
        }
    }

    /**
     * Suggestions whose filter asks the geocoder on the filter's own worker thread.
     */
    private static class PlacesAdapter extends ArrayAdapter<Place> {
        private final Geocoder geocoder;

        PlacesAdapter(Context context) {
            super(context, android.R.layout.simple_dropdown_item_1line);
            geocoder = new Geocoder(context);
        }

        /**
         * Asks the geocoder and waits for its answer (called on the filter's thread).
         */
        private List<Address> find(String name) throws IOException {
            if (Build.VERSION.SDK_INT < 33) {
                List<Address> addresses = geocoder.getFromLocationName(name, MAX_RESULTS);
                return addresses != null ? addresses : new ArrayList<Address>();
            }
            final List<Address> found = new ArrayList<>();
            final String[] error = {null};
            final CountDownLatch done = new CountDownLatch(1);
            geocoder.getFromLocationName(name, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    found.addAll(addresses);
                    done.countDown();
                }

                @Override
                public void onError(String message) {
                    error[0] = message;
                    done.countDown();
                }
            });
            try {
                done.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (error[0] != null) {
                throw new IOException(error[0]);
            }
            return found;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<Place> places = new ArrayList<>();
                    if (constraint != null && constraint.length() > 0) {
                        try {
                            for (Address address : find(constraint.toString())) {
                                places.add(new Place(address));
                            }
                        } catch (IOException e) {
                            // No network or geocoder service: no suggestions.
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = places;
                    results.count = places.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<Place>) results.values);
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object result) {
                    return ((Place) result).description;
                }
            };
        }
    }
}
