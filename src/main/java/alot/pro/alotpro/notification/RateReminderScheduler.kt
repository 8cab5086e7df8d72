/*
 * Schedules or cancels the rate reminder job. Both use the same tag, which is how cancel finds the
 * scheduled job.
 */
package alot.pro.alotpro.notification

import android.content.Context

import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Trigger

import java.util.concurrent.TimeUnit

fun cancelRateReminder(context: Context) {
    val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
    dispatcher.cancel("RATE_APPLICATION_TAG")
}

fun scheduleRateReminder(context: Context) {
    // Create a new dispatcher using the Google Play driver.
    val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))

    // Two days is 172800 seconds, and the job may run up to ten seconds after that delay.
    val delaySeconds: Int = TimeUnit.DAYS.toSeconds(2).toInt()
    val myJob = dispatcher.newJobBuilder()
        .setService(RateApplicationReminder::class.java)
        .t(2)
        .setTag("RATE_APPLICATION_TAG")
        .setTrigger(Trigger.executionWindow(delaySeconds, delaySeconds + 10))
        .r(2)
        .build()
    dispatcher.b(myJob)
}
