/*
 * Loads typefaces from app assets by path and keeps each one in a static table, so later calls
 * with the same path reuse it.
 */
package com.landenix.pinmapcmb.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {
    public static final String font_path_english_regular = "fonts/liberation_regular.ttf";
    public static final String font_path_english_bold = "fonts/liberation_bold.ttf";
    public static final String font_path_sinhala_regular = "fonts/kaputa.ttf";

    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                // A failed load returns null and caches nothing, so the next call tries the asset
                // again.
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }
}
