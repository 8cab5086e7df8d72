/*
 * Shows a notification that opens LauncherActivity with the "action" extra
 * "SHOW_RATE_APPLICATION_DIALOG". WorkManager invokes startWork, which hands back a future
 * immediately. The channel setup, the build and the posting all run later in a coroutine on
 * Dispatchers.Default, and the future resolves to success only after posting. The number 4234
 * serves both as the PendingIntent request code and as the notification id.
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

class RateAppWorker(
        appContext: Context,
        params: WorkerParameters) : ListenableWorker(appContext, params) {

    companion object {}

    override fun startWork(): ListenableFuture<Result> {
        // The future stays pending until completer.set at the end of the coroutine.
        return CallbackToFutureAdapter.getFuture { completer ->
            CoroutineScope(Dispatchers.Default).launch {
                val notificationManager =
                        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                                as NotificationManager

                ChannelHelper.createChannel(notificationManager)

                val resultIntent = Intent(applicationContext, LauncherActivity::class.java)
                resultIntent.putExtra("action", "SHOW_RATE_APPLICATION_DIALOG")
                // Before API 23 FLAG_IMMUTABLE is unavailable, hence the version branch. Extras
                // play no part in PendingIntent matching, so request code 4234 keeps this action
                // extra from replacing, or being replaced by, another worker's extra through
                // FLAG_UPDATE_CURRENT.
                val resultPendingIntent: PendingIntent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getActivity(
                            applicationContext,
                            4234,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getActivity(
                            applicationContext, 4234,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT)
                }

                // Channel id "alotpro" is named only after ChannelHelper.createChannel has been
                // called; tapping dismisses the notification because of setAutoCancel.
                val notificationBuilder = NotificationCompat.Builder(applicationContext, "alotpro")
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(applicationContext.getString(R.string.push_rate_application_title))
                        .setContentText(applicationContext.getString(R.string.push_rate_application_subtitle))
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        applicationContext.resources,
                                        R.mipmap.ic_launcher))

                // Only when Prefs.isSound() is true. The off/on pattern is in milliseconds: 100
                // delay, 150 on, 50 off, 100 on. On Android 8.0 and later the channel settings
                // take precedence.
                if (Prefs.isSound()) {
                    notificationBuilder
                            .setVibrate(longArrayOf(100, 150,50, 100))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                }

                val notification = notificationBuilder.build()
                // A repeat run reuses id 4234, so the notification is replaced rather than
                // duplicated.
                notificationManager.notify(4234, notification)
                completer.set(Result.success())
            }
        }
    }

    /**
     * Does nothing, so a stop request leaves the coroutine running.
     */
    override fun onStopped() {

    }
}
