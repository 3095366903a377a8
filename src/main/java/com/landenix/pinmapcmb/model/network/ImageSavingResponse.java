/*
 * Read-only; imgUrl can be handed to ImageHandler when success is true.
 */
package com.landenix.pinmapcmb.model.network;

public class ImageSavingResponse {
    private boolean success;
    private String imgUrl;

    public boolean isSuccess() {
        return success;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
