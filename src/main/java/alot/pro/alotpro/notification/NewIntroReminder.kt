/*
 * Posts one notification that opens LauncherActivity with the "action" extra
 * "OPEN_NEWINTRO_FROM_PUSH" when it is tapped. WorkManager calls startWork, which returns a future
 * at once. A coroutine on the default dispatcher builds and posts the notification, then completes
 * that future with success. The request code and the notification id are both 5453.
 */
package alot.pro.alotpro.notification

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

class NewIntroReminder(appContext: Context, params: WorkerParameters):
    ListenableWorker(appContext, params) {
    companion object {}

    override fun startWork(): ListenableFuture<Result> {
        // The work counts as done only when completer.set runs, which happens after notify.
        return CallbackToFutureAdapter.getFuture { completer ->
            CoroutineScope(Dispatchers.Default).launch {
                val notificationManager =
                        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                                as NotificationManager

                ChannelHelper.createChannel(notificationManager)

                val resultIntent = Intent(applicationContext, LauncherActivity::class.java)
                resultIntent.putExtra("action", "OPEN_NEWINTRO_FROM_PUSH")
                // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
                // alone. Intent matching ignores extras, so the separate request code 5453 keeps
                // FLAG_UPDATE_CURRENT from overwriting the action extra of another worker's
                // PendingIntent to LauncherActivity.
                val resultPendingIntent: PendingIntent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getActivity(
                            applicationContext,
                            5453,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getActivity(
                            applicationContext, 5453,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT)
                }

                // Uses channel "alotpro" after ChannelHelper.createChannel has run; auto-cancel
                // removes the notification once it is tapped.
                val notificationBuilder = NotificationCompat.Builder(applicationContext, "alotpro")
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(applicationContext.getString(R.string.push_enter_intro_title))
                        .setContentText(applicationContext.getString(R.string.push_enter_intro_subtitle))
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        applicationContext.resources,
                                        R.mipmap.ic_launcher))

                // The pattern is in milliseconds: wait 100, vibrate 150, pause 50, vibrate 100.
                // From Android 8.0 the channel's own settings decide sound and vibration instead.
                if (Prefs.isSound()) {
                    notificationBuilder
                            .setVibrate(longArrayOf(100, 150,50, 100))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                }

                val notification = notificationBuilder.build()
                // Posting again under id 5453 replaces an earlier copy instead of adding a second
                // one.
                notificationManager.notify(5453, notification)
                completer.set(Result.success())
            }
        }
    }

    /**
     * Left empty, so stopping the work does not cancel the launched coroutine.
     */
    override fun onStopped() {

    }
}
