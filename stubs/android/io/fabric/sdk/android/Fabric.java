/*
 * Plain stand-in for Fabric's io.fabric.sdk.android.Fabric (the Fabric SDK is served by no
 * registry here, and its service is gone): with(...) accepts the kits and starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
