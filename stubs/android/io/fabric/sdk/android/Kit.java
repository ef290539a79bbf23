/*
 * Plain stand-in for Fabric's io.fabric.sdk.android.Kit (the Fabric SDK is served by no registry
 * here, and its service is gone): a component handed to Fabric.with. Records nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
