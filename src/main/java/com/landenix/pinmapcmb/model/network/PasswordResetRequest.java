/*
 * The body does not include the number. Nothing here hashes the password, so the caller must pass
 * the hash.
 */
package com.landenix.pinmapcmb.model.network;

/**
 * The PIN sent to the number and the MD5 of the new password.
 */
public class PasswordResetRequest {
    private String pin;
    private String password;

    public PasswordResetRequest(String pin, String password) {
        this.pin = pin;
        this.password = password;
    }

    public String getPin() {
        return pin;
    }

    public String getPassword() {
        return password;
    }
}
