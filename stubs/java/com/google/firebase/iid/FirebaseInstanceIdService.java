// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A Service whose start means the token was (re)made: it calls onTokenRefresh, then stops.
 */
public class FirebaseInstanceIdService extends Service {

    /** Hook for the app: read the token again from FirebaseInstanceId. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any start intent runs the hook; Firebase runs it only when the token was refreshed.
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
