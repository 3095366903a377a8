/*
 * Resolves a resource by its name, so a server code such as TokenResponse's errorCode only works
 * when a string with exactly that name exists.
 */
package com.landenix.pinmapcmb.handler;

import android.content.Context;

import com.landenix.pinmapcmb.R;

/**
 * Maps the server's error codes to string resources of the same name.
 */
public class ErrorHandler {

    /**
     * @return the id of the string resource named by errorCode, or R.string.error_network when
     * there is no such string.
     */
    public static int getErrorAsResource(Context context, String errorCode) {
        int id = 0;
        if (errorCode != null) {
            // getIdentifier returns 0 when no string has that name, which then falls through to
            // the network error.
            id = context.getResources().getIdentifier(errorCode, "string", context.getPackageName());
        }
        return id != 0 ? id : R.string.error_network;
    }
}
