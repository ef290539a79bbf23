/*
 * Plain stand-in for Crashlytics' com.crashlytics.android.core.CrashlyticsCore (the Fabric SDK is
 * served by no registry here, and its service is gone): a kit that records nothing.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit<Void> {

    private CrashlyticsCore() {
    }

    public static class Builder {

        public Builder disabled(boolean isDisabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
