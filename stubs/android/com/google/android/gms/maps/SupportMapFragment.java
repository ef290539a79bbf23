/*
 * Plain stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment (play-services-maps
 * needs Google Play services, which the host lacks): a fragment showing a plain surface instead of
 * map tiles. Each fragment has one GoogleMap; getMapAsync hands it to the callback on the main
 * thread once the fragment's view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout surface = new FrameLayout(inflater.getContext());
        surface.setBackgroundColor(0xFFE5E3DF);
        // A tap reaches the map-click listener with the point under it: the camera target at the
        // centre, 256 * 2^zoom dp for 360 degrees (flat, no Mercator stretch).
        surface.setOnTouchListener((v, e) -> {
            if (e.getAction() != android.view.MotionEvent.ACTION_UP) return true;
            com.google.android.gms.maps.model.CameraPosition c = map.getCameraPosition();
            double perPixel = 360 / (256 * Math.pow(2, c.zoom) * v.getResources().getDisplayMetrics().density);
            map.tap(new com.google.android.gms.maps.model.LatLng(c.target.latitude - (e.getY() - v.getHeight() / 2f) * perPixel,
                    c.target.longitude + (e.getX() - v.getWidth() / 2f) * perPixel));
            return true;
        });
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverPendingCallbacks();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (getView() != null) {
            deliverPendingCallbacks();
        }
    }

    private void deliverPendingCallbacks() {
        for (final OnMapReadyCallback callback : pendingCallbacks) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(map);
                }
            });
        }
        pendingCallbacks.clear();
    }
}
