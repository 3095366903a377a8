/*
 * Starts LocationNameService to turn a coordinate into an address, and writes the result into a
 * text view when the service replies.
 */
package com.landenix.pinmapcmb.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.landenix.pinmapcmb.service.LocationNameService;
import com.google.android.gms.maps.model.LatLng;

public class LocationNameGenerator {

    public static void updateLastLocationName(final Context context, final TextView addressOutput, final LatLng location) {
        // Service for fetching address information from location object
        Intent intent = new Intent(context, LocationNameService.class);
        // The Handler binds to the calling thread's looper, so onReceiveResult runs on that
        // thread; called from the UI thread, this lets it update the view.
        intent.putExtra(LocationNameService.RECEIVER, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {

                // Display the address string
                // or an error message sent from the intent service.
                if (resultData == null) {
                    return;
                }
                String mAddressOutput;
                mAddressOutput = resultData.getString(LocationNameService.RESULT_DATA_KEY);
                if (mAddressOutput == null) {
                    mAddressOutput = "";
                }

                // A failure result carries an error message, which is not shown; the view keeps
                // its old text.
                if (resultCode != LocationNameService.FAILURE_RESULT) {

                    if (addressOutput != null) {
                        addressOutput.setText(mAddressOutput);
                    }
                }

            }
        });
        // The service reads the coordinate and the receiver back under these same keys.
        intent.putExtra(LocationNameService.LOCATION_DATA_EXTRA, location);
        context.startService(intent);
    }
}
