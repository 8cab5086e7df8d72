/*
 * Turns an incoming push message into either a posted notification or an analytics call.
 * handleMessage stores the calling service and then picks one path. showNotification reads that
 * stored service, builds an intent to the launcher activity that carries the data map as extras,
 * makes sure the channel exists, and posts the notification. onNewToken only saves the messaging
 * token to preferences.
 */
package app.notification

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
import android.os.Build
import androidx.core.app.NotificationCompat
import java.lang.ref.SoftReference

class PushNotifier {

    /**
     * handleMessage must set this before showNotification reads it, because reading a lateinit
     * property before assignment throws.
     */
    lateinit var serviceContextRef: SoftReference<Service>

    fun handleMessage(serviceContext: Service, message: PushMessage) {
        serviceContextRef = SoftReference(serviceContext)

        // A message with a body always shows a notification, even if its data also carries the
        // analytics action.
        if (message.body != null) {
            showNotification(message)
        } else if (message.data["action"] == "SEND_TRIAL_PURCHASED_ANALYTICS") {
            Analytics.sendStartUsingAfterTrialAnalytics()
        }
    }

    private fun showNotification(pushMessage: PushMessage) {
        // If the service has already been collected, the method returns and nothing is shown.
        val context = serviceContextRef.get() ?: return

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Create an explicit intent for an Activity in your app
        val intent = Intent(context, LauncherActivity::class.java).apply {
            if (pushMessage.data.isNotEmpty()) {
                pushMessage.data.entries.forEach { entry ->
                    putExtra(entry.key, entry.value)
                }
            }
        }

        // Runs before the builder below uses the "alotpro" channel id, so the channel exists on
        // API 26 and up.
        ChannelHelper.createChannel(notificationManager)

        // Every call uses request code 1097 with FLAG_UPDATE_CURRENT, so the newest push's extras
        // replace those in the earlier pending intent.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 1097, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(context, "alotpro")
                .setAutoCancel(true)
                .setContentTitle("Alot Pro")
                .setContentText(pushMessage.body)
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.body))
                .setContentIntent(pendingIntent)

        // Vibration and the default notification sound are added only when the sound preference is
        // on.
        if (Prefs.isSound()) {
            builder
                    .setVibrate(longArrayOf(100, 150, 50, 100))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }

        // A fixed id of 1097 plus the tag means a later push with the same tag, or with no tag and
        // so the "alotpromo" fallback, replaces the earlier notification.
        notificationManager.notify(
                pushMessage.messageTag ?: "alotpromo",
                1097,
                builder.build())
    }

    fun onNewToken(token: String) {
        Prefs.messagingServiceToken = token
    }

    companion object
}
