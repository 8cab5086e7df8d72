/*
 * Job service that, each time it runs, schedules its own next run and then posts a notification
 * built from the rate-application strings. Tapping it opens the launcher screen with an action
 * extra naming the rate dialog start type. Returning false from both callbacks tells the
 * dispatcher that no work is still running and that a stopped job need not be retried.
 */
package alot.pro.alotpro.notification

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.StartType
import alot.pro.alotpro.ui.activity.LauncherActivity

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

class RateApplicationReminder : JobService() {

    override fun onStartJob(job: JobParameters?): Boolean {
        //rescheduling
        scheduleRateReminder(applicationContext)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        NotificationUtils.createNotificationChannel(notificationManager)
        val resultIntent = Intent(this, LauncherActivity::class.java)
        resultIntent.putExtra("action", StartType.SHOW_RATE_APPLICATION_DIALOG.name)

        val resultPendingIntent = PendingIntent.getActivity(
            this, 4234,
            resultIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationBuilder = NotificationCompat.Builder(this, "alotpro")
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notify)
            .setContentIntent(resultPendingIntent)
            .setContentTitle(getString(R.string.push_rate_application_title))
            .setContentText(getString(R.string.push_rate_application_subtitle))
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))

        if (Prefs.isSound) {
            notificationBuilder
                .setVibrate(longArrayOf(100, 150, 50, 100))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }
        // With the fixed id 4234, a newer reminder replaces one that is still showing.
        notificationManager.notify(4234, notificationBuilder.build())
        return false
    }

    override fun onStopJob(job: JobParameters?): Boolean {
        return false
    }

    companion object
}
