// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment: a map shown as plain text.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A support Fragment holding one GoogleMap; its view is a TextView listing the camera target and
 * the markers.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // Centred, clear of the buttons that screens put in the map's corners.
        view.setGravity(Gravity.CENTER);
        map.setView(view);
        return view;
    }

    /** Hands the map to the callback from a later main-looper message. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // The map is handed over even before onCreateView has run, where the Maps SDK waits for
        // the fragment's map view.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
