// Stand-in for SuperToasts' PaletteUtils (com.github.johnpersano:supertoasts), not served by any registry.
package com.github.johnpersano.supertoasts.library.utils;

import android.graphics.Color;

public class PaletteUtils {

    /**
     * Opaque colour of a hex code given without '#', e.g. "FF9800".
     */
    public static int getSolidColor(String hex) {
        return Color.parseColor("#" + hex);
    }
}
