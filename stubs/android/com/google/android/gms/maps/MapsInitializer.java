/*
 * Plain stand-in for Google Maps' com.google.android.gms.maps.MapsInitializer (play-services-maps
 * needs Google Play services, which the host lacks): nothing to prepare, always succeeds.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns 0 (ConnectionResult.SUCCESS). */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
