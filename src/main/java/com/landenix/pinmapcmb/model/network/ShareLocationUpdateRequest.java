/*
 * Request body for PinMapAPI.updateShareLocationStatus that carries only the flag; the target user
 * number travels in the URL path, not here.
 */
package com.landenix.pinmapcmb.model.network;

public class ShareLocationUpdateRequest {

    private boolean shareLocation;

    public ShareLocationUpdateRequest() {
    }

    public ShareLocationUpdateRequest(boolean shareLocation) {
        this.shareLocation = shareLocation;
    }

    public boolean isShareLocation() {
        return shareLocation;
    }

    public void setShareLocation(boolean shareLocation) {
        this.shareLocation = shareLocation;
    }

}
