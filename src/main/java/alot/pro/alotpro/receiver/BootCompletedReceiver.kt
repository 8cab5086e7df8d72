/*
 * After a device restart, schedules a one-time reminder for users who have not registered, to run
 * two hours later and only while a network is connected. The work is enqueued as unique work named
 * after the worker class with KEEP, so a reminder that is still pending is kept and a repeated
 * boot broadcast adds no duplicate.
 */
package alot.pro.alotpro.receiver

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.notification.NewIntroReminder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class BootCompletedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions, and a null intent, are ignored.
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) {
            return
        }

        if (Prefs.isUserRegistered) {
            return
        }

        val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val notificationWork: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(NewIntroReminder::class.java)
                .setInitialDelay(2, TimeUnit.HOURS)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    30000, TimeUnit.MILLISECONDS
                )
                .setConstraints(constraints)
                .build()

        // With a null context nothing is scheduled.
        context?.let {
            WorkManager
                .getInstance(it)
                .enqueueUniqueWork(
                    NewIntroReminder::class.java.simpleName,
                    ExistingWorkPolicy.KEEP,
                    notificationWork
                )
        }
    }
}
