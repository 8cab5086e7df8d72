/*
 * Posts one notification whose tap opens LauncherActivity carrying the "action" extra "LAUNCH",
 * with texts from the push_fifth_notification strings. startWork returns a future right away and
 * completes it with success from a Dispatchers.Default coroutine once the notification is out.
 * Request code and notification id are both 1295, one above MotivationPushFourWorker's 1294, so
 * the two notifications can be shown side by side.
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

class MotivationPushFiveWorker(
    appContext: Context,
    params: WorkerParameters) : ListenableWorker(appContext, params) {

    companion object {}

    override fun startWork(): ListenableFuture<Result> {
        // WorkManager treats the work as finished only when completer.set runs, after notify.
        return CallbackToFutureAdapter.getFuture { completer ->
            CoroutineScope(Dispatchers.Default).launch {
                val notificationManager =
                        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                                as NotificationManager

                ChannelHelper.createChannel(notificationManager)

                val resultIntent = Intent(applicationContext, LauncherActivity::class.java)
                resultIntent.putExtra("action", "LAUNCH")
                // The version check exists because FLAG_IMMUTABLE arrived in API 23. Since
                // PendingIntent matching ignores extras, request code 1295 keeps
                // FLAG_UPDATE_CURRENT from changing another LauncherActivity PendingIntent's
                // action extra.
                val resultPendingIntent: PendingIntent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getActivity(
                            applicationContext,
                            1295,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getActivity(
                            applicationContext,
                            1295,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT)
                }

                // Builds against channel "alotpro", which is used only after
                // ChannelHelper.createChannel; auto-cancel clears the notification on tap.
                val notificationBuilder = NotificationCompat.Builder(applicationContext, "alotpro")
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(applicationContext.getString(R.string.push_fifth_notification_title))
                        .setContentText(applicationContext.getString(R.string.push_fifth_notification_subtitle))
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        applicationContext.resources,
                                        R.mipmap.ic_launcher))

                // The pattern runs in milliseconds as 100 wait, 150 vibrate, 50 pause, 100
                // vibrate. From Android 8.0 the channel controls sound and vibration rather than
                // these calls.
                if (Prefs.isSound()) {
                    notificationBuilder
                            .setVibrate(longArrayOf(100, 150,50, 100))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                }

                val notification = notificationBuilder.build()
                // Id 1295 means a later run overwrites this notification instead of stacking a new
                // one.
                notificationManager.notify(1295, notification)
                completer.set(Result.success())
            }
        }
    }

    /**
     * Empty body, so cancellation of the work does not stop the coroutine.
     */
    override fun onStopped() {

    }
}
