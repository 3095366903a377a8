/*
 * Shows a long toast with fixed text whenever a broadcast reaches this receiver, and does nothing
 * else.
 */
package com.landenix.pinmapcmb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(context, "Pinmap boot receiver", Toast.LENGTH_LONG).show();
    }
}
