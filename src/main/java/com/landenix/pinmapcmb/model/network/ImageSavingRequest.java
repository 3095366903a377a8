/*
 * The picture travels inside the JSON body as Base64 text, which is about a third larger than the
 * raw image bytes.
 */
package com.landenix.pinmapcmb.model.network;

/**
 * A profile picture for the given number, as Base64 text.
 */
public class ImageSavingRequest {
    private String number;
    private String image;

    public ImageSavingRequest(String number, String image) {
        this.number = number;
        this.image = image;
    }

    public String getNumber() {
        return number;
    }

    public String getImage() {
        return image;
    }
}
