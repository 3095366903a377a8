package com.landenix.pinmapcmb.utilities;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

/**
 * This class is for sending activities with object.
 * Implemented with android.content.Intent and Google Gson library.
 */

public class ActivityChain {
    /** Static Constants */
    public static final String INTENT_EXTRA = "extra";
    /** Static Variables */
    public static Object object;

    /**
     * Start next activity with given object.
     * @param context Pass current context.
     * @param activityClass Class of the next activity.
     * @param o Object that want to pass between activities.
     */
    public static void startNextActivity(Context context, Class activityClass, Object o) {
        Intent intent = new Intent(context, activityClass);
        if (o != null) {
            intent.putExtra(INTENT_EXTRA, new Gson().toJson(o));
            // The last non-null object is also kept statically. A null o adds no extra and leaves
            // the previous object in place.
            object = o;
        }
        context.startActivity(intent);
    }

    /**
     * Start next activity with given object and flags.
     * @param context Pass current context.
     * @param activityClass Class of the next activity.
     * @param flags Intent flags
     * @param o Object that want to pass between activities.
     */
    public static void startNextActivity(Context context, Class activityClass, int flags, Object o) {
        Intent intent = new Intent(context, activityClass);
        // setFlags replaces any flags the intent already had.
        intent.setFlags(flags);
        if (o != null) {
            intent.putExtra(INTENT_EXTRA, new Gson().toJson(o));
            object = o;
        }
        context.startActivity(intent);
    }

    /**
     * Get passed object from Intent.
     * @param intent the intent that passed from previous activity.
     * @param type class of the object that passed.
     * @param <T> Type of the object that passed.
     * @return Object that passed.
     */
    public static <T> T getIntentExtra(Intent intent, Class<T> type) {
        // Returns a new object rebuilt from JSON, or null when the extra is absent.
        return new Gson().fromJson(intent.getStringExtra(INTENT_EXTRA), type);
    }

    /**
     * Get the last passed object.
     * @return Object that passed.
     */
    public static Object getIntentExtra() {
        // Returns the very instance last passed to startNextActivity, not a copy; it is gone after
        // a process restart.
        return object;
    }
}
