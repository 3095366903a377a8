// Stand-in for the Google Places SDK's com.google.android.libraries.places.api.Places: only records that it was initialised.
package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Places SDK set-up; nothing of the SDK is used beyond it.
 */
public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        // Ignores both arguments; the Places SDK sets up its client with them.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
