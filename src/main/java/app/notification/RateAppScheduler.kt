/*
 * Schedules or cancels one named job, "rate-app", which runs RateAppWorker after a two-day delay
 * and only while the network is connected.
 */
package app.notification

import alot.pro.alotpro.notification.RateAppWorker
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object RateAppScheduler {

/**
 * With a null context nothing is cancelled.
 */
fun cancelRateAppWork(context: Context?) {
    if (context != null) {
        WorkManager.getInstance(context).cancelUniqueWork("rate-app")
    }
}

fun scheduleRateAppWork(context: Context?) {
    val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

    // A failed run is retried with exponential backoff, starting at 30 seconds.
    val rateAliveWork = OneTimeWorkRequest.Builder(RateAppWorker::class.java)
            .setInitialDelay(2L, TimeUnit.DAYS)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30_000, TimeUnit.MILLISECONDS)
            .setConstraints(constraints)
            .build()

    // KEEP leaves a queued "rate-app" job in place, so repeat calls don't restart the delay, and a
    // null context schedules nothing.
    if (context != null) {
        WorkManager.getInstance(context).enqueueUniqueWork("rate-app", ExistingWorkPolicy.KEEP, rateAliveWork)
    }
}
}
