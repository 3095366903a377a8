/*
 * Handles geofence events off the main thread. The receiver enqueues each intent here, and
 * onHandleWork decodes it as a GeofencingEvent. Every geofence the user entered is reported to the
 * server through PlaceController.setPlaceArrived, with the geofence request ID used as the place
 * ID. Error events and other transition types are only logged.
 */
package com.landenix.pinmapcmb.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.constant.GeofenceErrorMessages;
import com.landenix.pinmapcmb.controller.PlaceController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.PlaceArrivedRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeofenceTransitionsJobIntentService extends JobIntentService {

    /**
     * JobIntentService requires one fixed job ID for all work enqueued to this class.
     */
    private static final int JOB_ID = 573;

    private static final String TAG = "GeofenceTransitionsIS";

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
    }

    /**
     * Handles incoming intents.
     *
     * @param intent sent by Location Services.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An error event carries no transition data, so its code is turned into text by
        // GeofenceErrorMessages and logged, and the work ends.
        if (geofencingEvent.hasError()) {
            String errorMessage = GeofenceErrorMessages.getErrorString(this,
                    geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {

            // Precondition: a user must be stored in shared preferences, since getNumber is called
            // on the result with no null check.
            User user = SharedPreferencesHandler.getUser(getApplicationContext());

            // Built once per event, so every geofence entered together reports the same user
            // number and the same millisecond timestamp. That timestamp is taken when this work
            // runs, not when the transition occurred.
            PlaceArrivedRequest placeArrivedRequest = new PlaceArrivedRequest(user.getNumber(),new Date().getTime());

            List<Geofence> geofenceList = geofencingEvent.getTriggeringGeofences();

            // One event can list several geofences crossed at once; each one gets its own arrival
            // call and its own PlaceController.
            for (Geofence geofence : geofenceList) {

                final String placeId = geofence.getRequestId();

                PlaceController placeController = new PlaceController();

                placeController.setPlaceArrived(placeId, placeArrivedRequest, new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                        StandardResponse standardResponse = response.body();
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {
                    }
                });
            }
        } else {
            // Log the error.
            Log.e(TAG, getString(R.string.geofence_transition_invalid_type,
                    geofenceTransition));
        }
    }
}
