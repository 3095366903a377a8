/*
 * Each method reads one key of the push's data map and converts it, and none of them keeps any
 * state between calls.
 */
package com.landenix.pinmapcmb.handler;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.landenix.pinmapcmb.constant.Common;
import com.landenix.pinmapcmb.model.Place;

/**
 * Reads the entries of an incoming push's data map.
 */
public class InboundMessageHandler {

    /**
     * Returned for pushes with no usable type, so that callers can tell them apart from real
     * types.
     */
    public static final int MESSAGE_TYPE_INVALID = -1;

    /**
     * @return the "type" entry as a number, or MESSAGE_TYPE_INVALID when it is absent or not a
     * number.
     */
    public static int getMessageType(RemoteMessage remoteMessage) {
        try {
            // A missing key gives null, and Integer.parseInt(null) also throws
            // NumberFormatException, so both an absent and a non-numeric entry end up in the
            // catch.
            return Integer.parseInt(remoteMessage.getData().get(Common.InboundMessageType.KEY_MESSAGE_TYPE));
        } catch (NumberFormatException e) {
            return MESSAGE_TYPE_INVALID;
        }
    }

    /**
     * @return the number of the user who sent the request, or null.
     */
    public static String getUserOneNumber(RemoteMessage remoteMessage) {
        return remoteMessage.getData().get(Common.InboundMessageType.KEY_USER_ONE_NUMBER);
    }

    /**
     * @return the "place" entry, a JSON Place, or null when absent.
     */
    public static Place getPlace(RemoteMessage remoteMessage) {
        // Gson returns null for a null string, which gives the null case; JSON keys map to Place
        // fields by name.
        return new Gson().fromJson(remoteMessage.getData().get("place"), Place.class);
    }
}
