/*
 * The number with the PIN the user typed; the PIN is kept as text, so leading zeros survive.
 */
package com.landenix.pinmapcmb.model.network;

public class MobileVerificationRequest {
    private String number;
    private String pin;

    public MobileVerificationRequest(String number, String pin) {
        this.number = number;
        this.pin = pin;
    }

    public String getNumber() {
        return number;
    }

    public String getPin() {
        return pin;
    }
}
