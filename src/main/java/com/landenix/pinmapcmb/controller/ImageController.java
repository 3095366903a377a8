/*
 * Sends an image-saving request through the inherited pinMapAPI client as an asynchronous call,
 * whose result reaches the given callback.
 */
package com.landenix.pinmapcmb.controller;

import com.landenix.pinmapcmb.model.network.ImageSavingRequest;
import com.landenix.pinmapcmb.model.network.ImageSavingResponse;

import retrofit2.Callback;

public class ImageController extends AbstractController {
    public void insertImage(ImageSavingRequest imageSavingRequest, Callback<ImageSavingResponse> callback) {
        pinMapAPI.insertImage(imageSavingRequest).enqueue(callback);
    }

}
