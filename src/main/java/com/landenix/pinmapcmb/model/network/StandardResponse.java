/*
 * Generic answer; NetworkHandler treats a body with success false as a failure.
 */
package com.landenix.pinmapcmb.model.network;

public class StandardResponse {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
