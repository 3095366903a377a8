/*
 * Request body naming two user numbers and a boolean outcome. PinMapAPI sends it to both
 * Connections and BlockedConnections, so one shape carries both a connection answer and a block.
 */
package com.landenix.pinmapcmb.model.network;

public class ConnectionResultRequest {

    private String userOneNumber;
    private String userTwoNumber;
    /**
     * Stays false when the no-argument constructor is used and setStatus is never called.
     */
    private boolean status;

    public ConnectionResultRequest() {
    }

    public ConnectionResultRequest(String userOneNumber, String userTwoNumber, boolean status) {
        this.userOneNumber = userOneNumber;
        this.userTwoNumber = userTwoNumber;
        this.status = status;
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

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
