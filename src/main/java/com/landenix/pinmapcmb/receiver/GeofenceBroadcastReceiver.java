/*
 * Forwards each received intent unchanged to GeofenceTransitionsJobIntentService, so geofence
 * handling runs outside the short-lived onReceive.
 */
package com.landenix.pinmapcmb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofenceTransitionsJobIntentService.enqueueWork(context, intent);
    }
}
