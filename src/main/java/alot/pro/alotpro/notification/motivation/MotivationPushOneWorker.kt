/*
 * Posts one of two notifications, chosen by the "NOTIFICATION_TYPE" input string, each opening
 * LauncherActivity with its own "action" extra. startWork wraps launchNotification in a
 * ListenableFuture through CallbackToFutureAdapter, and the work ends only when the IO coroutine
 * calls completer.set. The coroutine ensures the channel exists, stores the launch Intent in the
 * intent field, wraps it in a PendingIntent, then adds type-specific title and text and posts
 * under one fixed id. A missing or unknown type, or any exception in the coroutine, ends the work
 * with Result.failure.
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
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.app.NotificationCompat
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notification.ChannelHelper

class MotivationPushOneWorker(
    context: Context,
    workerParams: WorkerParameters
) : ListenableWorker(context, workerParams) {

    /**
     * Assigned only inside the first when of launchNotification; its else branch returns before
     * any read, so every later use sees an initialized value.
     */
    private lateinit var intent: Intent

    /**
     * Returns at once; the future stays pending until the coroutine sets a result on the Completer
     * it is handed.
     */
    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture {
            launchNotification(this@MotivationPushOneWorker, it)
        }
    }

    override fun onStopped() {}

    companion object {
        private fun launchNotification(
            worker: MotivationPushOneWorker,
            completer: CallbackToFutureAdapter.Completer<Result>
        ) = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            Log.e(MotivationPushOneWorker::class.java.simpleName, "notification failed", e)
            // Catches any exception thrown in the coroutine, logs it and completes the future with
            // failure, so the work still gets a result.
            completer.set(Result.failure())
        }).launch {
            // Serves as both notification id and PendingIntent request code, so each run replaces
            // the previous notification from this worker, whichever type it was.
            val importantNotificationId = 1291

            val notificationManager =
                worker.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            ChannelHelper.createChannel(notificationManager)

            // Null when the input data lacks the key; null, like any other unlisted value, takes
            // the else branch below.
            val notificationType = worker.inputData.getString("NOTIFICATION_TYPE")

            when (notificationType) {
                "OPEN_NEW_PROJECTS" -> {
                    worker.intent =
                        Intent(worker.applicationContext, LauncherActivity::class.java)
                    worker.intent.putExtra("action", "LAUNCH")
                }
                "OPEN_WIKI" -> {
                    worker.intent =
                        Intent(worker.applicationContext, LauncherActivity::class.java)
                    worker.intent.putExtra("action", "OPEN_INTERNAL_BROWSER")
                    worker.intent.putExtra("url", "https://wiki.example/")
                }
                else -> {
                    Log.d(this::class.java.simpleName, "empty extras")
                    // Nothing is posted, and the work ends as failed before any PendingIntent or
                    // builder is made.
                    completer.set(Result.failure())
                    return@launch
                }
            }

            // Both types use request code 1291 and the same activity, so Android matches them to
            // one PendingIntent. FLAG_UPDATE_CURRENT swaps in this run's extras, and
            // FLAG_IMMUTABLE, which exists from API 23, stops the receiver from changing them.
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(
                    worker.applicationContext,
                    importantNotificationId,
                    worker.intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
            } else {
                PendingIntent.getActivity(
                    worker.applicationContext,
                    importantNotificationId,
                    worker.intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
            }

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

            // No else is needed here, because any other type already returned above, so exactly
            // one branch runs.
            when (notificationType) {
                "OPEN_NEW_PROJECTS" -> {
                    notificationBuilder.setContentTitle(worker.applicationContext.getString(R.string.push_open_new_projects_title))
                        .setContentText(worker.applicationContext.getString(R.string.push_open_new_projects_subtitle))
                }
                "OPEN_WIKI" -> {
                    notificationBuilder.setContentTitle(worker.applicationContext.getString(R.string.push_open_wiki_title))
                        .setContentText(worker.applicationContext.getString(R.string.push_open_wiki_subtitle))
                }
            }

            // The pattern waits 100 ms, vibrates 150, pauses 50, vibrates 100; on Android 8 and
            // later the channel's own sound and vibration settings take precedence over these
            // builder values.
            if (Prefs.isSound()) {
                notificationBuilder
                    .setVibrate(longArrayOf(100, 150, 50, 100))
                    .setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    )
            }

            notificationManager.notify(importantNotificationId, notificationBuilder.build())
            completer.set(Result.success())
        }
    }
}
