/*
 * Gson fills alerts from the answer; the list is null when the key is absent.
 */
package com.landenix.pinmapcmb.model.network;

import com.landenix.pinmapcmb.model.Alert;

import java.util.ArrayList;

public class AlertDataResponse {
    private ArrayList<Alert> alerts;

    public ArrayList<Alert> getAlerts() {
        return alerts;
    }
}
