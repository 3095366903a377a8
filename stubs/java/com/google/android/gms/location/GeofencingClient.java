// Stand-in for Google Play services' com.google.android.gms.location.GeofencingClient: checks registered fences against LocationManager fixes.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's fences for the process and listens to GPS fixes on the main looper while any
 * are registered. A fix crossing a fence (distance to the centre <= radius means inside) sends the
 * fence's PendingIntent with what GeofencingEvent reads; GPS going off sends
 * GEOFENCE_NOT_AVAILABLE.
 */
public class GeofencingClient {
    private static final List<Fence> fences = new ArrayList<>();
    /** The application whose LocationManager is watched; a new one (a new process) starts empty. */
    private static Context owner;
    private static boolean listening;

    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            check(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            List<PendingIntent> sent = new ArrayList<>();
            for (Fence fence : new ArrayList<>(fences)) {
                if (!sent.contains(fence.pendingIntent)) {
                    sent.add(fence.pendingIntent);
                    send(fence, new Intent().putExtra(GeofencingEvent.EXTRA_ERROR_CODE, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
                }
            }
        }
    };

    GeofencingClient(Context context) {
        Context application = context.getApplicationContext();
        if (owner != application) {
            owner = application;
            fences.clear();
            listening = false;
        }
    }

    /** Registers the fences (replacing any with the same request id) for the PendingIntent. */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        try {
            if (!listening) {
                // Fixes come from the GPS provider alone, where Google Play services draws on all
                // its location sources for geofencing.
                manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
                listening = true;
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        long now = SystemClock.elapsedRealtime();
        for (Geofence geofence : request.geofences) {
            drop(Collections.singletonList(geofence.requestId));
            // No limit on the number of fences is kept, whereas Google Play services fails with
            // GEOFENCE_TOO_MANY_GEOFENCES beyond 100 fences per app.
            fences.add(new Fence(geofence, pendingIntent, now));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        remove(requestIds);
        return Tasks.forResult(null);
    }

    /** Drops the fences and stops listening when none are left. */
    private static void remove(List<String> requestIds) {
        drop(requestIds);
        if (fences.isEmpty() && listening) {
            manager().removeUpdates(listener);
            listening = false;
        }
    }

    private static void drop(List<String> requestIds) {
        for (Iterator<Fence> it = fences.iterator(); it.hasNext(); ) {
            if (requestIds.contains(it.next().geofence.requestId)) {
                it.remove();
            }
        }
    }

    private static LocationManager manager() {
        return (LocationManager) owner.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Sends a transition for each fence the fix crosses; a first fix after adding inside a fence enters it. */
    private static void check(Location location) {
        long now = SystemClock.elapsedRealtime();
        for (Fence fence : new ArrayList<>(fences)) {
            if (now >= fence.expiresAt) {
                remove(Collections.singletonList(fence.geofence.requestId));
                continue;
            }
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    fence.geofence.latitude, fence.geofence.longitude, distance);
            boolean inside = distance[0] <= fence.geofence.radius;
            int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            boolean crossed = fence.inside == null ? inside : fence.inside != inside;
            fence.inside = inside;
            if (crossed && (fence.geofence.transitionTypes & transition) != 0) {
                ArrayList<String> ids = new ArrayList<>(Collections.singletonList(fence.geofence.requestId));
                send(fence, new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                        .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, ids));
            }
        }
    }

    private static void send(Fence fence, Intent event) {
        try {
            fence.pendingIntent.send(owner, 0, event);
        } catch (PendingIntent.CanceledException e) {
            remove(Collections.singletonList(fence.geofence.requestId));
        }
    }

    /** A registered fence, whether the last fix was inside it (null before the first) and when it expires. */
    private static class Fence {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final long expiresAt;
        Boolean inside;

        Fence(Geofence geofence, PendingIntent pendingIntent, long now) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.expiresAt = geofence.expirationDuration < 0 ? Long.MAX_VALUE : now + geofence.expirationDuration;
        }
    }
}
