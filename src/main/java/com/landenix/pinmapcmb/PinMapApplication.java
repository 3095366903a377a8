package com.landenix.pinmapcmb;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.android.libraries.places.api.Places;

/**
 * PinMapApplication Class performs the application wide resource
 * initialization with the lifecycle of the application
 */
public class PinMapApplication extends Application {
    /**
     * Static and mutable. The adapters compare it with "en" to pick fonts, and every
     * AbstractActivity wraps its context with it.
     */
    public static String language = LanguageChanger.english_key; //The default Language key
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so anything reading the static context during the steps below finds it.
        context = getApplicationContext();
        initializeFresco();
        initializePlaceSDK();
        LanguageChanger.refreshLanguage(this);
    }

    /**
     * initializeFresco Init Fresco Library Image Cache Engine
     */
    private void initializeFresco() {
        Fresco.initialize(this);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Clears the image caches on every application start, so images are fetched again after a
        // restart.
        imagePipeline.clearCaches();
        FLog.setMinimumLoggingLevel(FLog.VERBOSE);
    }

    /**
     * initializePlaceSDK Initialize Google Places API Access
     */
    private void initializePlaceSDK() {
        // The guard keeps Places from being initialized more than once in the process.
        if (!Places.isInitialized()) {
            Places.initialize(this.getApplicationContext(), getResources().getString(R.string.google_maps_key));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed after super.attachBaseContext so the base context is already
        // attached when it runs.
        MultiDex.install(this);
    }
}
