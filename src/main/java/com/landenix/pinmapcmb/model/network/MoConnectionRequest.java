/*
 * Request body holding two user numbers, sent by PinMapAPI.sendConnectionRequest to
 * PendingConnections; unlike ConnectionResultRequest it carries no status flag.
 */
package com.landenix.pinmapcmb.model.network;

public class MoConnectionRequest {

    private String userOneNumber;
    private String userTwoNumber;

    /**
     * Leaves both numbers null until the setters fill them.
     */
    public MoConnectionRequest() {
    }

    public MoConnectionRequest(String userOneNumber, String userTwoNumber) {
        this.userOneNumber = userOneNumber;
        this.userTwoNumber = userTwoNumber;
    }

    public String getUserOneNumber() {
        return userOneNumber;
    }

    public void setUserOneNumber(String userOneNumber) {
        this.userOneNumber = userOneNumber;
    }

    public String getUserTwoNumber() {
        return userTwoNumber;
    }

    public void setUserTwoNumber(String userTwoNumber) {
        this.userTwoNumber = userTwoNumber;
    }

}
