/*
 * Replaces both SoLoader.init overloads with no-ops, so code that initialises SoLoader, such as
 * Fresco, can start under Robolectric.
 */
package com.landenix.pinmapcmb;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric leaves nativeLibraryDir unset, so SoLoader.init throws and Fresco can't start:
 * on the JVM there are no native libraries to load anyway.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    /**
     * Both overloads are shadowed because a caller may use either one; each returns at once and
     * never reads the context.
     */
    @Implementation
    public static void init(Context context, int flags) {
    }

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {
    }
}
