/*
 * Posts one notification that, when tapped, opens LauncherActivity with the "action" extra
 * "OPEN_SUPPORT_CONVERSATION" and texts from the push_fourth_notification strings. WorkManager
 * calls startWork, which returns a future at once. A coroutine on the default dispatcher creates
 * the channel, builds and posts the notification, then resolves the future with success. The value
 * 1294 is used for both the request code and the notification id, distinct from the 1295 of
 * MotivationPushFiveWorker.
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

class MotivationPushFourWorker(
    appContext: Context,
    params: WorkerParameters) : ListenableWorker(appContext, params) {

    companion object {}

    override fun startWork(): ListenableFuture<Result> {
        // Completion happens only at completer.set, after the notification has been posted.
        return CallbackToFutureAdapter.getFuture { completer ->
            CoroutineScope(Dispatchers.Default).launch {
                val notificationManager =
                        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                                as NotificationManager

                ChannelHelper.createChannel(notificationManager)

                val resultIntent = Intent(applicationContext, LauncherActivity::class.java)
                resultIntent.putExtra("action", "OPEN_SUPPORT_CONVERSATION")
                // FLAG_IMMUTABLE needs API 23, so earlier versions use FLAG_UPDATE_CURRENT by
                // itself. Because extras don't count when matching PendingIntents, request code
                // 1294 prevents FLAG_UPDATE_CURRENT from rewriting another worker's action extra
                // for LauncherActivity.
                val resultPendingIntent: PendingIntent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getActivity(
                            applicationContext,
                            1294,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getActivity(
                            applicationContext, 1294,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT)
                }

                // Channel "alotpro" is referenced only after ChannelHelper.createChannel;
                // setAutoCancel removes the notification once tapped.
                val notificationBuilder = NotificationCompat.Builder(applicationContext, "alotpro")
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(applicationContext.getString(R.string.push_fourth_notification_title))
                        .setContentText(applicationContext.getString(R.string.push_fourth_notification_subtitle))
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        applicationContext.resources,
                                        R.mipmap.ic_launcher))

                // Applied only when Prefs.isSound() is true. Durations are in milliseconds: wait
                // 100, buzz 150, pause 50, buzz 100. On Android 8.0 and later the channel's
                // settings override these.
                if (Prefs.isSound()) {
                    notificationBuilder
                            .setVibrate(longArrayOf(100, 150,50, 100))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                }

                val notification = notificationBuilder.build()
                // Reusing id 1294 replaces any copy already shown from an earlier run.
                notificationManager.notify(1294, notification)
                completer.set(Result.success())
            }
        }
    }

    /**
     * No body, so the coroutine keeps running when the work is stopped.
     */
    override fun onStopped() {

    }
}
