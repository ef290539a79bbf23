/*
 * Turns Firebase data messages into system notifications. onMessageReceived converts the data map
 * to a JSON string. Senders whose name starts with "/topics/all" are parsed as GlobalNotice. Any
 * other message is parsed once as FCMNotice to read its type, then parsed again into the class for
 * that type, and gets a VIEW intent to a path under appLink plus localized title and format
 * strings. Every path ends in makeCompactNotification, which wraps the intent, builds a
 * high-priority notification, creates the channel on Android O and later, and posts the
 * notification under a random id. onNewToken only forwards the new token on the bus.
 */
package com.telnodex.android.common.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.telnodex.android.R
import com.telnodex.android.common.bus.NewFCM
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.sayBus
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.module.origin.OriginView
import org.json.JSONObject

class FCMService : FirebaseMessagingService() {

    /**
     * This is computed once when the service instance is created, from settingsHelper.api followed
     * by "application". Each message type then appends a path such as /reserve.
     */
    private val appLink = "${settingsHelper.api}application"
    /**
     * All notifications share this channel id, so every message type shares the same channel
     * settings.
     */
    private val channelId = "10001"

    private fun makeCompactNotification(notifyIntent: Intent, title: String, text: String, soundPlay: Boolean = true) {
        // Assigning flags discards any flags the intent already had, and NEW_TASK is then added
        // because the activity is started from outside an activity.
        notifyIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification whose intent matches
        // an earlier one reuses that PendingIntent with updated extras.
        val notifyPendingIntent = PendingIntent.getActivity(applicationContext,
            0 /* Request code */, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val largeIcon = BitmapFactory.decodeResource(resources, R.mipmap.ico_icon)

        val builder = NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(R.mipmap.ico_icon)
                .setLargeIcon(largeIcon)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(notifyPendingIntent)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))

        // soundPlay defaults to true, so only global notices whose payload has sound false arrive
        // here silent.
        if (!soundPlay) {
            builder.setSound(null)
        } else {
            val uri = Uri.parse("android.resource://$packageName/${R.raw.low_ring}")
            builder.setSound(uri)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH

            // The channel takes the current notification's title as its name and the text as its
            // description.
            val channel = NotificationChannel(channelId, title, importance).apply {
                description = text
                setShowBadge(true)
                enableLights(true)
                lightColor = Color.RED
                enableVibration(true)
                vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                // Re-creating an existing channel id updates only its name and description, so
                // importance, lights and vibration stay as they were first created.
                notificationManager.createNotificationChannel(this)
            }

            builder.setChannelId(channelId)
        }

        // A random id from 0 to 1000000 inclusive keeps new notifications from replacing earlier
        // ones, unless two draws happen to match.
        val notifyID = (0..1000000).random()

        notificationManager.notify(notifyID, builder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage == null || remoteMessage.from == null || remoteMessage.data == null)
            return

        val data = remoteMessage.data

        // Serializing the flat data map lets jsonConverter map its keys onto the notice classes.
        // For example, {"type":"new_message","name":"A","message":"hi"} yields a notification
        // titled A with text hi.
        val notice = JSONObject(data).toString()

        val from = remoteMessage.from

        // Topic broadcasts are handled and return before type dispatch, so their type never
        // reaches the cases below.
        if (from != null && from.startsWith("/topics/all")) {
            val message = jsonConverter.fromJson(notice, GlobalNotice::class.java)

            // A type of "text" opens OriginView inside the app, and any other type opens
            // message.link in an external viewer.
            val notifyIntent = if (message.type == "text") {
                Intent(applicationContext, OriginView::class.java)
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse(message.link))
            }

            makeCompactNotification(notifyIntent, message.title, message.text, message.sound)

            return
        }

        // A type that matches no branch falls through silently, and no notification is shown.
        when (jsonConverter.fromJson(notice, FCMNotice::class.java).type) {
            "reserve_canceled_user" -> {
                val message = jsonConverter.fromJson(notice, ReserveNotice::class.java)

                val notifyIntent = Intent(Intent.ACTION_VIEW, Uri.parse("$appLink/reserve"))

                val title = getString(R.string.str_reserve_canceled)

                val format = getString(R.string.str_reserve_canceled_format)

                // The localized format receives resort_title as its single argument.
                val text = String.format(format, message.resort_title)

                makeCompactNotification(notifyIntent, title, text)
            }

            "reserve_canceled_owner" -> {
                // This branch parses the payload as PaymentNotice, and only resort_title is read
                // from the result.
                val message = jsonConverter.fromJson(notice, PaymentNotice::class.java)

                val notifyIntent = Intent(Intent.ACTION_VIEW, Uri.parse("$appLink/booking"))

                val title = getString(R.string.str_booking_canceled)

                val format = getString(R.string.str_booking_canceled_format)

                val text = String.format(format, message.resort_title)

                makeCompactNotification(notifyIntent, title, text)
            }

            "new_message" -> {
                val message = jsonConverter.fromJson(notice, MessageNotice::class.java)

                val notifyIntent = Intent(Intent.ACTION_VIEW, Uri.parse("$appLink/message"))

                // Title and text are taken directly from the payload instead of from string
                // resources.
                val title = message.name

                val text = message.message

                makeCompactNotification(notifyIntent, title, text)
            }

            "invoice_payed_owner" -> {
                val message = jsonConverter.fromJson(notice, PaymentNotice::class.java)

                val notifyIntent = Intent(Intent.ACTION_VIEW, Uri.parse("$appLink/payment_owner"))

                val title = getString(R.string.str_payment_is_done)

                val format = getString(R.string.str_payment_is_done_format)

                val text = String.format(format, message.resort_title)

                makeCompactNotification(notifyIntent, title, text)
            }

            "invoice_payed_user" -> {
                val message = jsonConverter.fromJson(notice, PaymentNotice::class.java)

                val notifyIntent = Intent(Intent.ACTION_VIEW, Uri.parse("$appLink/payment_user"))

                val title = getString(R.string.str_payment_is_done_user)

                val format = getString(R.string.str_payment_is_done_user_format)

                val text = String.format(format, message.resort_title)

                makeCompactNotification(notifyIntent, title, text)
            }

            "new_reserve_owner" -> {
                val message = jsonConverter.fromJson(notice, ReserveNotice::class.java)

                val notifyIntent = Intent(Intent.ACTION_VIEW, Uri.parse("$appLink/booking"))

                val title = getString(R.string.str_new_booking_owner)

                val format = getString(R.string.str_new_booking_owner_format)

                val text = String.format(format, message.resort_title)

                makeCompactNotification(notifyIntent, title, text)
            }

            "reserve_confirmed" -> {
                val message = jsonConverter.fromJson(notice, ReserveNotice::class.java)

                val notifyIntent = Intent(Intent.ACTION_VIEW, Uri.parse("$appLink/reserve"))

                val title = getString(R.string.str_reserve_confirmed)

                val format = getString(R.string.str_reserve_confirmed_format)

                val text = String.format(format, message.resort_title)

                makeCompactNotification(notifyIntent, title, text)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // The token is only posted as a NewFCM event, and nothing in this service stores it.
        NewFCM(token).sayBus()
    }

}
