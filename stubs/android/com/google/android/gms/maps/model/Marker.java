/*
 * Plain stand-in for Google Maps' com.google.android.gms.maps.model.Marker (play-services-maps needs
 * Google Play services, which the host lacks): a marker placed on a GoogleMap.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
