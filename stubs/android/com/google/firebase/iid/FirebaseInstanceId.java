/*
 * Plain stand-in for Firebase Instance ID's com.google.firebase.iid.FirebaseInstanceId (firebase-iid
 * needs Google Play services, which the host lacks): a random ID and token made once per install
 * and kept in the app's SharedPreferences (in memory when no application is running), answered
 * with a completed Task (the real play-services-tasks).
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFS = "firebase_instance_id";
    private static FirebaseInstanceId instance;

    private String id;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            id = prefs.getString("id", null);
            token = prefs.getString("token", null);
        }
        if (id == null || token == null) {
            id = randomText(16);
            token = id + ":APA91b" + randomText(105);
            if (prefs != null) {
                prefs.edit().putString("id", id).putString("token", token).apply();
            }
        }
        final String resultId = id;
        final String resultToken = token;
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return resultId;
            }

            @Override
            public String getToken() {
                return resultToken;
            }
        });
    }

    private static String randomText(int bytes) {
        byte[] random = new byte[bytes];
        new SecureRandom().nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** The running application's preferences; the real library reaches it through FirebaseApp. */
    private static SharedPreferences preferences() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application != null ? application.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
