package com.landenix.pinmapcmb.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.landenix.pinmapcmb.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Service for fetching address information form location object.
 */
public class LocationNameService extends IntentService {

    /** Static Variables */
    public static final int FAILURE_RESULT = 1;
    /**
     * Extra keys shared with LocationNameGenerator; the sender and this service must both use
     * these constants.
     */
    public static final String LOCATION_DATA_EXTRA = "com.landenix.pinmap.LOCATION_DATA_EXTRA";
    public static final String PACKAGE_NAME = "com.landenix.pinmap";
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final int SUCCESS_RESULT = 0;
    private static final String TAG = "LocationNameService";
    /**
     * Only the first geocoder match is ever used.
     */
    private static final int MAX_ADDRESS_RESULTS = 1;
    protected ResultReceiver mReceiver;

    /**
     * Default constructor for lname service.
     */
    public LocationNameService() {
        // The name only labels the IntentService worker thread.
        this("Default");
    }

    /**
     * Constructor for LocationNameService.
     * @param name Name of the service.
     */
    public LocationNameService(String name) {
        super(name);
    }

    /**
     * Fetch address info from location object and put it into the Intent.
     * @param intent Received Intent.
     */

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // onHandleIntent runs on the IntentService worker thread, so the blocking geocoder lookup
        // stays off the main thread.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // Stays empty unless one of the lookup exceptions below sets it.
        String errorMessage = "";

        if (intent == null) {
            return;
        }

        LatLng location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        mReceiver = intent.getParcelableExtra(RECEIVER);

        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    // Get just a single address.
                    MAX_ADDRESS_RESULTS);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            errorMessage = getString(R.string.service_not_available);
            Log.e(TAG, errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage = getString(R.string.invalid_lat_long_used);
            Log.e(TAG, errorMessage + ". " +
                    "Latitude = " + location.latitude +
                    ", Longitude = " +
                    location.longitude, illegalArgumentException);
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size()  == 0) {
            // A non-empty message means an exception already described the failure, so that text
            // is kept.
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e(TAG, errorMessage);
            }
            deliverResultToReceiver(FAILURE_RESULT, errorMessage);
        } else {
            Address address = addresses.get(0);
            // getMaxAddressLineIndex is -1 for an address with no lines, so the loop adds nothing
            // and an empty string is still sent as success. Three lines come back as one string
            // with two line separators.
            ArrayList<String> addressFragments = new ArrayList<String>();

            // Fetch the address lines using getAddressLine,
            // join them, and send them to the thread.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            Log.i(TAG, getString(R.string.address_found));
            deliverResultToReceiver(SUCCESS_RESULT,
                    TextUtils.join(System.getProperty("line.separator"), addressFragments));
        }
    }

    /**
     * Deliver address information to Intent.
     * @param resultCode Result code of success or not.
     * @param message Address information message or error message.
     */
    private void deliverResultToReceiver(int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        // The receiver taken from the intent gets the result code, with the text under
        // RESULT_DATA_KEY.
        mReceiver.send(resultCode, bundle);
    }
}
