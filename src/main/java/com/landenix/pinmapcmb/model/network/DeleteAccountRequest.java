/*
 * Single-field request body carrying a number, sent by PinMapAPI.deleteUserAccount as the body of
 * a DELETE to Subscription.
 */
package com.landenix.pinmapcmb.model.network;

public class DeleteAccountRequest {

    private String number;

    public DeleteAccountRequest(String number) {
        this.number = number;
    }

    public DeleteAccountRequest() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
