/*
 * Read-only and filled by Gson. imgUrl can go to ImageHandler, which keeps the dummy icon when it
 * is null.
 */
package com.landenix.pinmapcmb.model.fcm;

/**
 * Push type 1: who asks to connect.
 */
public class ConnectionRequest {
    private String name;
    private String number;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
