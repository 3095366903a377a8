// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient: hands on to LocationManager's GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Location updates and the last known location, read from LocationManager's GPS provider.
 */
public class FusedLocationProviderClient {
    /** Every active callback with the listener feeding it, shared by all clients as on a device. */
    private static final Map<LocationCallback, Updates> active = new HashMap<>();
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Delivers GPS fixes to the callback on the looper (the calling thread's when null), until
     * removed or until the request's update count or expiration runs out.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Looper target = looper != null ? looper : Looper.myLooper();
        Updates updates = new Updates(callback, request, new Handler(target));
        try {
            // Only the GPS provider is used, with fastestInterval as the minimum time and the
            // request's priority and interval ignored, where Google Play services picks its
            // sources by the request's priority.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.fastestInterval, 0, updates, target);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        active.put(callback, updates);
        if (request.expirationDuration < Long.MAX_VALUE) {
            updates.handler.postDelayed(updates, request.expirationDuration);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Updates updates = active.remove(callback);
        if (updates != null) {
            updates.stop();
        }
        return Tasks.forResult(null);
    }

    /** The GPS provider's last fix, null when it has none. */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /** Feeds one callback; as a Runnable it ends the updates when the request expires. */
    private class Updates implements LocationListener, Runnable {
        final LocationCallback callback;
        final Handler handler;
        private int left;

        Updates(LocationCallback callback, LocationRequest request, Handler handler) {
            this.callback = callback;
            this.handler = handler;
            this.left = request.numUpdates;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (--left <= 0) {
                removeLocationUpdates(callback);
            }
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        }

        @Override
        public void run() {
            removeLocationUpdates(callback);
        }

        void stop() {
            manager.removeUpdates(this);
            handler.removeCallbacks(this);
        }
    }
}
