/*
 * Logs whether a messaging topic subscription succeeded, sending the task's exception or a fixed
 * success text to logError.
 */
package com.telnodex.android.module.origin

import app.log.logError

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

private object OriginTestTopicListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (!task.isSuccessful) {
            task.exception?.logError()
            return
        }
        "FCM TOPIC TEST REGISTERED".logError()
    }

}
