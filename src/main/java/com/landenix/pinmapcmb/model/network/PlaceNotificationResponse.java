/*
 * Response shape pairing a success flag with a list of Alert objects.
 */
package com.landenix.pinmapcmb.model.network;

import com.landenix.pinmapcmb.model.Alert;

import java.util.ArrayList;

public class PlaceNotificationResponse {

    private boolean success;
    private ArrayList<Alert> alerts;


}
