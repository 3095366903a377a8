/*
 * Asks the fused provider for one fix using LocationRequestGenerator's single-fix request. The
 * first result cancels the updates and starts a UserController call that sends the fix under the
 * signed-in user's number. The user is read before the request, so the callback later uses the
 * number from that moment. Results arrive on the main looper.
 */
package com.landenix.pinmapcmb.handler;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.landenix.pinmapcmb.controller.UserController;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.LocationUpdateRequest;
import com.landenix.pinmapcmb.utilities.LocationRequestGenerator;

/**
 * Answers a location request (push type 3): takes one device fix and sends it with the battery
 * level to the server, which passes it on to the asking user.
 */
public class LocationUpdateHandler {

    /**
     * Kept for reading the user, reading the battery and making the UserController call inside the
     * callback.
     */
    private Context context;
    private FusedLocationProviderClient fusedLocationProviderClient;

    public LocationUpdateHandler(Context context) {
        this.context = context;
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * @param number the number of the user who asked for this device's location.
     */
    public void updateRemoteLocation(final String number) {
        final User user = SharedPreferencesHandler.getUser(context);
        // Signed out: there is no own number to send the fix under.
        if (user == null) {
            return;
        }
        // Updates are delivered on the main looper, so no background looper thread is needed for
        // the callback.
        fusedLocationProviderClient.requestLocationUpdates(LocationRequestGenerator.getSingleLocationRequest(),
                new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        // Removed on the first result, so any later fixes are not sent.
                        fusedLocationProviderClient.removeLocationUpdates(this);
                        // The newest fix in this result batch.
                        Location location = locationResult.getLastLocation();
                        // number, the asking user, goes into the body as userTwoNumber; the first
                        // argument is this device's own user.
                        new UserController().sendUserUpdate(user.getNumber(), new LocationUpdateRequest(number,
                                location.getLatitude(), location.getLongitude(),
                                BatteryStatusHandler.getBatteryPercentage(context)), context);
                    }
                }, Looper.getMainLooper());
    }
}
