/*
 * Posts one local notification each time WorkManager runs this work, then reports success.
 * startWork wraps a coroutine on the default dispatcher in a future, and the work finishes only
 * when that coroutine sets the completer after posting. Tapping the notification opens
 * LauncherActivity with an extra naming the profile screen. Sound and vibration are added only
 * when the preference allows them. The same number, 1292, is used as the pending intent's request
 * code and the notification id, so a later run replaces the earlier notification instead of adding
 * a second one.
 */
package alot.pro.alotpro.notification.motivation

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.LauncherActivity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.app.NotificationCompat
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.notification.ChannelHelper

class MotivationPushTwoWorker(
    appContext: Context,
    params: WorkerParameters
) : ListenableWorker(appContext, params) {

    companion object {}

    override fun startWork(): ListenableFuture<Result> {
        // The adapter calls this lambda at once; the future stays pending until the completer
        // inside the coroutine is set.
        return CallbackToFutureAdapter.getFuture { completer ->
            launchNotificationJob(this, completer)
        }
    }

    private fun launchNotificationJob(
        worker: MotivationPushTwoWorker,
        completer: CallbackToFutureAdapter.Completer<Result>,
    ): Job {
        return CoroutineScope(Dispatchers.Default).launch {

            val notificationManager =
                worker.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // The channel is created before posting because on Android 8 and later a notification
            // sent to a channel that does not exist is not shown; the builder below uses the
            // channel id "alotpro".
            ChannelHelper.createChannel(notificationManager)

            val notificationIntent = Intent(worker.applicationContext, LauncherActivity::class.java)
            notificationIntent.putExtra("action", "OPEN_PROFILE_FRAGMENT")

            // Both branches make the same call: API 23 and later get FLAG_UPDATE_CURRENT with
            // FLAG_IMMUTABLE, and older versions get FLAG_UPDATE_CURRENT alone, so the extra is
            // refreshed on an existing intent with code 1292.
            val operation =
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) PendingIntent.getActivity(
                    worker.applicationContext,
                    1292,
                    notificationIntent,
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                else
                    PendingIntent.getActivity(worker.applicationContext, 1292, notificationIntent, if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val builder = NotificationCompat.Builder(
                worker.applicationContext,
                "alotpro"
            )
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentIntent(operation)
                .setContentTitle(worker.applicationContext.getString(R.string.push_second_motivation_title))
                .setContentText(worker.applicationContext.getString(R.string.push_second_motivation_subtitle))
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        worker.applicationContext.resources,
                        R.mipmap.ic_launcher
                    )
                )

            if (Prefs.isSound()) {
                // The pattern alternates off and on times in milliseconds: wait 100, vibrate 150,
                // pause 50, vibrate 100.
                builder.setVibrate(longArrayOf(100, 150, 50, 100))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            }

            notificationManager.notify(
                1292,
                builder.build()
            )

            // Success is reported once notify returns; nothing in this method reports failure or
            // asks for a retry.
            completer.set(Result.success())
        }
    }

    override fun onStopped() {}
}
