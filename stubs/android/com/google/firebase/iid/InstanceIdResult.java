/*
 * Plain stand-in for Firebase Instance ID's com.google.firebase.iid.InstanceIdResult (firebase-iid
 * needs Google Play services, which the host lacks): the install's ID and its messaging token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
