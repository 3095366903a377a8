// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap: camera and markers kept in memory and shown as text.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera and the markers and writes them into the fragment's TextView. Camera moves
 * land at once; after a move that changes the camera, the move-started and idle listeners are
 * called from one later main-looper message (moves made before it runs share it).
 */
public class GoogleMap {
    /** The move-started reason for moves made by the app. */
    public static final int REASON_DEVELOPER_ANIMATION = 3;
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private final List<Marker> markers = new ArrayList<>();
    private TextView view;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraIdleListener onCameraIdleListener;
    private boolean eventsPosted;

    GoogleMap() {
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    void setView(TextView view) {
        this.view = view;
        show();
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        move(update);
    }

    /** Same as moveCamera: the camera does not travel in between. */
    public void animateCamera(CameraUpdate update) {
        move(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    /** Removes all markers. */
    public void clear() {
        markers.clear();
        show();
    }

    /**
     * No main-thread check is made, where the Maps SDK throws IllegalStateException when its map
     * is used off the main thread.
     */
    private void move(CameraUpdate update) {
        CameraPosition next;
        if (update.position != null) {
            next = update.position;
        } else if (update.bounds != null) {
            next = new CameraPosition(update.bounds.getCenter(), fitZoom(update.bounds, update.padding), camera.tilt, camera.bearing);
        } else {
            next = new CameraPosition(update.target, update.zoom != null ? update.zoom : camera.zoom, camera.tilt, camera.bearing);
        }
        if (next.equals(camera)) {
            return;
        }
        camera = next;
        show();
        if (!eventsPosted) {
            eventsPosted = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                eventsPosted = false;
                if (onCameraMoveStartedListener != null) {
                    onCameraMoveStartedListener.onCameraMoveStarted(REASON_DEVELOPER_ANIMATION);
                }
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            });
        }
    }

    /**
     * Highest zoom at which the box fits the view less the padding, on a Mercator world that is
     * 256 dp wide at zoom 0. The screen size stands in while the view has none.
     */
    private float fitZoom(LatLngBounds bounds, int padding) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // A view not laid out yet falls back on the screen size, where the Maps SDK throws
        // IllegalStateException for newLatLngBounds before layout.
        boolean laidOut = view != null && view.getWidth() > 0;
        double width = Math.max((laidOut ? view.getWidth() : metrics.widthPixels) - 2 * padding, 1) / metrics.density;
        double height = Math.max((laidOut ? view.getHeight() : metrics.heightPixels) - 2 * padding, 1) / metrics.density;
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latFraction = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = Math.min(log2(width / 256 / lngFraction), log2(height / 256 / latFraction));
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    /** Writes the camera target and zoom, then one line per marker. */
    private void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Camera: ").append(camera.target.latitude).append(", ")
                .append(camera.target.longitude).append(" zoom ").append(camera.zoom);
        for (Marker marker : markers) {
            text.append("\nMarker: ").append(marker.getTitle()).append(" at ")
                    .append(marker.getPosition().latitude).append(", ").append(marker.getPosition().longitude);
        }
        view.setText(text);
    }
}
