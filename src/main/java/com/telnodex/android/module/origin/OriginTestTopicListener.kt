package com.telnodex.android.module.origin

import c.a.a.a.a.a_2

import com.google.android.gms.tasks.c_2
import com.google.android.gms.tasks.g_2

/**
 * Same handling as the "all" topic callback in OriginView, but for the test topic.
 */
private object OriginTestTopicListener : c_2<Void> {
    override fun onComplete(task: g_2<Void>) {
        if (!task.e()) {
            val e = task.a()
            e?.run {
                a_2.a(e)
            }
            return
        }
        a_2.a("FCM TOPIC TEST REGISTERED")
    }

}
