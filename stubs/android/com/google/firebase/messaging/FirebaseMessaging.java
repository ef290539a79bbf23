/*
 * Plain stand-in for Firebase Messaging's com.google.firebase.messaging.FirebaseMessaging
 * (firebase-messaging needs Google Play services, which the host lacks): there is no messaging
 * server, so a topic subscription succeeds at once, as a completed Task (the real
 * play-services-tasks).
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
