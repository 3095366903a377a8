/*
 * Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and only returns the
 * last sticky battery intent, so nothing has to be unregistered afterwards.
 */
package com.landenix.pinmapcmb.handler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery level from the sticky battery broadcast.
 */
public class BatteryStatusHandler {

    /**
     * @return the charge as a fraction from 0 to 1, or 0 when the level is unknown.
     */
    public static double getBatteryPercentage(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 45 with scale 100 gives 0.45. A missing extra (-1) or a zero scale
        // gives 0 rather than a negative value or a division by zero.
        return level < 0 || scale <= 0 ? 0 : level / (double) scale;
    }
}
