/*
 * Schedules or cancels one-off motivation push jobs through WorkManager, with one method per
 * worker class and one unique work name per job. Each method takes a flag. When it is true, the
 * method builds a request with a fixed delay passed through NotificationUtils.adjustForSleepMode,
 * a connected-network constraint and exponential retry backoff, then enqueues it with KEEP. When
 * it is false, the method cancels the job by the same name. Only the first push sends input data
 * to its worker, and a null context makes either branch do nothing.
 */
package app.notification.motivation

import alot.pro.alotpro.notification.NotificationUtils
import alot.pro.alotpro.notification.motivation.MotivationPushFiveWorker
import alot.pro.alotpro.notification.motivation.MotivationPushFourWorker
import alot.pro.alotpro.notification.motivation.MotivationPushOneWorker
import alot.pro.alotpro.notification.motivation.MotivationPushSixWorker
import alot.pro.alotpro.notification.motivation.MotivationPushThreeWorker
import alot.pro.alotpro.notification.motivation.MotivationPushTwoWorker
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object MotivationPushScheduler {

    /**
     * Delays are held in seconds and moved out of the sleep hours when sleep mode is on. For
     * example, 2 hours is 7200 s, 2 days is 172800 s, 3 days is
     * 259200 s and 4 days is 345600 s.
     */
    private val oneDelaySeconds = TimeUnit.HOURS.toSeconds(2)
    private val twoDelaySeconds = TimeUnit.DAYS.toSeconds(2)
    private val threeDelaySeconds = TimeUnit.DAYS.toSeconds(3)
    /**
     * Three minutes, so 180 s before any sleep-mode shift; this is the only delay here counted in
     * minutes.
     */
    private val fourDelaySeconds = TimeUnit.MINUTES.toSeconds(3)
    /**
     * Same 172800 s as the second push's delay.
     */
    private val fiveDelaySeconds = TimeUnit.DAYS.toSeconds(2)
    private val sixDelaySeconds = TimeUnit.DAYS.toSeconds(4)

    /**
     * The unique name "motivation-push-five" links scheduling and cancelling, so the enqueue and
     * cancel strings must stay identical or the cancel would miss the pending job.
     */
    fun scheduleMotivationPushFive(context: Context?, schedule: Boolean) {
        if (schedule) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The delay is converted to Int for adjustForSleepMode and back to Long; the largest
            // value here, 345600 s, fits in an Int easily. Backoff starts at 30 s and doubles on
            // each retry the worker asks for, e.g. 30, 60, 120 s.
            val workRequest = OneTimeWorkRequest
                .Builder(MotivationPushFiveWorker::class.java)
                .setInitialDelay(NotificationUtils.adjustForSleepMode(fiveDelaySeconds.toInt()).toLong(), java.util.concurrent.TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30_000, java.util.concurrent.TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build()

            // With KEEP, a call made while a job with this name is still enqueued or running is
            // dropped, so repeated calls do not push the delay back.
            context?.let {
                WorkManager
                    .getInstance(it)
                    .enqueueUniqueWork("motivation-push-five", ExistingWorkPolicy.KEEP, workRequest)
            }
        } else {
            // Cancelling when no job of this name exists does nothing.
            context?.let {
                WorkManager
                    .getInstance(it)
                    .cancelUniqueWork("motivation-push-five")
            }
        }
    }

    /**
     * Same flow as the fifth push, under the name "motivation-push-four" and with the 180 s delay
     * before sleep-mode adjustment.
     */
    fun scheduleMotivationPushFour(context: Context?, schedule: Boolean) {
        if (schedule) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest = OneTimeWorkRequest
                .Builder(MotivationPushFourWorker::class.java)
                .setInitialDelay(NotificationUtils.adjustForSleepMode(fourDelaySeconds.toInt()).toLong(), java.util.concurrent.TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30_000, java.util.concurrent.TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build()

            context?.let {
                WorkManager
                    .getInstance(it)
                    .enqueueUniqueWork("motivation-push-four", ExistingWorkPolicy.KEEP, workRequest)
            }
        } else {
            context?.let {
                WorkManager
                    .getInstance(it)
                    .cancelUniqueWork("motivation-push-four")
            }
        }
    }

    /**
     * notificationType defaults to null and is the only value any push here passes to its worker.
     */
    fun scheduleMotivationPushOne(context: Context?, schedule: Boolean, notificationType: String? = null) {
        if (schedule) {
            // The value is stored under the key "NOTIFICATION_TYPE", and a worker reading it must
            // use the same key.
            val inputData = Data
                .Builder()
                .put("NOTIFICATION_TYPE", notificationType)
                .build()

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest = OneTimeWorkRequest
                .Builder(MotivationPushOneWorker::class.java)
                .setInputData(inputData)
                .setInitialDelay(NotificationUtils.adjustForSleepMode(oneDelaySeconds.toInt()).toLong(), java.util.concurrent.TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30_000, java.util.concurrent.TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build()

            // Because of KEEP, a later call with a different notificationType does not replace a
            // job that is already queued; cancel first with schedule = false to change it.
            context?.let {
                WorkManager
                    .getInstance(it)
                    .enqueueUniqueWork("motivation-push-one", ExistingWorkPolicy.KEEP, workRequest)
            }
        } else {
            context?.let {
                WorkManager
                    .getInstance(it)
                    .cancelUniqueWork("motivation-push-one")
            }
        }
    }

    /**
     * Longest delay here, 4 days or 345600 s before sleep-mode adjustment, under
     * "motivation-push-six".
     */
    fun scheduleMotivationPushSix(context: Context?, schedule: Boolean) {
        if (schedule) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest = OneTimeWorkRequest
                .Builder(MotivationPushSixWorker::class.java)
                .setInitialDelay(NotificationUtils.adjustForSleepMode(sixDelaySeconds.toInt()).toLong(), java.util.concurrent.TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30_000, java.util.concurrent.TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build()

            context?.let {
                WorkManager
                    .getInstance(it)
                    .enqueueUniqueWork("motivation-push-six", ExistingWorkPolicy.KEEP, workRequest)
            }
        } else {
            context?.let {
                WorkManager
                    .getInstance(it)
                    .cancelUniqueWork("motivation-push-six")
            }
        }
    }

    /**
     * Third push, 3 days or 259200 s, under "motivation-push-three", otherwise built like the
     * fifth.
     */
    fun scheduleMotivationPushThree(context: Context?, schedule: Boolean) {
        if (schedule) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest = OneTimeWorkRequest
                .Builder(MotivationPushThreeWorker::class.java)
                .setInitialDelay(NotificationUtils.adjustForSleepMode(threeDelaySeconds.toInt()).toLong(), java.util.concurrent.TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30_000, java.util.concurrent.TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build()

            context?.let {
                WorkManager
                    .getInstance(it)
                    .enqueueUniqueWork("motivation-push-three", ExistingWorkPolicy.KEEP, workRequest)
            }
        } else {
            context?.let {
                WorkManager
                    .getInstance(it)
                    .cancelUniqueWork("motivation-push-three")
            }
        }
    }

    /**
     * Second push, 2 days or 172800 s, under "motivation-push-two"; the work runs only once the
     * device is online, so delivery can come later than the delay.
     */
    fun scheduleMotivationPushTwo(context: Context?, schedule: Boolean) {
        if (schedule) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest = OneTimeWorkRequest
                .Builder(MotivationPushTwoWorker::class.java)
                .setInitialDelay(NotificationUtils.adjustForSleepMode(twoDelaySeconds.toInt()).toLong(), java.util.concurrent.TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30_000, java.util.concurrent.TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build()

            context?.let {
                WorkManager
                    .getInstance(it)
                    .enqueueUniqueWork("motivation-push-two", ExistingWorkPolicy.KEEP, workRequest)
            }
        } else {
            // Cancelling removes only this push, and the other five keep their own schedules.
            context?.let {
                WorkManager
                    .getInstance(it)
                    .cancelUniqueWork("motivation-push-two")
            }
        }
    }
}
