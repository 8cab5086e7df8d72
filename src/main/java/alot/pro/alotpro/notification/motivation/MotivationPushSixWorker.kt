/*
 * Posts one fixed notification that opens LauncherActivity with the "OPEN_PROFILE_FRAGMENT" action
 * and reads no input data. startWork hands launchNotification a Completer from
 * CallbackToFutureAdapter, and the returned future completes only when the IO coroutine calls
 * completer.set after posting. The coroutine ensures the channel exists, wraps the Intent in a
 * PendingIntent, then builds the notification with the sixth-motivation strings and optional sound
 * and vibration.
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
import android.os.Build
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.app.NotificationCompat
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notification.ChannelHelper

class MotivationPushSixWorker(
    context: Context,
    workerParams: WorkerParameters
) : ListenableWorker(context, workerParams) {

    /**
     * Returns immediately; the result arrives later through the Completer passed to
     * launchNotification.
     */
    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture {
            launchNotification(this@MotivationPushSixWorker, it)
        }
    }

    override fun onStopped() {}

    companion object {
        private fun launchNotification(
            worker: MotivationPushSixWorker,
            completer: CallbackToFutureAdapter.Completer<Result>
        ) = CoroutineScope(Dispatchers.IO).launch {
            // Doubles as notification id and PendingIntent request code. It differs from the 1293
            // that MotivationPushThreeWorker uses for the same action, so their PendingIntents and
            // notifications stay separate and both can show at once.
            val sixImportantNotificationId = 1296
            val notificationManager =
                worker.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            ChannelHelper.createChannel(notificationManager)

            val intent = Intent(worker.applicationContext, LauncherActivity::class.java)
            intent.putExtra("action", "OPEN_PROFILE_FRAGMENT")

            // From API 23 FLAG_IMMUTABLE is added; FLAG_UPDATE_CURRENT makes an existing
            // PendingIntent with this request code and intent take the new extras.
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(
                    worker.applicationContext,
                    sixImportantNotificationId,
                    intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
            } else {
                PendingIntent.getActivity(
                    worker.applicationContext,
                    sixImportantNotificationId,
                    intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
            }

            // Goes to channel "alotpro" on Android 8 and later, and auto-cancel removes it once
            // the user taps it.
            val notificationBuilder =
                NotificationCompat.Builder(
                    worker.applicationContext,
                    "alotpro"
                )
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notify)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            worker.applicationContext.resources,
                            R.mipmap.ic_launcher
                        )
                    )
                    .setContentTitle(worker.applicationContext.getString(R.string.push_sixth_motivation_title))
                    .setContentText(worker.applicationContext.getString(R.string.push_sixth_motivation_subtitle))

            // The pattern is 100 ms wait, 150 on, 50 off, 100 on; from Android 8 the channel's
            // settings override these values.
            if (Prefs.isSound()) {
                notificationBuilder
                    .setVibrate(longArrayOf(100, 150, 50, 100))
                    .setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    )
            }

            // Another run with the same id replaces the shown notification instead of adding a
            // second.
            notificationManager.notify(
                sixImportantNotificationId,
                notificationBuilder.build()
            )
            // Set only after notify returns, so success means the notification was handed to the
            // system.
            completer.set(Result.success())
        }
    }
}
