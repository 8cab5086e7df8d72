/*
 * Turns an incoming push payload into either a status-bar notification or an analytics call.
 * onMessageReceived stores the calling service in a soft reference first, and sendNotification
 * reads it back to reach system services, so it must run after that assignment. If the reference
 * has been cleared by then, nothing is shown. A payload with a body becomes a notification that
 * opens the launcher screen with every data entry copied in as an intent extra. A payload without
 * a body is only checked for the trial analytics action.
 */
package alot.pro.alotpro.notification

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.LauncherActivity

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import java.lang.ref.SoftReference

/**
 * Serve for Firebase push
 */
class PushMessageHandler {

    /**
     * Set on every onMessageReceived call; reading it before the first call throws because it is
     * lateinit.
     */
    lateinit var serviceContextRef: SoftReference<Service>

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message FCM message body received.
     */
    private fun sendNotification(message: PushPayload) {
        serviceContextRef.get()?.let { service ->
            val notificationManager =
                service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val resultIntent = Intent(service, LauncherActivity::class.java)
            if (message.data.isNotEmpty()) {
                message.data.entries.forEach {
                    resultIntent.putExtra(it.key, it.value)
                }
            }

            // Makes sure the channel named by the builder's "alotpro" id exists before notifying
            // on API 26 and up.
            NotificationUtils.createNotificationChannel(notificationManager)

            val resultPendingIntent = PendingIntent.getActivity(
                service, 1097,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notificationBuilder = NotificationCompat.Builder(service, "alotpro")
                .setAutoCancel(true)
                .setContentTitle("Alot Pro")
                .setContentText(message.body)
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(BitmapFactory.decodeResource(service.resources, R.mipmap.ic_launcher))
                .setStyle(NotificationCompat.BigTextStyle().bigText(message.body))
                .setContentIntent(resultPendingIntent)

            if (Prefs.isSound) {
                notificationBuilder
                    .setVibrate(longArrayOf(100, 150, 50, 100))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            }

            // The fixed id 1097 paired with the message tag, or the default tag, means a new push
            // with the same tag replaces the one already shown.
            notificationManager.notify(message.tag ?: "alotpromo", 1097, notificationBuilder.build())
        }
    }

    /**
     * Trigger or not the notification by data.
     */
    fun onMessageReceived(serviceContext: Service, message: PushPayload) {
        serviceContextRef = SoftReference(serviceContext)
        if (message.body != null) {
            sendNotification(message)
        } else {
            if (message.data["action"] == "SEND_TRIAL_PURCHASED_ANALYTICS") {
                Analytics.sendStartUsingAfterTrialAnalytics()
            }
        }
    }

    fun saveMessagingToken(token: String) {
        Prefs.messagingServiceToken = token
    }

    companion object
}
