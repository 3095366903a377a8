/*
 * Follows one geofence alert across both users. Ann owns a place and adds Ben to it, and Ben's
 * pushes put the place in his geofence list. A simulated arrival fires a fence event, the job
 * service reports it to the server, and Ann's pushes turn the resulting alert into a notification.
 * Deleting the connection and delivering Ben's pushes again empties the list, after which
 * re-entering fires no new event. geofenceEvents picks the fence broadcasts out of all the
 * application's broadcasts.
 */
package com.landenix.pinmapcmb.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A place a connection was added to (push 6) is watched by a geofence; entering it tells
 * the server, which alerts the owner (push 7, a system notification); push 8 stops the watch.
 */
public class PlaceAlertTest extends AppTest {

    private static final String ANN = "0771111111";
    private static final String BEN = "0772222222";

    @Test
    public void enteringAWatchedPlaceAlertsItsOwnerUntilTheWatchIsRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        post("Users", new Gson().toJson(newUser(ANN, "Ann", "secret")));
        // Ben is the signed-in user on this device, so the geofence list and the fence are his.
        signedIn(BEN, "Ben", "secret");
        connect(ANN, BEN, "secret");
        callAs(ANN, "secret", "POST", "User/" + ANN + "/Place", "{placeName:'Home',latitude:6.9,longitude:79.87}");
        callAs(ANN, "secret", "POST", "User/" + ANN + "/Place/1/Connection/" + BEN, "{msg:'Ben is home'}");
        deliverPushes(BEN);
        assertEquals("Home", SharedPreferencesHandler.getGeoFenceList(app).get(0).getPlaceName());

        // A point close to the place, inside its fence.
        simulateLocation(6.9003, 79.8702);
        List<Intent> events = geofenceEvents(app);
        assertEquals(1, events.size());
        // The event left exactly one job pending.
        assertEquals(1, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
        // Runs the job's work directly with the fence intent.
        Robolectric.setupService(GeofenceTransitionsJobIntentService.class).onHandleWork(events.get(0));
        await(() -> callAs(ANN, "secret", "GET", "User/" + ANN + "/Alert", null).contains("\"msg\":\"Ben is home\""));

        deliverPushes(ANN);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Ben arrived at Home", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ben is home", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        callAs(ANN, "secret", "DELETE", "User/" + ANN + "/Place/1/Connection/" + BEN, null);
        deliverPushes(BEN);
        assertTrue(SharedPreferencesHandler.getGeoFenceList(app).isEmpty());
        // Leaving and coming back fires no fence any more.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        simulateLocation(7.5, 80.5);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        simulateLocation(6.9003, 79.8702);
        // The count is still the single event from the first entry.
        assertEquals(1, geofenceEvents(app).size());
    }

    private static List<Intent> geofenceEvents(Application app) {
        List<Intent> events = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only intents addressed to GeofenceBroadcastReceiver count; the app's other
            // broadcasts are skipped.
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(GeofenceBroadcastReceiver.class.getName())) {
                events.add(intent);
            }
        }
        return events;
    }
}
