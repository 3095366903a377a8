/*
 * Uses Fresco in two ways. Views get an asynchronous load through a drawee controller. Marker
 * bitmaps are drawn synchronously, so they only look in Fresco's in-memory bitmap cache and never
 * start a fetch. A picture that setImageToView has shown earlier can therefore appear in a marker
 * later made for the same URL.
 */
package com.landenix.pinmapcmb.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.landenix.pinmapcmb.R;

/**
 * Shows user pictures in views and draws them into map marker bitmaps.
 */
public class ImageHandler {

    /**
     * Loads the picture at imgUrl through Fresco, or shows icon_dummy_user when there is none.
     */
    public static void setImageToView(SimpleDraweeView view, String imgUrl) {
        // The dummy icon is set first, so a null URL leaves it in place.
        view.setImageResource(R.drawable.icon_dummy_user);
        if (imgUrl != null) {
            // setOldController lets Fresco reuse the view's existing controller instead of
            // allocating a new one.
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(view.getController())
                    .setUri(Uri.parse(imgUrl))
                    .build());
        }
    }

    /**
     * Draws layout_marker into a bitmap. The user's picture is used when Fresco already holds it
     * in memory (it was shown before); otherwise the marker shows icon_dummy_user.
     */
    public static Bitmap getMarkerBitmapFromView(String imgUrl, Context context) {
        // Inflated with no parent, so the sizes in the layout file decide the measure below.
        View marker = LayoutInflater.from(context).inflate(R.layout.layout_marker, null);
        Bitmap picture = getCachedBitmap(imgUrl);
        if (picture != null) {
            ((ImageView) marker.findViewById(R.id.marker_image)).setImageBitmap(picture);
        }
        // Measure and layout must run before draw; without them the measured width and height stay
        // 0, and createBitmap throws on a zero size.
        marker.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        marker.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap getCachedBitmap(String imgUrl) {
        if (imgUrl == null) {
            return null;
        }
        // This lookup only checks memory and finishes at once, so getResult() right after it is
        // either the cached image or null; no network request is made.
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline()
                .fetchImageFromBitmapCache(ImageRequest.fromUri(imgUrl), null);
        CloseableReference<CloseableImage> image = source.getResult();
        try {
            // Only static bitmaps are used; any other kind of image, or a cache miss, leaves the
            // marker with the dummy icon.
            if (image != null && image.get() instanceof CloseableBitmap) {
                // A copy, as the cached bitmap is released when the reference closes.
                return ((CloseableBitmap) image.get()).getUnderlyingBitmap().copy(Bitmap.Config.ARGB_8888, false);
            }
            return null;
        } finally {
            // Both the reference and the data source are closed on every path; otherwise the
            // cached bitmap would stay pinned in memory.
            CloseableReference.closeSafely(image);
            source.close();
        }
    }
}
