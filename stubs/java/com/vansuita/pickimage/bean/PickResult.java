// Stand-in for PickImage's PickResult (com.vansuita:PickImage), not served by any registry.
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;

/**
 * The picked image, or the error that kept it from being read.
 */
public class PickResult {
    /**
     * Only a bitmap or error; PickImage's PickResult also offers the image's Uri and path.
     */
    private final Bitmap bitmap;
    private final Exception error;

    public PickResult(Bitmap bitmap, Exception error) {
        this.bitmap = bitmap;
        this.error = error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * @return null when the image was read
     */
    public Exception getError() {
        return error;
    }
}
