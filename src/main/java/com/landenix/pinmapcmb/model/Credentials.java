/*
 * Set only in the constructor; nothing here hashes the password, so the caller must pass the hash.
 */
package com.landenix.pinmapcmb.model;

/**
 * The number and the MD5 of the password, sent to get an access token.
 */
public class Credentials {
    private String mobile;
    private String password;

    public Credentials(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }
}
