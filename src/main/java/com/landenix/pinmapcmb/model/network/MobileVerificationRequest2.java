/*
 * Carries the number only, with no PIN, and does not change after construction.
 */
package com.landenix.pinmapcmb.model.network;

/**
 * Asks the server to send a PIN to the number.
 */
public class MobileVerificationRequest2 {
    private String number;

    public MobileVerificationRequest2(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
